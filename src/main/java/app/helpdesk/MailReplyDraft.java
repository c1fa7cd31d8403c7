/*
 * Immutable outgoing reply made of a recipient, subject, body, cc and a list of files, compared
 * and hashed on all five.
 */
package app.helpdesk;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class MailReplyDraft {
    public final String to;

    public MailReplyDraft(String to, String subject, String body, String cc, List files) {
        // body, cc and files go through o4.h_2.e before storing; to and subject are stored without
        // that call.
        Intrinsics.checkNotNullParameter(body, "body");
        Intrinsics.checkNotNullParameter(cc, "cc");
        Intrinsics.checkNotNullParameter(files, "files");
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
        if (!Intrinsics.areEqual(this.to, that.to)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.subject, that.subject)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.body, that.body)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.cc, that.cc)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.files, that.files)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A null to counts as 0, and files is checked non-null by the constructor, so nothing throws
        // here; subject, body and cc are folded in through format.FormatUtils.combineString, and the
        // files hash is added last, e.g. an empty list adds 1.
        int result = this.to == null ? 0 : this.to.hashCode();
        return this.files.hashCode() + format.FormatUtils.combineString(format.FormatUtils.combineString(format.FormatUtils.combineString(result * 31, 31, this.subject), 31, this.body), 31, this.cc);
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
