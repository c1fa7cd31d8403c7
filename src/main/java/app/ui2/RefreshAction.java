/*
 * Refreshes the notifications view through the activity's duty view model, with mode choosing how.
 * Mode 0 only sends a request, while any other mode reloads from the highest notification id on
 * the current page.
 */
package app.ui2;

import java.util.Iterator;

import app.helpdesk.AppNotification;
import app.helpdesk.ChatLoader;
import app.helpdesk.DutyViewModel;
import app.helpdesk.NotificationState;
import app.mail.MainViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class RefreshAction implements Function0 {
    public final int mode;
    public final NotificationsView owner;

    public RefreshAction(NotificationsView notificationsView, int i) {
        this.mode = i;
        this.owner = notificationsView;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                MainViewModel viewModel = this.owner.activity.getViewModel();
                Unit unit = Unit.INSTANCE;
                // The same Unit is both the value sent to requests and the value returned.
                viewModel.notifications.requests.offer(unit);
                return unit;
            }
            default: {
                DutyViewModel duty = this.owner.activity.getViewModel().notifications;
                Iterator it = ((Iterable) ((NotificationState) duty.state.getValue()).page.items).iterator();
                // Highest notification id currently on the page
                Integer lastId;
                // An empty page gives no id, and so no reload happens.
                if (!it.hasNext()) {
                    lastId = null;
                } else {
                    lastId = ((AppNotification) it.next()).id;
                    while (it.hasNext()) {
                        Integer id = ((AppNotification) it.next()).id;
                        // Keeps the larger id at each step, so ids 3, 8 and 5 give 8, which then
                        // seeds the ChatLoader.
                        if (((Comparable) lastId).compareTo(id) < 0) {
                            lastId = id;
                        }
                    }
                }
                if (lastId != null) {
                    int intValue = lastId;
                    duty.reload(new ChatLoader(intValue));
                }
                return Unit.INSTANCE;
            }
        }
    }
}
