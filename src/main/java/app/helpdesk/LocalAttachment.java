/*
 * Immutable record of a local file reference: its Uri, name, mime type and duration, with equality
 * and hashing over all four fields.
 */
package app.helpdesk;

import kotlin.jvm.internal.Intrinsics;

import android.net.Uri;

public final class LocalAttachment {
    public final Uri uri;

    public LocalAttachment(Uri uri, String name, String mime, long duration) {
        // uri and name go through o4.h_2.e before assignment; mime is stored without that call.
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(name, "name");
        this.uri = uri;
        this.name = name;
        this.mime = mime;
        this.duration = duration;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof LocalAttachment)) {
            return false;
        }
        LocalAttachment that = (LocalAttachment) object;
        if (!Intrinsics.areEqual(this.uri, that.uri)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, that.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.mime, that.mime)) {
            return false;
        }
        if (this.duration != that.duration) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // uri is dereferenced directly, so a null uri throws NullPointerException in hashCode;
        // name and mime are folded through format.FormatUtils.combineString with factor 31, then
        // Long.hashCode(duration) is added, e.g. a duration of 3000 adds 3000.
        int result = this.uri.hashCode();
        return Long.hashCode(this.duration) + format.FormatUtils.combineString(format.FormatUtils.combineString(result * 31, 31, this.name), 31, this.mime);
    }

    @Override
    public final String toString() {
        return "LocalAttachment(uri=" + this.uri + ", name=" + this.name + ", mime=" + this.mime + ", duration=" + this.duration + ")";
    }

    public final long duration;
    public final String mime;
    public final String name;
}
