/*
 * Click listener whose constructor slots serve two behaviours, chosen by kind. Kind 0 flips a mail
 * item's expanded flag, records it in the host's expandedItems map by item id and redraws the
 * toggle through ActivityHost.updateExpanded. Any other kind checks a password and a six-character
 * code, and only if both pass marks the dialog busy and launches TotpDisableCoroutine on the
 * controller's scope.
 */
package app.ui2;

import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.io.Serializable;
import java.util.LinkedHashMap;

import app.account.AuthFlowController;
import app.helpdesk.MailItem;
import kotlin.Pair;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import androidx.appcompat.widget.AppCompatTextView;

public final class ClickAction implements View.OnClickListener {
    public final int kind;
    public final Serializable state;
    public final Object container;
    public final Object item;
    public final View view;
    public final KeyEvent.Callback holder;

    /**
     * Slot types depend on kind. For kind 0: state is a BooleanRef, container a MailListScreen,
     * item a MailItem, view an ImageButton and holder a LinearLayout. Otherwise: state and
     * container are Pairs holding EditTexts, item an AuthFlowController, view an AppCompatTextView and
     * holder a StyledDialog.
     */
    public ClickAction(Serializable serializable, Object obj, Object obj2, View view, KeyEvent.Callback callback, int i) {
        this.kind = i;
        this.state = serializable;
        this.container = obj;
        this.item = obj2;
        this.view = view;
        this.holder = callback;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                // Toggles the expanded state of the item and remembers it per item id
                Ref.BooleanRef state = (Ref.BooleanRef) this.state;
                // XOR with true flips the shared ref in place, so updateExpanded and later clicks
                // see the new value.
                boolean expanded = state.element ^= true;
/* Left out of the build: nothing creates kind 0 any more; the mail letter list (mail.MailMessageScreen)
   keeps its own expanded set and redraws its cards itself, and no class has expandedItems/updateExpanded.
                ((LinkedHashMap) ((MailListScreen) this.container).expandedItems).put(((MailItem) this.item).id, expanded);
                MailListScreen.updateExpanded((ImageButton) this.view, state, (LinearLayout) this.holder);
*/
                return;
            }
            default: {
                Pair passwordField = (Pair) this.state;
                Editable text = ((EditText) passwordField.getSecond()).getText();
                Intrinsics.checkNotNullExpressionValue(text, "getText(...)");
                boolean blank = StringsKt.isBlank(text);
                AuthFlowController controller = (AuthFlowController) this.item;
                AppCompatTextView status = (AppCompatTextView) this.view;
                if (!blank) {
                    Pair codeField = (Pair) this.container;
                    // The code must be exactly 6 characters long: 5 or 7 both fall through to the
                    // hint, and digits are not checked here.
                    if (((EditText) codeField.getSecond()).getText().length() == 6) {
                        StyledDialog dialog = (StyledDialog) this.holder;
                        // The dialog is marked busy before the coroutine starts; this listener
                        // never clears it.
                        AuthFlowController.setInProgress(dialog, true);
                        BuildersKt.launch((CoroutineScope) controller.third, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                                (scope, continuation) -> TotpDisableCoroutineKt.totpDisableCoroutine(controller, passwordField, codeField, dialog, status, (Continuation) continuation));
                        return;
                    }
                }
                // Shown for a blank password or a code of the wrong length, and no coroutine is
                // launched.
                AuthFlowController.showError(status, "Введите пароль и код из 6 цифр");
                return;
            }
        }
    }
}
