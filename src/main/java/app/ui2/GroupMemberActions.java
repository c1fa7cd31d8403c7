/*
 * Handles a pick from a member list dialog for a TelegramLinkPanel, as a two-argument callback
 * receiving the dialog and the chosen index. Which constructor is used fixes the mode: members
 * first gives mode 0, panel first gives mode 1. Mode 0 opens a confirmation dialog naming the
 * member, while mode 1 sends a ChatActionRequest for the index straight through
 * TelegramLinkPanel.sendAction.
 */
package app.ui2;

import kotlin.coroutines.Continuation;

import android.content.DialogInterface;

import java.util.ArrayList;

import app.call2.DispatchAction;
import app.helpdesk.ChatPerson;
import app.mail.ChatActionRequest;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import ru.elmelia.nativeapp.MainActivity;

public final class GroupMemberActions implements Function2<Object, Object, Object> {
    public final int mode;
    public final ArrayList members;
    public final TelegramLinkPanel chat;

    public GroupMemberActions(ArrayList members, TelegramLinkPanel telegramLinkPanel) {
        this.mode = 0;
        this.members = members;
        this.chat = telegramLinkPanel;
    }

    public GroupMemberActions(TelegramLinkPanel telegramLinkPanel, ArrayList members) {
        this.mode = 1;
        this.chat = telegramLinkPanel;
        this.members = members;
    }

    @Override
    public final Object invoke(Object dialog, Object which) {
        int mode = this.mode;
        DialogInterface dialogInterface = (DialogInterface) dialog;
        Integer num = (Integer) which;
        switch (mode) {
            case 0: {
                int intValue = num.intValue();
                Intrinsics.checkNotNullParameter(dialogInterface, "<unused var>");
                // which indexes members directly; an index outside the list throws from
                // ArrayList.get.
                ChatPerson chatPerson = (ChatPerson) this.members.get(intValue);
                TelegramLinkPanel telegramLinkPanel = this.chat;
                MainActivity activity = (MainActivity) telegramLinkPanel.getActivity();
                DialogBuilder builder = new DialogBuilder(activity);
                builder.setMessage("Удалить " + chatPerson.name + " из группы?");
                // The negative button gets no listener; the positive button runs DispatchAction
                // with the panel and the chosen member, and the shown dialog is kept in
                // panel.checkButton.
                builder.setNegativeButton("Отмена", null);
                builder.setPositiveButton("Удалить", new DispatchAction(4, telegramLinkPanel, chatPerson));
                telegramLinkPanel.setCheckButton(builder.show());
                return Unit.INSTANCE;
            }
            default: {
                int intValue2 = num.intValue();
                TelegramLinkPanel telegramLinkPanel2 = this.chat;
                ArrayList members2 = this.members;
                // No confirmation in this mode: the whole members list and the index go into the
                // request.
                telegramLinkPanel2.launchAction(continuation -> new ChatActionRequest(((MainActivity) telegramLinkPanel2.getActivity()).getViewModel(), 0, "invite").inviteMember(telegramLinkPanel2, members2, intValue2, (Continuation) continuation));
                return Unit.INSTANCE;
            }
        }
    }
}
