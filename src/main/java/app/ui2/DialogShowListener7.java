/*
 * Runs once a dialog is shown: it blocks screenshots of that dialog and then attaches a
 * ClickAction in mode 1 to the dialog's positive button, passing the two fields, the controller,
 * the status text and the dialog.
 */
package app.ui2;

import android.content.DialogInterface;

import app.account.AuthFlowController;

public final class DialogShowListener7 implements DialogInterface.OnShowListener {
    public final AuthFlowController authController;
    public final StyledDialog dialog;
    public final a4.j_2 firstField;
    public final a4.j_2 secondField;
    public final q.Z_2 statusText;

    public DialogShowListener7(AuthFlowController authController, StyledDialog styledDialog, a4.j_2 pair, a4.j_2 pair2, q.Z_2 appTextView) {
        this.authController = authController;
        this.dialog = styledDialog;
        this.firstField = pair;
        this.secondField = pair2;
        this.statusText = appTextView;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        AuthFlowController authController = this.authController;
        StyledDialog styledDialog = this.dialog;
        AuthFlowController.preventScreenshots(styledDialog);
        // -1 is DialogInterface.BUTTON_POSITIVE. The button is fetched in onShow because it exists
        // only once the dialog is shown.
        styledDialog.getButton(-1).setOnClickListener(new ClickAction(this.firstField, this.secondField, authController, this.statusText, styledDialog, 1));
    }
}
