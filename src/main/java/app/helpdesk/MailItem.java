/*
 * Immutable mail message with id, subject, from, to, body, date, key and author strings, read,
 * outgoing and archived flags, and linked ticket and task ids. Equality, hashing and text cover
 * all thirteen fields in constructor order, so a change to the field set must be mirrored in all
 * three.
 */
package app.helpdesk;

import kotlin.jvm.internal.Intrinsics;

public final class MailItem {
    public final String subject;

    /**
     * Values are stored as given; no argument is checked here.
     */
    public MailItem(int id, String subject, String from, String body, String date, boolean read, String key, String to, boolean outgoing, boolean archived, int ticketId, String author, int taskId) {
        this.id = id;
        this.subject = subject;
        this.from = from;
        this.body = body;
        this.date = date;
        this.read = read;
        this.key = key;
        this.to = to;
        this.outgoing = outgoing;
        this.archived = archived;
        this.ticketId = ticketId;
        this.author = author;
        this.taskId = taskId;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof MailItem)) {
            return false;
        }
        MailItem that = (MailItem) object;
        if (this.id != that.id) {
            return false;
        }
        if (!Intrinsics.areEqual(this.subject, that.subject)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.from, that.from)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.body, that.body)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.date, that.date)) {
            return false;
        }
        // The three booleans compare by value; read sits between date and key in both equals and
        // hashCode.
        if (this.read != that.read) {
            return false;
        }
        if (!Intrinsics.areEqual(this.key, that.key)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.to, that.to)) {
            return false;
        }
        if (this.outgoing != that.outgoing) {
            return false;
        }
        if (this.archived != that.archived) {
            return false;
        }
        if (this.ticketId != that.ticketId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.author, that.author)) {
            return false;
        }
        if (this.taskId != that.taskId) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // id seeds the fold as itself, e.g. id 4 starts at 4 and is multiplied by 31 before
        // subject is folded in.
        int result = Integer.hashCode(this.id);
        // Strings go through format.FormatUtils.combineString and the read, outgoing and archived
        // flags through common.Keys.combineBoolean, interleaved in field order with factor 31.
        int combined = common.Keys.combineBoolean(common.Keys.combineBoolean(format.FormatUtils.combineString(format.FormatUtils.combineString(common.Keys.combineBoolean(format.FormatUtils.combineString(format.FormatUtils.combineString(format.FormatUtils.combineString(format.FormatUtils.combineString(result * 31, 31, this.subject), 31, this.from), 31, this.body), 31, this.date), 31, this.read), 31, this.key), 31, this.to), 31, this.outgoing), 31, this.archived);
        // ticketId is folded with common.Keys.combineInt and author after it; taskId is added last
        // and unmultiplied, since Integer.hashCode(taskId) is taskId itself, e.g. taskId 9 adds
        // exactly 9.
        return Integer.hashCode(this.taskId) + format.FormatUtils.combineString(common.Keys.combineInt(this.ticketId, combined, 31), 31, this.author);
    }

    @Override
    public final String toString() {
        // The builder stops at the taskId label; common.Keys.finishInt receives taskId and the
        // closing parenthesis.
        return common.Keys.finishInt(new StringBuilder("MailItem(id=").append(this.id).append(", subject=").append(this.subject).append(", from=").append(this.from).append(", body=").append(this.body).append(", date=").append(this.date).append(", read=").append(this.read).append(", key=").append(this.key).append(", to=").append(this.to).append(", outgoing=").append(this.outgoing).append(", archived=").append(this.archived).append(", ticketId=").append(this.ticketId).append(", author=").append(this.author).append(", taskId="), this.taskId, ")");
    }

    public final int ticketId;

    public final String body;

    public final String key;

    public final int taskId;

    public final String from;

    public final boolean archived;

    public final int id;

    public final String to;

    public final boolean outgoing;

    public final String author;

    public final String date;

    public final boolean read;
}
