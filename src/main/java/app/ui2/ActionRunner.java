/*
 * Runs one of three actions on a mail item when invoked with no arguments, chosen by kind: flip
 * its pinned flag, flip its read flag, or open its ticket. Each path gets the view model from the
 * host's activity, which must be a MainActivity or the cast fails. The item is captured at
 * construction, so the flipped value is computed from the flags as they were then.
 */
package app.ui2;

import app.helpdesk.MailItem;
import app.mail.MainViewModel;
import app.mail.Route;
import app.mail.Screen;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import ru.elmelia.nativeapp.MainActivity;

public final class ActionRunner implements Function0 {
    public final int kind;
    public final MailListScreen host;
    public final MailItem item;

    public ActionRunner(MailListScreen activityHost, MailItem mailItem, int i) {
        this.kind = i;
        this.host = activityHost;
        this.item = mailItem;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            // Kind 0 passes the negated archived flag as the fourth argument and null as the third,
            // so an item with archived true is sent false.
            case 0: {
                MainViewModel viewModel = ((MainActivity) this.host.activity).getViewModel();
                MailItem item = this.item;
                viewModel.updateMail(item.key, null, !item.archived);
                return Unit.INSTANCE;
            }
            // Kind 1 does the reverse of kind 0: the negated read flag goes third and null fourth.
            case 1: {
                MainViewModel viewModel = ((MainActivity) this.host.activity).getViewModel();
                MailItem item = this.item;
                viewModel.updateMail(item.key, !item.read, null);
                return Unit.INSTANCE;
            }
            // Any kind other than 0 or 1 opens the ticket screen for item.ticketId.
            default:
                ((MainActivity) this.host.activity).getViewModel()
                        .navigate(new Route(Screen.TICKET, this.item.ticketId, null, null, null, false, null, null, false, 2044));
                return Unit.INSTANCE;
        }
    }
}
