/*
 * Key and label pair whose equality and hash use both fields, but whose text form shows only the
 * label.
 */
package app.helpdesk;

import kotlin.jvm.internal.Intrinsics;

public final class ChatOption {
    public final String key;
    public final String label;

    public ChatOption(String key, String label) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(label, "label");
        this.key = key;
        this.label = label;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ChatOption)) return false;
        ChatOption that = (ChatOption) other;
        if (!Intrinsics.areEqual(this.key, that.key)) return false;
        if (!Intrinsics.areEqual(this.label, that.label)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        int hash = this.key.hashCode() * 31;
        return this.label.hashCode() + hash;
    }

    /**
     * Two options with the same label and different keys print the same text, yet they are not
     * equal.
     */
    @Override
    public final String toString() { return this.label; }
}
