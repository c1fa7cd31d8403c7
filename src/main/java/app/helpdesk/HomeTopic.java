/*
 * Immutable value holding a topic id, title and view count, with equality, hashing and text built
 * from all three fields, so two instances are equal only when id, title and views all match.
 */
package app.helpdesk;

import kotlin.jvm.internal.Intrinsics;

public final class HomeTopic {
    public final String title;

    public HomeTopic(int topicId, int views, String title) {
        this.topicId = topicId;
        this.title = title;
        this.views = views;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof HomeTopic)) {
            return false;
        }
        HomeTopic that = (HomeTopic) object;
        if (this.topicId != that.topicId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, that.title)) {
            return false;
        }
        if (this.views != that.views) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the int itself, so id 5 seeds the hash at 5, which is
        // multiplied by 31 before the title is folded in; views is added last without a
        // multiplier.
        int result = Integer.hashCode(this.topicId);
        return Integer.hashCode(this.views) + format.FormatUtils.combineString(result * 31, 31, this.title);
    }

    @Override
    public final String toString() {
        return common.Keys.finishInt(new StringBuilder("HomeTopic(id=").append(this.topicId).append(", title=").append(this.title).append(", views="), this.views, ")");
    }

    public final int topicId;
    public final int views;
}
