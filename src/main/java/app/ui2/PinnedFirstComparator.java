/*
 * Orders chat people for a list. When pinnedFirst is set, online people come first, then those
 * with the larger value in sortKeys. In every mode, remaining ties are settled by collator order
 * of display name and then plain username comparison. With pinnedFirst false, only the name and
 * username steps apply.
 */
package app.ui2;

import app.helpdesk.ChatPerson;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import java.text.Collator;
import java.util.Comparator;
import java.util.LinkedHashMap;

public final class PinnedFirstComparator implements Comparator {
    public final boolean pinnedFirst;
    public final LinkedHashMap<String, Long> sortKeys;
    public final Collator collator;

    public PinnedFirstComparator(boolean z, LinkedHashMap<String, Long> linkedHashMap, Collator collator) {
        this.pinnedFirst = z;
        this.sortKeys = linkedHashMap;
        this.collator = collator;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        ChatPerson chatPerson = (ChatPerson) obj;
        ChatPerson chatPerson2 = (ChatPerson) obj2;
        // Online beats offline before keys are looked at: online versus offline returns -1, so the
        // online one sorts earlier.
        if (this.pinnedFirst && chatPerson.online != chatPerson2.online) {
            return chatPerson.online ? -1 : 1;
        }
        if (this.pinnedFirst) {
            String str = chatPerson.username;
            LinkedHashMap<String, Long> linkedHashMap = this.sortKeys;
            // Keys are read as longs only when the two lookups differ. getValue throws if either
            // username is absent, so both must be in sortKeys whenever their keys differ.
            if (!Intrinsics.areEqual(linkedHashMap.get(str), linkedHashMap.get(chatPerson2.username))) {
                long longValue = ((Number) MapsKt.getValue(linkedHashMap, chatPerson2.username)).longValue();
                long longValue2 = ((Number) MapsKt.getValue(linkedHashMap, chatPerson.username)).longValue();
                // Larger keys sort first: keys 50 for the first and 20 for the second give -1.
                if (longValue < longValue2) {
                    return -1;
                }
                return longValue == longValue2 ? 0 : 1;
            }
        }
        Integer valueOf = Integer.valueOf(this.collator.compare(chatPerson.name, chatPerson2.name));
        // A collator result of 0 is nulled so that equal names fall through to the username
        // tiebreak, which keeps the order deterministic.
        if (valueOf.intValue() == 0) {
            valueOf = null;
        }
        return valueOf != null ? valueOf.intValue() : chatPerson.username.compareTo(chatPerson2.username);
    }
}
