/*
 * Value holder for one day of a duty schedule: the date string, weekend and holiday flags, and the
 * list of people. Equality is order-sensitive on people, since ArrayList compares element by
 * element.
 */
package app.helpdesk;

import format.FormatUtils;
import common.Keys;
import java.util.ArrayList;

public final class DutyDay {
    public final String date;
    public final boolean weekend;
    public final boolean holiday;
    public final ArrayList people;

    public DutyDay(String date, boolean weekend, boolean holiday, ArrayList people) {
        this.date = date;
        this.weekend = weekend;
        this.holiday = holiday;
        this.people = people;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof DutyDay)) return false;
        DutyDay that = (DutyDay) other;
        // date is compared with String.equals directly, so a null date throws NullPointerException
        // here instead of being compared.
        if (!this.date.equals(that.date)) return false;
        if (this.weekend != that.weekend) return false;
        if (this.holiday != that.holiday) return false;
        if (!this.people.equals(that.people)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        int hash = this.date.hashCode() * 31;
        hash = Keys.hashCombineBool(hash, 31, this.weekend);
        hash = Keys.hashCombineBool(hash, 31, this.holiday);
        // people is added last without a multiply; an empty list contributes 1.
        return this.people.hashCode() + hash;
    }

    @Override
    public final String toString() { return "DutyDay(date=" + this.date + ", weekend=" + this.weekend + ", holiday=" + this.holiday + ", people=" + this.people + ")"; }
}
