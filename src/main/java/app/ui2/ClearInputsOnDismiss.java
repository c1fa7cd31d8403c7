/*
 * Empties four input fields held in pairs whenever the dialog it is attached to is dismissed, so a
 * reopened dialog starts blank.
 */
package app.ui2;

import kotlin.Pair;
import android.content.DialogInterface;
import android.widget.EditText;

import kotlin.collections.ArraysKt;

public final class ClearInputsOnDismiss implements DialogInterface.OnDismissListener {
    public final Pair newEmailInput;
    public final Pair newPasswordInput;
    public final Pair oldEmailInput;
    public final Pair oldPasswordInput;

    public ClearInputsOnDismiss(Pair pair, Pair pair2, Pair pair3, Pair pair4) {
        this.oldEmailInput = pair;
        this.newEmailInput = pair2;
        this.oldPasswordInput = pair3;
        this.newPasswordInput = pair4;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // The h value of each pair is cast to EditText and its text cleared, in constructor order;
        // a pair whose h is not an EditText makes the cast throw.
        // A missing pair (no code field) is skipped.
        for (Object input : ArraysKt.filterNotNull(new Pair[]{this.oldEmailInput, this.newEmailInput, this.oldPasswordInput, this.newPasswordInput})) {
            ((EditText) ((Pair) input).getSecond()).getText().clear();
        }
    }
}
