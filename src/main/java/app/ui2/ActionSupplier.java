/*
 * Supplies ticket actions for a MainActivity. Type 0 builds a
 * PriorityFormatter view for the ticket and gives it a type 1 ActionSupplier with the same ticket
 * and listener. Type 1 navigates to the ticket screen through the activity's MainViewModel.
 */
package app.ui2;

import ru.elmelia.nativeapp.MainActivity;
import a.PriorityFormatter;
import app.helpdesk.Ticket;
import app.mail.MainViewModel;
import app.mail.Route;
import app.mail.TicketFilter;
import app.mail.Screen;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ActionSupplier implements Function0
{
    public final int $type;
    public final MainActivity context;
    public final Ticket chat;
    public final TicketFilter listener;

    public ActionSupplier(MainActivity context, Ticket chat, TicketFilter listener, int type)
    {
        this.$type = type;
        this.context = context;
        this.chat = chat;
        this.listener = listener;
    }

    @Override
    public final Object invoke()
    {
        switch($type)
        {
            case 0:
            {
                MainActivity activity = context;
                Ticket chat = this.chat;
                return PriorityFormatter.create(activity, chat, new ActionSupplier(context, chat, listener, 1));
            }
            default:
            {
                MainViewModel vm = context.getViewModel();
                // Only the ticket id, title and listener are filled in; the other slots stay null
                // or false.
                Route route = new Route(Screen.TICKET, chat.id, chat.title, null, null, false, listener, null, false, 1784);
                vm.navigate(route);
                return Unit.INSTANCE;
            }
        }
    }
}
