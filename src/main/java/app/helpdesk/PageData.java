/*
 * One page of results: the items on it and a total count, equal when both match.
 */
package app.helpdesk;

import java.util.ArrayList;

public final class PageData {
    public final ArrayList items;
    public final int total;

    public PageData(ArrayList items, int total) {
        this.items = items;
        this.total = total;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PageData)) return false;
        PageData that = (PageData) other;
        if (!this.items.equals(that.items)) return false;
        return this.total == that.total;
    }

    @Override
    public final int hashCode() {
        // Example: an empty items list (hash 1) and a total of 5 give 1 * 31 + 5 = 36.
        return Integer.hashCode(this.total) + this.items.hashCode() * 31;
    }

    @Override
    public final String toString() { return "PageData(items=" + this.items + ", total=" + this.total + ")"; }
}
