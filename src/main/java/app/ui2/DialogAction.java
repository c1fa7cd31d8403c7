/*
 * Button callback for ChatPreviewDialog: kind 0 only dismisses the dialog; any other kind
 * dismisses it and then navigates to the CHAT screen with the dialog chat's id and title.
 */
package app.ui2;

import app.helpdesk.Chat;
import app.mail.Route;
import app.mail.Screen;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DialogAction implements Function0 {
    public final int kind;
    public final ChatPreviewDialog dialog;

    public DialogAction(ChatPreviewDialog chatPreviewDialog, int i) {
        this.kind = i;
        this.dialog = chatPreviewDialog;
    }

    @Override // n4.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.dialog.dismiss();
                return Unit.INSTANCE;
            default:
                this.dialog.dismiss();
                Chat chat = this.dialog.chat;
                // Any kind other than 0 takes this branch, so an unexpected kind also opens the
                // chat.
                this.dialog.activity.getViewModel().navigate(new Route(Screen.CHAT, chat.id, chat.title, null, null, false, null, null, false, 2040));
                return Unit.INSTANCE;
        }
    }
}
