/*
 * Holds one immutable set of ticket list filters with value equality, so sets built from the same
 * strings and period compare and hash alike. New instances come from the full constructor, the
 * defaulting constructor, or copy, which keeps chosen fields and replaces the rest.
 * activeFilterCount reports how many optional filters differ from their defaults.
 */
package app.ui2;

import java.util.Iterator;
import java.util.List;

import format.FormatUtils;
import common.Keys;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class TicketFilters {
    public final String category;
    /**
     * The default is "new"; any other value counts as an active filter.
     */
    public final String order;
    /**
     * Zero means no period filter.
     */
    public final int period;
    public final String priority;
    public final String query;
    public final String site;
    public final String tab;

    public TicketFilters(String query, String tab, String priority, String category, String site, int period, String order) {
        // All string fields must be non-null; a blank string means that filter is unset.
        Intrinsics.checkNotNullParameter(query, "query");
        Intrinsics.checkNotNullParameter(tab, "tab");
        Intrinsics.checkNotNullParameter(priority, "priority");
        Intrinsics.checkNotNullParameter(category, "category");
        Intrinsics.checkNotNullParameter(site, "site");
        Intrinsics.checkNotNullParameter(order, "order");
        this.query = query;
        this.tab = tab;
        this.priority = priority;
        this.category = category;
        this.site = site;
        this.period = period;
        this.order = order;
    }

    public TicketFilters(String str, int i, String str2) {
        // Default-argument form: mask bit 1 replaces query with "" and bit 2 replaces tab with
        // "open". The other fields always get "", 0 and "new". For example, mask 3 ignores both
        // strings and yields an empty query on the open tab.
        this((i & 1) != 0 ? "" : str, (i & 2) != 0 ? "open" : str2, "", "", "", 0, "new");
    }

    // bits of mask select which values are taken from the given filters
    public static TicketFilters copy(TicketFilters ticketFilters, String query, String tab, String priority, String category, String site, int period, String order, int mask) {
        // A set bit keeps the old value and a clear bit takes the argument. Mask 0x7B (0x7F
        // without 0x04) changes only priority, and mask 0 replaces all seven fields.
        String newQuery = (mask & 1) != 0 ? ticketFilters.query : query;
        String newTab = (mask & 2) != 0 ? ticketFilters.tab : tab;
        String newPriority = (mask & 4) != 0 ? ticketFilters.priority : priority;
        String newCategory = (mask & 8) != 0 ? ticketFilters.category : category;
        String newSite = (mask & 0x10) != 0 ? ticketFilters.site : site;
        int newPeriod = (mask & 0x20) != 0 ? ticketFilters.period : period;
        String newOrder = (mask & 0x40) != 0 ? ticketFilters.order : order;
        return new TicketFilters(newQuery, newTab, newPriority, newCategory, newSite, newPeriod, newOrder);
    }

    public final int activeFilterCount() {
        // Query and tab are not counted, so the result ranges from 0 to 5. For example, priority
        // "high" and period 7 with everything else at its default give 2.
        Boolean hasPriority = Boolean.valueOf(true ^ StringsKt.isBlank(this.priority));
        Boolean hasCategory = Boolean.valueOf(true ^ StringsKt.isBlank(this.category));
        Boolean hasSite = Boolean.valueOf(true ^ StringsKt.isBlank(this.site));
        Boolean hasPeriod = Boolean.valueOf(this.period != 0);
        List flags = CollectionsKt.listOf(new Boolean[]{hasPriority, hasCategory, hasSite, hasPeriod, Boolean.valueOf(!Intrinsics.areEqual(this.order, "new"))});
        int count = 0;
        if (!flags.isEmpty()) {
            Iterator it = flags.iterator();
            while (it.hasNext()) {
                Boolean flag = (Boolean) it.next();
                // The count rises only for true flags; the guard throws if it ever wraps negative.
                if (flag.booleanValue() && (count = count + 1) < 0) {
                    CollectionsKt.throwCountOverflow();
                }
            }
        }
        return count;
    }

    // --- data class implementation
    @Override
    public final boolean equals(Object other) {
        // Filters are equal when all seven fields match: strings by equality and period by value.
        if (this == other) {
            return true;
        }
        if (!(other instanceof TicketFilters)) {
            return false;
        }
        TicketFilters ticketFilters = (TicketFilters) other;
        if (!Intrinsics.areEqual(this.query, ticketFilters.query)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.tab, ticketFilters.tab)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.priority, ticketFilters.priority)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.category, ticketFilters.category)) {
            return false;
        }
        return Intrinsics.areEqual(this.site, ticketFilters.site) && this.period == ticketFilters.period && Intrinsics.areEqual(this.order, ticketFilters.order);
    }

    // --- data class implementation
    @Override
    public final int hashCode() {
        // Built from every field that equals compares.
        return this.order.hashCode() + Keys.mix(this.period, FormatUtils.combine(FormatUtils.combine(FormatUtils.combine(FormatUtils.combine(this.query.hashCode() * 31, 31, this.tab), 31, this.priority), 31, this.category), 31, this.site), 31);
    }

    // --- data class implementation
    @Override
    public final String toString() {
        // Lists all seven fields by name, with order last before the closing parenthesis.
        StringBuilder sb = new StringBuilder("TicketFilters(query=");
        sb.append(this.query);
        sb.append(", tab=");
        sb.append(this.tab);
        sb.append(", priority=");
        sb.append(this.priority);
        sb.append(", category=");
        sb.append(this.category);
        sb.append(", site=");
        sb.append(this.site);
        sb.append(", period=");
        sb.append(this.period);
        sb.append(", order=");
        return Keys.finish(sb, this.order, ")");
    }
}
