/*
 * Immutable snapshot of profile lists (messages, members, groups) with a loading flag and an
 * optional error message. The constructor's mask chooses which arguments are replaced by defaults
 * before the null checks run. A derived state object is built from the finished instance. equals,
 * hashCode and toString cover only the five input values.
 */
package app.ui2;

import common.Keys;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import app.elmelia.core.TaskDispatcher;
import kotlin.collections.EmptyList;
import format.FormatUtils;
import java.util.List;
import app.helpdesk.Chat;
import app.helpdesk.ChatPerson;
import app.helpdesk.Message;
import kotlin.jvm.internal.Intrinsics;

public final class ProfileData {
    public final List<Message> messages;
    public final List<ChatPerson> members;
    public final List<Chat> groups;
    public final boolean loading;
    public final String error;
    public final Object state;

    /**
     * Each mask bit replaces one argument with its default: bit 1 messages, 2 members, 4 groups
     * (all EmptyList), 8 loading (false), 16 error (null); for example mask 5 empties messages and
     * groups but keeps members and the others as passed.
     */
    public ProfileData(List messages, List members, List groups, boolean loading, String error, int mask) {
        EmptyList emptyList = EmptyList.INSTANCE;
        messages = (mask & 1) != 0 ? emptyList : messages;
        members = (mask & 2) != 0 ? emptyList : members;
        groups = (mask & 4) != 0 ? emptyList : groups;
        loading = (mask & 8) != 0 ? false : loading;
        error = (mask & 16) != 0 ? null : error;
        // The checks run after the defaults, so a null list is accepted only when its mask bit is
        // set.
        Intrinsics.checkNotNullParameter(messages, "messages");
        Intrinsics.checkNotNullParameter(members, "members");
        Intrinsics.checkNotNullParameter(groups, "groups");
        this.messages = messages;
        this.members = members;
        this.groups = groups;
        this.loading = loading;
        this.error = error;
        // Built last, after every field is assigned, because it is handed this whole instance; it
        // is left out of equals, hashCode and toString.
        this.state = LazyKt.lazy(LazyThreadSafetyMode.NONE, new TaskDispatcher(18, this));
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProfileData)) {
            return false;
        }
        ProfileData profileData = (ProfileData) obj;
        if (!Intrinsics.areEqual(this.messages, profileData.messages) || !Intrinsics.areEqual(this.members, profileData.members) || !Intrinsics.areEqual(this.groups, profileData.groups) || this.loading != profileData.loading || !Intrinsics.areEqual(this.error, profileData.error)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds messages, members, groups and loading in field order; error is added last and a
        // null error adds 0, so this agrees with equals.
        int hash = Keys.hashBoolean(FormatUtils.combineList(this.groups, FormatUtils.combineList(this.members, this.messages.hashCode() * 31, 31), 31), 31, this.loading);
        return hash + (this.error == null ? 0 : this.error.hashCode());
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("ProfileData(messages=");
        builder.append(this.messages);
        builder.append(", members=");
        builder.append(this.members);
        builder.append(", groups=");
        builder.append(this.groups);
        builder.append(", loading=");
        builder.append(this.loading);
        builder.append(", error=");
        return Keys.finish(builder, this.error, ")");
    }
}
