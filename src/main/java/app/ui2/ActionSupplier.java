/*
 * Supplies ticket actions from a ReactionsHost whose owner must be a MainActivity. Type 0 builds a
 * PriorityFormatter view for the ticket and gives it a type 1 ActionSupplier with the same ticket
 * and listener. Type 1 navigates to the ticket screen through the activity's MainViewModel.
 */
package app.ui2;

import ru.elmelia.nativeapp.MainActivity;
import app.call.ReactionsHost;
import app.format.PriorityFormatter;
import app.helpdesk.Ticket;
import app.mail.MainViewModel;
import app.mail.Route;
import app.mail.RouteListener;
import app.mail.Screen;

public final class ActionSupplier implements n4.a_2
{
    public final int $type;
    public final ReactionsHost context;
    public final Ticket chat;
    public final RouteListener listener;

    public ActionSupplier(ReactionsHost context, Ticket chat, RouteListener listener, int type)
    {
        this.$type = type;
        this.context = context;
        this.chat = chat;
        this.listener = listener;
    }

    @Override
    public final Object a()
    {
        switch($type)
        {
            case 0:
            {
                MainActivity activity = (MainActivity) context.owner;
                Ticket chat = this.chat;
                return PriorityFormatter.create(activity, chat, new ActionSupplier(context, chat, listener, 1));
            }
            default:
            {
                MainViewModel vm = ((MainActivity) context.owner).getViewModel();
                // Only the ticket id, title and listener are filled in; the other slots stay null
                // or false.
                Route route = new Route(Screen.TICKET, chat.id, chat.title, null, null, false, listener, null, false, 1784);
                vm.navigate(route);
                return a4.y_2.a;
            }
        }
    }
}
