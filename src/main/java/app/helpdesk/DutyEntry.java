/*
 * Value holder for an admin, a site and a from/to pair of strings, with equality and hash over all
 * four in that order.
 */
package app.helpdesk;

import kotlin.jvm.internal.Intrinsics;

import format.FormatUtils;

// A single duty assignment: who is on duty at which site and for which period.
public final class DutyEntry {
    public final String admin;
    public final String site;
    public final String from;
    public final String to;

    /**
     * All four strings are stored unchecked, and the class never parses from or to, so any
     * ordering between them is left to callers.
     */
    public DutyEntry(String admin, String site, String from, String to) {
        this.admin = admin;
        this.site = site;
        this.from = from;
        this.to = to;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof DutyEntry)) return false;
        DutyEntry that = (DutyEntry) other;
        if (!Intrinsics.areEqual(this.admin, that.admin)) return false;
        if (!Intrinsics.areEqual(this.site, that.site)) return false;
        if (!Intrinsics.areEqual(this.from, that.from)) return false;
        if (!Intrinsics.areEqual(this.to, that.to)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // admin and to are read directly, so either being null throws NullPointerException; from
        // is folded in before to.
        int hash = this.admin.hashCode() * 31;
        hash = FormatUtils.mixHash(hash, 31, this.site);
        hash = FormatUtils.mixHash(hash, 31, this.from);
        return this.to.hashCode() + hash;
    }

    @Override
    public final String toString() {
        return "DutyEntry(admin=" + this.admin + ", site=" + this.site + ", from=" + this.from + ", to=" + this.to + ")";
    }
}
