/*
 * Callback that takes a message id, dismisses the dialog it was created with, then scrolls the
 * ChatScreen to that message. Both kinds do exactly the same, with the dismiss always running
 * before scrollToMessage.
 */
package app.ui2;

import android.app.Dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DismissingSelector implements Function1 {
    public final int kind;

    public final Dialog dialog;

    public final ChatScreen owner;

    public DismissingSelector(Dialog dialog, ChatScreen chatScreen, int i) {
        this.kind = i;
        this.dialog = dialog;
        this.owner = chatScreen;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int i = this.kind;
        switch (i) {
            case 0:
                // The argument must be an Integer; any other type throws ClassCastException.
                int id = ((Integer) obj).intValue();
                this.dialog.dismiss();
                this.owner.scrollToMessage(id);
                return Unit.INSTANCE;
            default:
                int id2 = ((Integer) obj).intValue();
                this.dialog.dismiss();
                this.owner.scrollToMessage(id2);
                return Unit.INSTANCE;
        }
    }
}
