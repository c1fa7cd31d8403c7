/*
 * Finishes setting up a StyledDialog each time it is shown. It applies
 * AuthFlowController.preventScreenshots to the dialog and replaces the positive button's click
 * handler with FieldClickListener kind 1, which carries the scope, controller, dialog and button.
 */
package app.ui2;

import kotlin.Pair;
import android.content.DialogInterface;

import app.account.AuthFlowController;
import androidx.appcompat.widget.AppCompatTextView;

public final class DialogShowListener5 implements DialogInterface.OnShowListener {
    public final AuthFlowController owner;
    public final StyledDialog dialog;
    public final Pair scope;
    public final AppCompatTextView button;

    public DialogShowListener5(AuthFlowController authFlowController, StyledDialog styledDialog, Pair scope, AppCompatTextView button) {
        this.owner = authFlowController;
        this.dialog = styledDialog;
        this.scope = scope;
        this.button = button;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        AuthFlowController authFlowController = this.owner;
        StyledDialog styledDialog = this.dialog;
        AuthFlowController.preventScreenshots(styledDialog);
        // -1 is DialogInterface.BUTTON_POSITIVE; the button is wired here, once the dialog is
        // showing.
        styledDialog.getButton(-1).setOnClickListener(new FieldClickListener(this.scope, authFlowController, styledDialog, this.button, 1));
    }
}
