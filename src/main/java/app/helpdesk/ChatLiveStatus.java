/*
 * Snapshot of a chat's presence: the people present, member and online counts, who is typing, and
 * the wall-clock time the snapshot was built. Equality and hashing include that time, so every
 * snapshot is tied to the moment it was created.
 */
package app.helpdesk;

import app.chat.ChatCache;
import common.Keys;
import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;

public final class ChatLiveStatus {
    public static final ChatCache Companion = new ChatCache();
    public final int chatId;
    public final int memberCount;
    public final int onlineCount;
    public final ArrayList people;
    public final long receivedAt;
    public final ArrayList typing;

    public ChatLiveStatus(int chatId, ArrayList people, int memberCount, int onlineCount, ArrayList typing) {
        // receivedAt comes from the clock at construction rather than from an argument, so two
        // snapshots built from the same data one millisecond apart are unequal.
        long currentTimeMillis = System.currentTimeMillis();
        this.chatId = chatId;
        this.people = people;
        this.memberCount = memberCount;
        this.onlineCount = onlineCount;
        this.typing = typing;
        this.receivedAt = currentTimeMillis;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ChatLiveStatus) {
                ChatLiveStatus chatLiveStatus = (ChatLiveStatus) obj;
                // Both lists go through areEqual, which ends in ArrayList.equals: the same
                // elements in the same order.
                if (this.chatId != chatLiveStatus.chatId || !Intrinsics.areEqual(this.people, chatLiveStatus.people) || this.memberCount != chatLiveStatus.memberCount || this.onlineCount != chatLiveStatus.onlineCount || !Intrinsics.areEqual(this.typing, chatLiveStatus.typing) || this.receivedAt != chatLiveStatus.receivedAt) {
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
        int hashCode = Long.hashCode(this.receivedAt);
        // Calls hashCode on typing and people directly, so both lists must be non-null; the hash
        // of receivedAt is added last.
        return hashCode + ((this.typing.hashCode() + Keys.mixInt(this.onlineCount, Keys.mixInt(this.memberCount, (this.people.hashCode() + (Integer.hashCode(this.chatId) * 31)) * 31, 31), 31)) * 31);
    }

    @Override
    public final String toString() {
        return "ChatLiveStatus(chatId=" + this.chatId + ", people=" + this.people + ", memberCount=" + this.memberCount + ", onlineCount=" + this.onlineCount + ", typing=" + this.typing + ", receivedAt=" + this.receivedAt + ')';
    }
}
