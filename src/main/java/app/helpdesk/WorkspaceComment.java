/*
 * Immutable comment with author, body and date strings; equality needs all three to match, and
 * hashing folds them in that order.
 */
package app.helpdesk;

import kotlin.jvm.internal.Intrinsics;

public final class WorkspaceComment {
    public final String author;

    public WorkspaceComment(String author, String body, String date) {
        this.author = author;
        this.body = body;
        this.date = date;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof WorkspaceComment)) {
            return false;
        }
        WorkspaceComment that = (WorkspaceComment) object;
        if (!Intrinsics.areEqual(this.author, that.author)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.body, that.body)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.date, that.date)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // author and date are dereferenced directly, so a null in either makes hashCode throw
        // NullPointerException; the author hash times 31 seeds the body step, and the date hash is
        // added last without a multiplier.
        int result = this.author.hashCode();
        return this.date.hashCode() + format.FormatUtils.combineString(result * 31, 31, this.body);
    }

    @Override
    public final String toString() {
        return common.Keys.finishString(new StringBuilder("WorkspaceComment(author=").append(this.author).append(", body=").append(this.body).append(", date="), this.date, ")");
    }

    public final String body;
    public final String date;
}
