/*
 * Dispatches EmployeeHomeView button taps by kind. 0 opens the create-ticket form, 1 restarts session
 * sync, 3 opens chats, 4 opens tickets with the ALL filter and 5 refreshes the view model. Kind 2
 * and every other kind both open KNOWLEDGE and differ only in the flag and final number passed to
 * Route. Every branch returns Unit.
 */
package app.ui2;

import app.mail.Route;
import app.mail.Screen;
import app.mail.TicketFilter;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import ru.elmelia.nativeapp.MainActivity;

public final class NavigationAction implements Function0 {
    public final int kind;
    public final EmployeeHomeView homeView;

    public NavigationAction(EmployeeHomeView employeeHomeView, int i) {
        this.kind = i;
        this.homeView = employeeHomeView;
    }

    @Override // n4.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                EmployeeHomeView employeeHomeView = this.homeView;
                employeeHomeView.activity.openTicketForm(null, null);
                break;
            case 1:
                // lastSession is cleared first, so launchSessionSync starts with no previous
                // session recorded.
                this.homeView.lastApiClient = null;
                this.homeView.launchEmployeeWorkers();
                break;
            case 2:
                this.homeView.activity.getViewModel().navigate(new Route(Screen.KNOWLEDGE, 0, null, null, null, false, null, null, true, 1022));
                break;
            case 3:
                this.homeView.activity.getViewModel().navigate(new Route(Screen.CHATS, 0, null, null, null, false, null, null, false, 2046));
                break;
            case 4:
                TicketFilter ticketFilter = TicketFilter.ALL;
                this.homeView.activity.getViewModel().navigate(new Route(Screen.TICKETS, 0, null, null, null, false, ticketFilter, null, false, 1790));
                break;
            case 5:
                this.homeView.activity.getViewModel().refresh();
                break;
            // Any kind not listed above, including negative ones, ends up here.
            default:
                this.homeView.activity.getViewModel().navigate(new Route(Screen.KNOWLEDGE, 0, null, null, null, false, null, null, false, 2046));
                break;
        }
        return Unit.INSTANCE;
    }
}
