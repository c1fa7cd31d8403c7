/*
 * One page of notifications together with its unread and total counts, compared and hashed by
 * value.
 */
package app.helpdesk;

import common.Keys;
import java.util.List;

public final class NotificationPage {
    public final int total;
    public final int unread;

    /**
     * items lands in a field typed Object; equals and hashCode call its methods, so it must be
     * non-null.
     */
    public NotificationPage(List items, int unread, int total) {
        this.items = items;
        this.unread = unread;
        this.total = total;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof NotificationPage) {
                NotificationPage notificationPage = (NotificationPage) obj;
                if (!this.items.equals(notificationPage.items) || this.unread != notificationPage.unread || this.total != notificationPage.total) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Mixes unread into the items hash times 31, then adds the hash of total last.
        return Integer.hashCode(this.total) + Keys.mixInt(this.unread, this.items.hashCode() * 31, 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("NotificationPage(items=");
        sb.append(this.items);
        sb.append(", unread=");
        sb.append(this.unread);
        sb.append(", total=");
        // Keys.withIntTail appends total and the closing parenthesis, and its result is returned.
        return Keys.withIntTail(sb, this.total, ")");
    }

    public final Object items;
}
