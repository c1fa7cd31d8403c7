/*
 * Empties four input fields held in pairs whenever the dialog it is attached to is dismissed, so a
 * reopened dialog starts blank.
 */
package app.ui2;

import android.content.DialogInterface;
import android.widget.EditText;

public final class ClearInputsOnDismiss implements DialogInterface.OnDismissListener {
    public final a4.j_2 newEmailInput;
    public final a4.j_2 newPasswordInput;
    public final a4.j_2 oldEmailInput;
    public final a4.j_2 oldPasswordInput;

    public ClearInputsOnDismiss(a4.j_2 pair, a4.j_2 pair2, a4.j_2 pair3, a4.j_2 pair4) {
        this.oldEmailInput = pair;
        this.newEmailInput = pair2;
        this.oldPasswordInput = pair3;
        this.newPasswordInput = pair4;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // The h value of each pair is cast to EditText and its text cleared, in constructor order;
        // a pair whose h is not an EditText makes the cast throw.
        for (Object input : b4.h_2.R(new a4.j_2[]{this.oldEmailInput, this.newEmailInput, this.oldPasswordInput, this.newPasswordInput})) {
            ((EditText) ((a4.j_2) input).h).getText().clear();
        }
    }
}
