/*
 * Member list of a group chat plus a canManage flag, with value equality and a matching hashCode.
 */
package app.helpdesk;

import app.group.GroupCompanion;
import java.util.ArrayList;

public final class ChatGroup {
    public static final GroupCompanion Companion = new GroupCompanion(14);
    public final boolean canManage;
    public final ArrayList members;

    /**
     * Keeps the given list instance, so later edits to that list change equals and hashCode.
     */
    public ChatGroup(ArrayList members, boolean canManage) {
        this.members = members;
        this.canManage = canManage;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ChatGroup) {
                ChatGroup chatGroup = (ChatGroup) obj;
                // Members must be equal element by element in the same order, and canManage must
                // also match.
                if (!this.members.equals(chatGroup.members) || this.canManage != chatGroup.canManage) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The members hash times 31, plus the hash of canManage.
        return Boolean.hashCode(this.canManage) + (this.members.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "ChatGroup(members=" + this.members + ", canManage=" + this.canManage + ')';
    }
}
