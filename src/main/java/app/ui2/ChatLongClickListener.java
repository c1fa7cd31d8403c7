/*
 * Handles long presses on three kinds of rows, chosen by $type: a chat folder tab, a mail letter
 * row and a chat message. target and argument are cast to different classes for each type, so each
 * type must be built with matching objects. The returned boolean tells Android whether the press
 * was consumed.
 */
package app.ui2;

import android.view.View;

import java.util.ArrayList;

import app.helpdesk.Account;
import app.helpdesk.MailItem;
import app.helpdesk.Message;
import app.mail.AppState;
import kotlin.text.StringsKt;

public final class ChatLongClickListener implements View.OnLongClickListener
{
    /**
     * Selects the onLongClick branch: 0 is a folder, 1 a mail letter, and any other value a
     * message.
     */
    public final int $type;
    public final Object target;
    public final Object argument;

    public ChatLongClickListener(int type, Object target, Object argument)
    {
        this.$type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final boolean onLongClick(View view)
    {
        switch($type)
        {
            case 0:
            {
                String folder = (String) target;
                // An empty folder name opens no dialog and returns false, so the press is not
                // consumed.
                if (folder.length() > 0)
                {
                    ChatListView adapter = (ChatListView) argument;
                    DialogBuilder builder = new DialogBuilder(adapter.activity);
                    builder.title = folder;
                    builder.setItems(new String[]{"Выбрать чаты", "Удалить папку"}, new FolderDialogClickListener(adapter, folder, 0));
                    builder.show();
                }
                return folder.length() > 0;
            }
            case 1:
            {
                MailListScreen listScreen = (MailListScreen) target;
                AppState state = listScreen.lastState;
                // With no state there is nothing to act on, so the press is passed on; while busy
                // it is consumed but no menu is shown.
                if (state == null) return false;
                if (state.busy) return true;
                Account account = state.account;
                if (account == null) return false;
                ArrayList ctx = new ArrayList(10);
                MailItem mail = (MailItem) argument;
                // The last MailLetterRowFactory argument, 0 to 6, picks the action. All entries
                // share listScreen and mail and appear in the order they are added.
                ctx.add(new BlypAction("Ответить", 2131165413, new MailLetterRowFactory(listScreen, mail, 0), 4));
                ctx.add(new BlypAction("Переслать", 2131165418, new MailLetterRowFactory(listScreen, mail, 1), 4));
                ctx.add(new BlypAction(mail.archived ? "Вернуть из архива" : "Архивировать", 2131165362, new MailLetterRowFactory(listScreen, mail, 2), 4));
                // Read-state toggling is offered only for incoming letters.
                if (!mail.outgoing)
                {
                    ctx.add(new BlypAction(mail.read ? "Отметить как непрочитанное" : "Отметить как прочитанное", 2131165393, new MailLetterRowFactory(listScreen, mail, 3), 4));
                }
                if (account.hasPermission("tickets.create"))
                {
                    ctx.add(new BlypAction(mail.ticketId > 0 ? "Открыть заявку" : "Добавить в заявки", 2131165423, new MailLetterRowFactory(listScreen, mail, 4), 4));
                }
                // The task entry needs both the state flag and the tasks.manage permission.
                if (state.canAddMailTask && account.hasPermission("tasks.manage"))
                {
                    ctx.add(new BlypAction(mail.taskId > 0 ? "Открыть задачу" : "Добавить в задачи", 2131165390, new MailLetterRowFactory(listScreen, mail, 5), 4));
                }
                if (!mail.outgoing && !StringsKt.isBlank(mail.from))
                {
                    ctx.add(new BlypAction("Найти письма отправителя", 2131165415, new MailLetterRowFactory(listScreen, mail, 6), 4));
                }
                new ActionMenuPopup(listScreen.activity, view, ctx).show();
                return true;
            }
            default:
            {
                MessageListAdapter adapter = (MessageListAdapter) target;
                Message msg = (Message) argument;
                // Read-only lists and service messages decline the press; otherwise it is consumed
                // even when replyTarget is null.
                if (adapter.readOnly || msg.service != null) return false;
                ActionDispatcher handler = adapter.replyTarget;
                if (handler != null)
                {
                    handler.invoke(msg);
                }
                return true;
            }
        }
    }
}
