/*
 * Finishes setting up a password-change dialog once it is on screen. It applies
 * AuthFlowController.preventScreenshots to the dialog and gives the positive button a
 * ChangePasswordClickListener. That listener receives the four input fields, the dialog and the
 * error label.
 */
package app.ui2;

import kotlin.Pair;
import android.content.DialogInterface;

import app.account.AuthFlowController;
import androidx.appcompat.widget.AppCompatTextView;

public final class DialogShowListener6 implements DialogInterface.OnShowListener {
    public final AuthFlowController owner;
    public final StyledDialog dialog;
    public final Pair currentField;
    public final Pair nextField;
    public final AppCompatTextView errorLabel;
    public final Pair confirmField;
    public final Pair codeField;

    public DialogShowListener6(AuthFlowController authFlowController, Pair pair, Pair pair2, Pair pair3, Pair pair4, StyledDialog styledDialog, AppCompatTextView appTextView) {
        this.owner = authFlowController;
        this.dialog = styledDialog;
        this.currentField = pair;
        this.nextField = pair2;
        this.errorLabel = appTextView;
        this.confirmField = pair3;
        this.codeField = pair4;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        AuthFlowController authFlowController = this.owner;
        StyledDialog styledDialog = this.dialog;
        AuthFlowController.preventScreenshots(styledDialog);
        // StyledDialog.getButton throws IllegalArgumentException when no button is registered
        // under the key, so this wiring has to run after the buttons exist. The fields are passed
        // in the order current, next, confirm, code, which differs from the constructor's order.
        styledDialog.getButton(-1).setOnClickListener(new ChangePasswordClickListener(authFlowController, this.currentField, this.nextField, this.confirmField, this.codeField, styledDialog, this.errorLabel));
    }
}
