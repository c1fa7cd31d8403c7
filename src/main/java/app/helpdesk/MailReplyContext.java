/*
 * Immutable reply context of from, to, subject and body strings plus a canSend flag, compared and
 * hashed on all five. It also exposes one ForumParsers instance shared by the whole class.
 */
package app.helpdesk;

import kotlin.jvm.internal.Intrinsics;

import app.forum.ForumParsers;

public final class MailReplyContext {
    public final String from;

    public MailReplyContext(String from, String to, String subject, boolean canSend, String body) {
        this.from = from;
        this.to = to;
        this.subject = subject;
        this.canSend = canSend;
        this.body = body;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof MailReplyContext)) {
            return false;
        }
        MailReplyContext that = (MailReplyContext) object;
        if (!Intrinsics.areEqual(this.from, that.from)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.to, that.to)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.subject, that.subject)) {
            return false;
        }
        if (this.canSend != that.canSend) {
            return false;
        }
        if (!Intrinsics.areEqual(this.body, that.body)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // from and body are dereferenced directly, so a null in either makes hashCode throw
        // NullPointerException; to and subject are folded through format.FormatUtils.combineString
        // and canSend through common.Keys.combineBoolean before body's hash is added.
        int result = this.from.hashCode();
        return this.body.hashCode() + common.Keys.combineBoolean(format.FormatUtils.combineString(format.FormatUtils.combineString(result * 31, 31, this.to), 31, this.subject), 31, this.canSend);
    }

    @Override
    public final String toString() {
        return common.Keys.finishString(new StringBuilder("MailReplyContext(from=").append(this.from).append(", to=").append(this.to).append(", subject=").append(this.subject).append(", canSend=").append(this.canSend).append(", body="), this.body, ")");
    }

    public final String subject;

    /**
     * Created once when the class initializes and shared by all callers; no instance field refers
     * to it, so it takes no part in equals or hashCode.
     */
    public static final ForumParsers parsers = new ForumParsers(15);

    public final String body;

    public final String to;

    public final boolean canSend;
}
