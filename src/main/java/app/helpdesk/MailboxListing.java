/*
 * Holds one mailbox page with its unread count, the site list and whether a task may be added, as
 * an immutable value. equals and hashCode use the same four fields, so two listings that are equal
 * always hash alike.
 */
package app.helpdesk;

import java.util.List;

import common.Keys;

public final class MailboxListing {
    public final boolean canAddTask;
    public final PageData page;
    public final int unread;
    /**
     * Declared as Object but filled only from the constructor's List, which is why getSites can
     * cast it back without a check.
     */
    public final Object sites;

    public MailboxListing(PageData pageData, int i2, List list, boolean z) {
        this.page = pageData;
        this.unread = i2;
        this.sites = list;
        this.canAddTask = z;
    }

    public final List getSites() {
        return (List) this.sites;
    }

    /**
     * Fields are compared in the order page, unread, sites, canAddTask, and the first mismatch
     * returns false; page and sites must be non-null because both are dereferenced here and in
     * hashCode.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MailboxListing)) {
            return false;
        }
        MailboxListing mailboxListing = (MailboxListing) obj;
        if (!this.page.equals(mailboxListing.page)) {
            return false;
        }
        if (this.unread != mailboxListing.unread) {
            return false;
        }
        if (!this.sites.equals(mailboxListing.sites)) {
            return false;
        }
        if (this.canAddTask != mailboxListing.canAddTask) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int hashCode = this.page.hashCode() * 31;
        // The page hash is multiplied by 31, mixed with unread through c_2.e, and then sites and
        // canAddTask are folded in, so changing any of the four fields usually changes the result.
        return Boolean.hashCode(this.canAddTask) + ((this.sites.hashCode() + Keys.mixInt(this.unread, hashCode, 31)) * 31);
    }

    @Override
    public final String toString() {
        return "MailboxListing(page=" + this.page + ", unread=" + this.unread + ", sites=" + this.sites + ", canAddTask=" + this.canAddTask + ")";
    }
}
