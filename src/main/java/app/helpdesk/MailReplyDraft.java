/*
 * Immutable outgoing reply made of a recipient, subject, body, cc and a list of files, compared
 * and hashed on all five.
 */
package app.helpdesk;

import java.util.List;

public final class MailReplyDraft {
    public final String to;

    public MailReplyDraft(String to, String subject, String body, String cc, List files) {
        // body, cc and files go through o4.h_2.e before storing; to and subject are stored without
        // that call.
        o4.h_2.e(body, "body");
        o4.h_2.e(cc, "cc");
        o4.h_2.e(files, "files");
        this.to = to;
        this.subject = subject;
        this.body = body;
        this.cc = cc;
        this.files = files;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof MailReplyDraft)) {
            return false;
        }
        MailReplyDraft that = (MailReplyDraft) object;
        if (!o4.h_2.a(this.to, that.to)) {
            return false;
        }
        if (!o4.h_2.a(this.subject, that.subject)) {
            return false;
        }
        if (!o4.h_2.a(this.body, that.body)) {
            return false;
        }
        if (!o4.h_2.a(this.cc, that.cc)) {
            return false;
        }
        if (!o4.h_2.a(this.files, that.files)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // to and files are dereferenced directly, so a null in either throws NullPointerException
        // here; subject, body and cc are folded in through util.FormatUtils.combineString, and the
        // files hash is added last, e.g. an empty list adds 1.
        int result = this.to.hashCode();
        return this.files.hashCode() + util.FormatUtils.combineString(util.FormatUtils.combineString(util.FormatUtils.combineString(result * 31, 31, this.subject), 31, this.body), 31, this.cc);
    }

    @Override
    public final String toString() {
        return "MailReplyDraft(to=" + this.to + ", subject=" + this.subject + ", body=" + this.body + ", cc=" + this.cc + ", files=" + this.files + ")";
    }

    public final List files;

    public final String subject;

    public final String cc;

    public final String body;
}
