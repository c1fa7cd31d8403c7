/*
 * Runs once a dialog is shown: it blocks screenshots of that dialog and then attaches a
 * ClickAction in mode 1 to the dialog's positive button, passing the two fields, the controller,
 * the status text and the dialog.
 */
package app.ui2;

import kotlin.Pair;
import android.content.DialogInterface;

import app.account.AuthFlowController;
import androidx.appcompat.widget.AppCompatTextView;

public final class DialogShowListener7 implements DialogInterface.OnShowListener {
    public final AuthFlowController authController;
    public final StyledDialog dialog;
    public final Pair firstField;
    public final Pair secondField;
    public final AppCompatTextView statusText;

    public DialogShowListener7(AuthFlowController authController, StyledDialog styledDialog, Pair pair, Pair pair2, AppCompatTextView appTextView) {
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
