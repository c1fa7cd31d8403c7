/*
 * Groups a ticket with its message list, file list and an optional management record as one
 * immutable value. Equality and hashing cover all four fields, so two threads match only when
 * every part matches.
 */
package app.helpdesk;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class TicketThread {
    public TicketThread(Ticket ticket, List messages, List files, TicketManagement ticketManagement) {
        this.ticket = ticket;
        this.messages = messages;
        this.files = files;
        this.management = ticketManagement;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof TicketThread)) {
            return false;
        }
        TicketThread that = (TicketThread) object;
        if (!Intrinsics.areEqual(this.ticket, that.ticket)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.messages, that.messages)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.files, that.files)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.management, that.management)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // ticket is dereferenced directly, so hashCode throws NullPointerException for a null
        // ticket; the two lists are then folded in with factor 31 through
        // format.FormatUtils.combineList.
        int result = this.ticket.hashCode() * 31;
        int withMessages = format.FormatUtils.combineList(this.messages, result, 31);
        int withFiles = format.FormatUtils.combineList(this.files, withMessages, 31);
        TicketManagement management = this.management;
        // management is the only field treated as optional here: a null management contributes 0
        // to the hash.
        return withFiles + (management == null ? 0 : management.hashCode());
    }

    @Override
    public final String toString() {
        return "TicketThread(ticket=" + this.ticket + ", messages=" + this.messages + ", files=" + this.files + ", management=" + this.management + ")";
    }

    public final Ticket ticket;
    public final List messages;
    public final List files;
    public final TicketManagement management;
}
