/*
 * Maps an input object according to $type. A Ticket becomes a row titled with its id and title, a
 * MailItem becomes a row titled with its subject, and a DutyMonth selects that month on the host
 * and refreshes the view model. Row subtitles join the author or sender with the formatted
 * timestamp.
 */
package app.ui2;

import ru.elmelia.nativeapp.MainActivity;
import app.helpdesk.Ticket;
import app.helpdesk.MailItem;
import app.helpdesk.DutyMonth;
import app.mail.ActionDispatcher;
import app.widget.DateFormatter;
import chat.util.MessageUtils;

public final class ItemMapper implements n4.l
{
    public final int $type;
    public final ScreenHost host;

    public ItemMapper(ScreenHost host, int type)
    {
        this.$type = type;
        this.host = host;
    }

    @Override
    public final Object j(Object input)
    {
        switch($type)
        {
            case 0:
            {
                Ticket t = (Ticket) input;
                MainActivity activity = host.activity;
                // For example, id 42 with title Printer gives #42 · Printer.
                String title = "#" + t.id + " · " + t.title;
                String raw = MessageUtils.formatTimestamp(t.createdAt);
                String subtitle = t.author + " · " + raw;
                return DateFormatter.createRow(activity, title, subtitle, new ActionDispatcher(4, host, t));
            }
            case 1:
            {
                MailItem m = (MailItem) input;
                MainActivity a = host.activity;
                // Unread mail gets a leading dot marker; read mail shows the subject alone.
                String title = (m.read ? "" : "● ").concat(m.subject);
                String raw = MessageUtils.formatTimestamp(m.date);
                String subtitle = m.from + " · " + raw;
                return DateFormatter.createRow(a, title, subtitle, new ActionDispatcher(5, a, m));
            }
            default:
                DutyMonth month = (DutyMonth) input;
                host.selectMonth(month);
                host.activity.getViewModel().refresh();
                return a4.y_2.a;
        }
    }
}
