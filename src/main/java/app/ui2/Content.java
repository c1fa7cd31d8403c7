/*
 * Non-null wrapper for a single value whose equality, hash and text form all come from the wrapped
 * value.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;

public final class Content {
    public final Object value;

    public Content(Object value) {
        // Rejecting null here is what lets hashCode call value.hashCode without a null check.
        Intrinsics.checkNotNullParameter(value, "value");
        this.value = value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Content) || !Intrinsics.areEqual(this.value, ((Content) obj).value)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.value.hashCode();
    }

    @Override
    public final String toString() {
        return "Content(value=" + this.value + ")";
    }
}
