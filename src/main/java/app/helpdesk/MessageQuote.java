/*
 * Describes the message a reply quotes or forwards: its author, a preview text, its id, a
 * forwarded flag and a name. equals and hashCode use all five fields.
 */
package app.helpdesk;

import common.Keys;
import format.FormatUtils;
import kotlin.jvm.internal.Intrinsics;

public final class MessageQuote {
    public final String author;
    public final boolean forwarded;
    public final int id;
    public final String name;
    public final String preview;

    public MessageQuote(String str, String str2, int i2, boolean z, String str3) {
        this.author = str;
        this.preview = str2;
        this.id = i2;
        this.forwarded = z;
        this.name = str3;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MessageQuote)) {
            return false;
        }
        MessageQuote messageQuote = (MessageQuote) obj;
        if (!Intrinsics.areEqual(this.author, messageQuote.author)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.preview, messageQuote.preview)) {
            return false;
        }
        if (this.id != messageQuote.id) {
            return false;
        }
        if (this.forwarded != messageQuote.forwarded) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, messageQuote.name)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // author and name have hashCode called on them directly, so a quote with either one null
        // can be compared with equals but not hashed.
        int f = FormatUtils.mixHash(this.author.hashCode() * 31, 31, this.preview);
        // The author-and-preview part is combined with id and then forwarded, each step using 31,
        // and name's hash is added last.
        return this.name.hashCode() + Keys.mixField(Keys.mixInt(this.id, f, 31), 31, this.forwarded);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("MessageQuote(author=");
        sb.append(this.author);
        sb.append(", preview=");
        sb.append(this.preview);
        sb.append(", id=");
        sb.append(this.id);
        sb.append(", forwarded=");
        sb.append(this.forwarded);
        sb.append(", name=");
        // The last field and the closing parenthesis are handed to c_2.p together with the
        // builder, and its result is the returned string.
        return Keys.finish(sb, this.name, ")");
    }
}
