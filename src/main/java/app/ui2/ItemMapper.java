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
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import app.serial.ViewFactory;
import kotlin.jvm.functions.Function0;
import chat.util.MessageUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ItemMapper implements Function1
{
    public final int $type;
    public final AnnouncementsPanel host;

    public ItemMapper(AnnouncementsPanel host, int type)
    {
        this.$type = type;
        this.host = host;
    }

    @Override
    public final Object invoke(Object input)
    {
        switch($type)
        {
            case 0:
            {
                Ticket t = (Ticket) input;
                MainActivity activity = host.getActivity();
                // For example, id 42 with title Printer gives #42 · Printer.
                String title = "#" + t.id + " · " + t.title;
                String raw = MessageUtils.formatTimestamp(t.createdAt);
                String subtitle = t.author + " · " + raw;
                return createRow(activity, title, subtitle, new ActionDispatcher(4, host, t));
            }
            case 1:
            {
                MailItem m = (MailItem) input;
                MainActivity a = host.getActivity();
                // Unread mail gets a leading dot marker; read mail shows the subject alone.
                String title = (m.read ? "" : "● ").concat(m.subject);
                String raw = MessageUtils.formatTimestamp(m.date);
                String subtitle = m.from + " · " + raw;
                return createRow(a, title, subtitle, new ActionDispatcher(5, a, m));
            }
            default:
                DutyMonth month = (DutyMonth) input;
                host.selectMonth(month);
                host.getActivity().getViewModel().refresh();
                return Unit.INSTANCE;
        }
    }

    /**
     * One tappable gallery row, 82dp high: a bold one-line title over a one-line secondary
     * subtitle; a tap runs action.
     */
    private static View createRow(MainActivity activity, String title, String subtitle, Function0 action)
    {
        ViewFactory factory = new ViewFactory(activity, 5);
        LinearLayout row = factory.column(12);
        row.setGravity(16);
        row.setMinimumHeight(factory.dp(82));
        android.widget.TextView titleView = ViewFactory.text(factory, title, 15, false, true, 4);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        row.addView(titleView);
        android.widget.TextView subtitleView = ViewFactory.text(factory, subtitle, 12, true, false, 8);
        subtitleView.setMaxLines(1);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        row.addView(subtitleView);
        row.setContentDescription(title + ", " + subtitle);
        row.setClickable(true);
        row.setFocusable(true);
        row.setOnClickListener(v -> action.invoke());
        row.setLayoutParams(new LinearLayout.LayoutParams(-1, factory.dp(82)));
        return row;
    }
}
