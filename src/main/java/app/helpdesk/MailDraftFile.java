/*
 * Immutable pair of a Uri and a name for a mail draft file, compared and hashed on both.
 */
package app.helpdesk;

import kotlin.jvm.internal.Intrinsics;

import android.net.Uri;

public final class MailDraftFile {
    public final String name;

    public MailDraftFile(Uri uri, String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.uri = uri;
        this.name = name;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof MailDraftFile)) {
            return false;
        }
        MailDraftFile that = (MailDraftFile) object;
        if (!Intrinsics.areEqual(this.uri, that.uri)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, that.name)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A null uri hashes as zero; a uri hash
        // of 2 and a name hash of 5 give 2*31 + 5 = 67.
        return this.name.hashCode() + ((this.uri == null ? 0 : this.uri.hashCode()) * 31);
    }

    @Override
    public final String toString() {
        return "MailDraftFile(uri=" + this.uri + ", name=" + this.name + ")";
    }

    public final Uri uri;
}
