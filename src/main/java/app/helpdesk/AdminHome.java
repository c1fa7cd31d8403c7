/*
 * Gathers the figures for an admin's home screen into one immutable value: today's, overdue and
 * own counts, an average shown as text, the site list, the queue and mail pages, topics, online
 * users and the duty day. equals, hashCode and toString cover all ten fields in the same order.
 */
package app.helpdesk;

import java.util.ArrayList;
import java.util.List;

import common.Keys;
import format.FormatUtils;

public final class AdminHome {
    public final String average;
    public final int mine;
    public final int overdue;
    public final PageData queue;
    public final PageData mail;
    public final int today;
    public final DutyDay duty;
    public final ArrayList topics;
    public final ArrayList online;
    /**
     * Declared as Object but assigned only from the constructor's List. It takes part in equals
     * and hashCode through its own methods.
     */
    public final Object sites;

    public AdminHome(int i2, int i3, int i4, String str, List list, PageData pageData, PageData pageData2, ArrayList arrayList, ArrayList arrayList2, DutyDay dutyDay) {
        this.today = i2;
        this.overdue = i3;
        this.mine = i4;
        this.average = str;
        this.sites = list;
        this.queue = pageData;
        this.mail = pageData2;
        this.topics = arrayList;
        this.online = arrayList2;
        this.duty = dutyDay;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AdminHome)) {
            return false;
        }
        AdminHome adminHome = (AdminHome) obj;
        if (this.today != adminHome.today) {
            return false;
        }
        if (this.overdue != adminHome.overdue) {
            return false;
        }
        if (this.mine != adminHome.mine) {
            return false;
        }
        if (!this.average.equals(adminHome.average)) {
            return false;
        }
        if (!this.sites.equals(adminHome.sites)) {
            return false;
        }
        if (!this.queue.equals(adminHome.queue)) {
            return false;
        }
        if (!this.mail.equals(adminHome.mail)) {
            return false;
        }
        if (!this.topics.equals(adminHome.topics)) {
            return false;
        }
        if (!this.online.equals(adminHome.online)) {
            return false;
        }
        if (!this.duty.equals(adminHome.duty)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns its argument, so today = 2 starts the total at 62. overdue and
        // mine are mixed in through c_2.e, average through U_2.f, and then each object field is
        // added and the total multiplied by 31.
        int hashCode = Integer.hashCode(this.today) * 31;
        int e = Keys.mixInt(this.mine, Keys.mixInt(this.overdue, hashCode, 31), 31);
        return this.duty.hashCode() + ((this.online.hashCode() + ((this.topics.hashCode() + ((this.mail.hashCode() + ((this.queue.hashCode() + ((this.sites.hashCode() + FormatUtils.mixHash(e, 31, this.average)) * 31)) * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        // Fields are copied to locals and then appended in declaration order, so the output always
        // lists today first and duty last.
        int i2 = this.today;
        int i7 = this.overdue;
        int i8 = this.mine;
        String str = this.average;
        Object list = this.sites;
        PageData pageData = this.queue;
        PageData pageData2 = this.mail;
        ArrayList arrayList = this.topics;
        ArrayList arrayList2 = this.online;
        DutyDay dutyDay = this.duty;
        StringBuilder sb = new StringBuilder("AdminHome(today=");
        sb.append(i2);
        sb.append(", overdue=");
        sb.append(i7);
        sb.append(", mine=");
        sb.append(i8);
        sb.append(", average=");
        sb.append(str);
        sb.append(", sites=");
        sb.append(list);
        sb.append(", queue=");
        sb.append(pageData);
        sb.append(", mail=");
        sb.append(pageData2);
        sb.append(", topics=");
        sb.append(arrayList);
        sb.append(", online=");
        sb.append(arrayList2);
        sb.append(", duty=");
        sb.append(dutyDay);
        sb.append(")");
        return sb.toString();
    }
}
