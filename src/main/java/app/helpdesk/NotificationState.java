/*
 * Immutable state for the notification screen: the current page, loading and busy flags, and an
 * optional error. The no-argument constructor gives the starting state, and copy$default derives a
 * new state, replacing only the fields whose mask bit is clear.
 */
package app.helpdesk;

import common.Keys;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

public final class NotificationState {
    public final boolean busy;
    public final String error;
    public final boolean loading;

    public final NotificationPage page;

    /**
     * Starting state: an empty page with zero unread and total, neither loading nor busy, and no
     * error.
     */
    public NotificationState() {
        this(new NotificationPage(EmptyList.INSTANCE, 0, 0), false, false, null);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof NotificationState) {
                NotificationState notificationState = (NotificationState) obj;
                if (!Intrinsics.areEqual(this.page, notificationState.page) || this.loading != notificationState.loading || this.busy != notificationState.busy || !Intrinsics.areEqual(this.error, notificationState.error)) {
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
        // A null error adds 0 to the hash.
        int mixField = Keys.mixField(Keys.mixField(this.page.hashCode() * 31, 31, this.loading), 31, this.busy);
        String str = this.error;
        return mixField + (str == null ? 0 : str.hashCode());
    }

    @Override
    public final String toString() {
        return "NotificationState(page=" + this.page + ", loading=" + this.loading + ", busy=" + this.busy + ", error=" + this.error + ')';
    }

    public NotificationState(NotificationPage page, boolean loading, boolean busy, String error) {
        Intrinsics.checkNotNullParameter(page, "page");
        this.page = page;
        this.loading = loading;
        this.busy = busy;
        this.error = error;
    }

    // Keeps the current value for every field whose bit is set in mask.
    public static NotificationState copy$default(NotificationState state, NotificationPage page, boolean loading, boolean busy, String error, int mask) {
        // Bits 1, 2, 4 and 8 stand for page, loading, busy and error. Mask 13 keeps page, busy and
        // error and takes only the new loading value.
        if ((mask & 1) != 0) {
            page = state.page;
        }
        boolean newLoading = (mask & 2) != 0 ? state.loading : loading;
        boolean newBusy = (mask & 4) != 0 ? state.busy : busy;
        if ((mask & 8) != 0) {
            error = state.error;
        }
        // Dereferences state so that a null state still fails even when mask 0 takes nothing from
        // it.
        state.getClass();
        // When bit 1 is clear, a null page passed in is rejected here.
        Intrinsics.checkNotNullParameter(page, "page");
        return new NotificationState(page, newLoading, newBusy, error);
    }
}
