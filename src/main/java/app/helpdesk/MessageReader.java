/*
 * Records one reader of a message as an immutable value of username, display name, avatar and read
 * time. equals compares all four fields in order and hashCode mixes the same four fields.
 */
package app.helpdesk;

import common.Keys;
import format.FormatUtils;
import kotlin.jvm.internal.Intrinsics;

public final class MessageReader {
    public final String avatar;
    public final String name;
    public final String time;
    public final String username;

    public MessageReader(String str, String str2, String str3, String str4) {
        this.username = str;
        this.name = str2;
        this.avatar = str3;
        this.time = str4;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MessageReader)) {
            return false;
        }
        MessageReader messageReader = (MessageReader) obj;
        if (!Intrinsics.areEqual(this.username, messageReader.username)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, messageReader.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.avatar, messageReader.avatar)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.time, messageReader.time)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // username and time are dereferenced directly, so they must be non-null for hashing, while
        // name and avatar go through U_2.f.
        int h = FormatUtils.mixHash(FormatUtils.mixHash(this.username.hashCode() * 31, 31, this.name), 31, this.avatar);
        return this.time.hashCode() + h;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("MessageReader(username=");
        sb.append(this.username);
        sb.append(", name=");
        sb.append(this.name);
        sb.append(", avatar=");
        sb.append(this.avatar);
        sb.append(", time=");
        // The time value and the closing parenthesis finish the builder through c_2.p.
        return Keys.finish(sb, this.time, ")");
    }
}
