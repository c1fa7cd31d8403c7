/*
 * Handles two kinds of click, chosen by mode, and the meaning of state, source, callback and view
 * depends on that mode. Mode 0 opens a date picker for a ForumScreen, starting from a stored ISO
 * date, and hands the picked date to a DateSetListener. Any other mode checks a password field
 * taken from a Pair of layout and edit text. If the field is filled, it starts a TotpSetupTask in
 * the controller's coroutine scope.
 */
package app.ui2;

import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import android.app.DatePickerDialog;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import java.time.LocalDate;

import app.account.AuthFlowController;
import androidx.appcompat.widget.AppCompatTextView;
import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.internal.ContextScope;

public final class FieldClickListener implements View.OnClickListener {
    public final int mode;
    public final Object state;
    public final Object source;
    public final Object callback;
    public final TextView view;

    /**
     * Arguments are stored untyped and cast per mode inside onClick, so each mode needs arguments
     * of the types it casts to.
     */
    public FieldClickListener(Object obj, Object obj2, Object obj3, TextView textView, int i) {
        this.mode = i;
        this.state = obj;
        this.source = obj2;
        this.callback = obj3;
        this.view = textView;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                Function0 action = (Function0) this.source;
                Object parsed;
                try {
                    // The supplier's text is parsed as an ISO local date; anything thrown by the
                    // supplier or by the parse, including for a null text, becomes a failure value
                    // instead of escaping.
                    parsed = LocalDate.parse((CharSequence) action.invoke());
                } catch (Throwable e) {
                    parsed = ResultKt.createFailure(e);
                }
                LocalDate today = LocalDate.now();
                // An unparsable stored date falls back to today
                LocalDate localDate2 = (LocalDate) (parsed instanceof Result.Failure ? today : parsed);
                ForumScreen screen = (ForumScreen) this.state;
                // DatePickerDialog takes a zero-based month, so month value 3 is passed as 2.
                new DatePickerDialog(screen.activity, new DateSetListener((Function1) this.callback, (MaterialButton) this.view, screen), localDate2.getYear(), localDate2.getMonthValue() - 1, localDate2.getDayOfMonth()).show();
                return;
            }
            default: {
                Pair pair = (Pair) this.state;
                Editable text = ((EditText) pair.getSecond()).getText();
                // Whitespace-only input counts as blank, which only sets the error on the layout;
                // no task starts and the dialog buttons are left alone.
                if (StringsKt.isBlank(text)) {
                    ((TextInputLayout) pair.getFirst()).setError("Введите пароль");
                    return;
                }
                AuthFlowController controller = (AuthFlowController) this.source;
                StyledDialog dialog = (StyledDialog) this.callback;
                AuthFlowController.setInProgress(dialog, true);
                BuildersKt.launch((ContextScope) controller.third, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new TotpSetupTask(controller, pair, dialog, (AppCompatTextView) this.view));
                return;
            }
        }
    }
}
