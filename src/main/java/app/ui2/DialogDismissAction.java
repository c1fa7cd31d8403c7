/*
 * Closes a dialog when invoked: the back button of the in-chat search results (kind 0) and the
 * entries of a message's action menu (kind 2) both end by dismissing the dialog they belong to.
 * A dialog that is no longer showing is left alone.
 */
package app.ui2;

import android.app.Dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DialogDismissAction implements Function0<Unit> {
    public final Dialog dialog;
    public final int kind;

    public DialogDismissAction(Dialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final Unit invoke() {
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        return Unit.INSTANCE;
    }
}
