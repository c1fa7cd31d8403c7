/*
 * Immutable chat summary for a list: identity, title and type, the last message with its author
 * and status, unread count, pinned, muted and archived flags, and participants. It has value
 * equality, a matching hashCode and a field-by-field toString, and does no validation of its own.
 */
package app.helpdesk;

import format.FormatUtils;
import app.forum.ForumParsers;
import common.Keys;
import java.util.ArrayList;

public final class Chat {
    public static final ForumParsers Companion = new ForumParsers(14);
    public final String avatarUrl;
    public final boolean muted;
    public final boolean pinned;
    public final ArrayList participants;
    public final String peer;

    /**
     * Stores every argument as given; participants is kept as the same list instance, so later
     * edits to that list change equals and hashCode results.
     */
    public Chat(int id, String title, String type, String lastMessage, int unread, String updatedAt, String peer, String avatarUrl, boolean pinned, boolean muted, boolean archived, String lastAuthor, String lastStatus, ArrayList participants) {
        this.id = id;
        this.title = title;
        this.type = type;
        this.lastMessage = lastMessage;
        this.unread = unread;
        this.updatedAt = updatedAt;
        this.peer = peer;
        this.avatarUrl = avatarUrl;
        this.pinned = pinned;
        this.muted = muted;
        this.archived = archived;
        this.lastAuthor = lastAuthor;
        this.lastStatus = lastStatus;
        this.participants = participants;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof Chat) {
                Chat chat = (Chat) obj;
                // Calls equals directly on this chat's strings and participants, so those must be
                // non-null; participant lists match only with equal elements in the same order.
                if (this.id != chat.id || !this.title.equals(chat.title) || !this.type.equals(chat.type) || !this.lastMessage.equals(chat.lastMessage) || this.unread != chat.unread || !this.updatedAt.equals(chat.updatedAt) || !this.peer.equals(chat.peer) || !this.avatarUrl.equals(chat.avatarUrl) || this.pinned != chat.pinned || this.muted != chat.muted || this.archived != chat.archived || !this.lastAuthor.equals(chat.lastAuthor) || !this.lastStatus.equals(chat.lastStatus) || !this.participants.equals(chat.participants)) {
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
        // Folds the fields from id through lastStatus with 31 as multiplier, in constructor order,
        // then adds the participants hash last.
        return this.participants.hashCode() + FormatUtils.mixHash(FormatUtils.mixHash(Keys.mixField(Keys.mixField(Keys.mixField(FormatUtils.mixHash(FormatUtils.mixHash(FormatUtils.mixHash(Keys.mixInt(this.unread, FormatUtils.mixHash(FormatUtils.mixHash(FormatUtils.mixHash(Integer.hashCode(this.id) * 31, 31, this.title), 31, this.type), 31, this.lastMessage), 31), 31, this.updatedAt), 31, this.peer), 31, this.avatarUrl), 31, this.pinned), 31, this.muted), 31, this.archived), 31, this.lastAuthor), 31, this.lastStatus);
    }

    @Override
    public final String toString() {
        return "Chat(id=" + this.id + ", title=" + this.title + ", type=" + this.type + ", lastMessage=" + this.lastMessage + ", unread=" + this.unread + ", updatedAt=" + this.updatedAt + ", peer=" + this.peer + ", avatarUrl=" + this.avatarUrl + ", pinned=" + this.pinned + ", muted=" + this.muted + ", archived=" + this.archived + ", lastAuthor=" + this.lastAuthor + ", lastStatus=" + this.lastStatus + ", participants=" + this.participants + ")";
    }
    public final int id;
    public final String title;
    public final String type;
    public final boolean archived;
    public final String lastAuthor;
    public final String lastMessage;
    public final String lastStatus;
    public final int unread;
    public final String updatedAt;
}
