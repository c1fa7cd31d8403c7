/*
 * Value holder that pairs a numeric pin id with its text body, compared and hashed on both fields.
 */
package app.helpdesk;

import kotlin.jvm.internal.Intrinsics;

public final class ChatPin {
    public final int pinId;
    public final String body;

    public ChatPin(int id, String body) {
        this.pinId = id;
        this.body = body;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ChatPin)) return false;
        ChatPin that = (ChatPin) other;
        if (this.pinId != that.pinId) return false;
        if (!Intrinsics.areEqual(this.body, that.body)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Example: pinId 2 and body "a" give 2 * 31 + 97 = 159. body has no constructor check, so
        // a null body makes this throw NullPointerException.
        int hash = Integer.hashCode(this.pinId) * 31;
        return this.body.hashCode() + hash;
    }

    @Override
    public final String toString() { return "ChatPin(id=" + this.pinId + ", body=" + this.body + ")"; }
}
