/*
 * Read-only List view over an array of enum constants, where membership and position come from
 * each constant's ordinal rather than from a scan. The constructor keeps the given array itself,
 * so later writes to that array show through get, contains and indexOf. Those lookups assume that
 * entries[i] has ordinal i.
 */
package h4;

import kotlin.collections.AbstractList;

import format.FormatUtils;

import java.io.Serializable;

import kotlin.enums.EnumEntries;
import kotlin.jvm.internal.Intrinsics;

public final class EnumEntriesList extends AbstractList implements EnumEntries, Serializable {

    public final Enum[] entries;

    public EnumEntriesList(Enum[] entries) {
        Intrinsics.checkNotNullParameter(entries, "entries");
        this.entries = entries;
    }

    @Override
    public final boolean contains(Object obj) {
        if (!(obj instanceof Enum)) {
            return false;
        }
        Enum element = (Enum) obj;
        Intrinsics.checkNotNullParameter(element, "element");
        int ordinal = element.ordinal();
        Enum[] entries = this.entries;
        // The ordinal picks the one slot the element could occupy. A constant of another enum type
        // whose ordinal is in range still fails, because that slot holds a different instance.
        // Example: with three entries, an element of ordinal 5 finds null, so the result is false.
        return (ordinal >= 0 && ordinal < entries.length ? entries[ordinal] : null) == element;
    }

    // Size of the list.
    @Override
    public final int getSize() {
        return this.entries.length;
    }

    @Override
    public final Object get(int index) {
        Enum[] entries = this.entries;
        int length = entries.length;
        if (index < 0 || index >= length) {
            // Example: get(3) on three entries throws, with a message built from index 3 and size
            // 3.
            throw new IndexOutOfBoundsException(FormatUtils.concat(index, length, "index: ", ", size: "));
        }
        return entries[index];
    }

    @Override
    public final int indexOf(Object obj) {
        if (!(obj instanceof Enum)) {
            return -1;
        }
        Enum element = (Enum) obj;
        Intrinsics.checkNotNullParameter(element, "element");
        int ordinal = element.ordinal();
        Enum[] entries = this.entries;
        return (ordinal >= 0 && ordinal < entries.length ? entries[ordinal] : null) == element ? ordinal : -1;
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (!(obj instanceof Enum)) {
            return -1;
        }
        Enum element = (Enum) obj;
        Intrinsics.checkNotNullParameter(element, "element");
        // Under the ordinal layout each constant appears at most once, so its last index is the
        // same as its first.
        return indexOf(element);
    }
}
