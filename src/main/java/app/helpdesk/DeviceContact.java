/*
 * Value holder for a contact with a lookup key, a name and a list of phones. Equality compares all
 * three, and the phones list is compared element by element in order.
 */
package app.helpdesk;

import kotlin.jvm.internal.Intrinsics;

import format.FormatUtils;
import java.util.List;

public final class DeviceContact {
    public final String lookup;
    public final String name;
    public final List phones;

    public DeviceContact(String lookup, String name, List phones) {
        this.lookup = lookup;
        this.name = name;
        this.phones = phones;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof DeviceContact)) return false;
        DeviceContact that = (DeviceContact) other;
        if (!Intrinsics.areEqual(lookup, that.lookup)) return false;
        if (!Intrinsics.areEqual(name, that.name)) return false;
        if (!Intrinsics.areEqual(phones, that.phones)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // The constructor checks no argument, so a null lookup or a null phones list makes this
        // method throw NullPointerException.
        int hash = lookup.hashCode() * 31;
        hash = FormatUtils.mixHash(hash, 31, name);
        return phones.hashCode() + hash;
    }

    @Override
    public final String toString() { return "DeviceContact(lookup=" + lookup + ", name=" + name + ", phones=" + phones + ")"; }
}
