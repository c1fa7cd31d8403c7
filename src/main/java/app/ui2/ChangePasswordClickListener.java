/*
 * Handles the submit click of a password-change dialog driven by AuthFlowController. It checks the
 * current, new and confirmation fields and an optional six-digit code. If the view model is idle
 * and the account has no pending change, it stops the view model's background jobs, disables sync,
 * marks the state busy and launches LoginFlow with the entered values. Results and refusals come
 * back through a MessageCallback that holds the dialog, the owner and the error label.
 */
package app.ui2;

import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.Pair;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.ViewModelKt;

import com.google.android.material.textfield.TextInputLayout;

import app.account.AuthFlowController;
import app.helpdesk.Account;
import ru.elmelia.nativeapp.MainActivity;
import app.mail.AppState;
import app.mail.LoginFlow;
import app.mail.MainViewModel;
import androidx.appcompat.widget.AppCompatTextView;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Job;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class ChangePasswordClickListener implements View.OnClickListener {
    /**
     * The code reads g as each field's TextInputLayout and h as its EditText.
     */
    public final Pair currentField;
    public final Pair nextField;
    public final AuthFlowController owner;
    public final AppCompatTextView errorLabel;
    public final Pair confirmField;
    /**
     * May be null when the dialog has no code step; null skips the six-digit check and sends an
     * empty code.
     */
    public final Pair codeField;
    public final StyledDialog loading;

    public ChangePasswordClickListener(AuthFlowController authFlowController, Pair pair, Pair pair2, Pair pair3, Pair pair4, StyledDialog dialog, AppCompatTextView appTextView) {
        this.currentField = pair;
        this.nextField = pair2;
        this.owner = authFlowController;
        errorLabel = appTextView;
        confirmField = pair3;
        this.codeField = pair4;
        this.loading = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The checks run in order: current password filled, new password filled, new equals
        // confirmation, then code length. A blank in either of the first two falls through to the
        // shared message at the end.
        Editable currentText = ((EditText) this.currentField.getSecond()).getText();
        Intrinsics.checkNotNullExpressionValue(currentText, "getText(...)");
        if (!StringsKt.isBlank(currentText)) {
            Editable nextText = ((EditText) this.nextField.getSecond()).getText();
            Intrinsics.checkNotNullExpressionValue(nextText, "getText(...)");
            if (!StringsKt.isBlank(nextText)) {
                // This is an exact string comparison. Because the new password is non-blank here,
                // a blank confirmation always fails.
                if (!Intrinsics.areEqual(((EditText) this.nextField.getSecond()).getText().toString(), ((EditText) this.confirmField.getSecond()).getText().toString())) {
                    ((TextInputLayout) this.confirmField.getFirst()).setError("Пароли не совпадают");
                    return;
                }
                Pair pair = this.codeField;
                // The code must have exactly 6 characters; with 5, the code layout shows the
                // six-digit error instead.
                if (pair == null || ((EditText) pair.getSecond()).getText().length() == 6) {
                    // Called before the busy and account checks, so it also runs when the request
                    // is refused further down.
                    AuthFlowController.setInProgress(this.loading, true);
                    MainViewModel viewModel = ((MainActivity) this.owner.first).getViewModel();
                    String string = ((EditText) this.currentField.getSecond()).getText().toString();
                    String string2 = ((EditText) this.nextField.getSecond()).getText().toString();
                    String string3 = ((EditText) this.confirmField.getSecond()).getText().toString();
                    EditText editText;
                    Editable codeText;
                    if (pair != null && (editText = (EditText) pair.getSecond()) != null) {
                        codeText = editText.getText();
                    } else {
                        codeText = null;
                    }
                    // String.valueOf turns a null Editable into the text "null". The pair == null
                    // check below resets it, and code then falls back to an empty string.
                    String string4 = String.valueOf(codeText);
                    if (pair == null) {
                        string4 = null;
                    }
                    String code = string4 == null ? "" : string4;
                    ActionCallback2 callback = new ActionCallback2(this.loading, this.owner, this.errorLabel, 2);
                    Intrinsics.checkNotNullParameter(string, "current");
                    Intrinsics.checkNotNullParameter(string2, "next");
                    Intrinsics.checkNotNullParameter(string3, "confirm");
                    MutableStateFlow stateFlow = viewModel.state;
                    if (!((AppState) stateFlow.getValue()).busy) {
                        Account account = ((AppState) stateFlow.getValue()).account;
                        // The request is refused while busy, without an account, or while
                        // account.pendingChange is set. All three cases end in the wait message
                        // below.
                        if (account != null && !account.pending) {
                            // Each non-null job in pollJob, refreshJob and restoreJob receives
                            // a(null), and only then is sync switched off.
                            Job job = viewModel.getPollJob();
                            if (job != null) {
                                job.cancel(null);
                            }
                            Job job2 = viewModel.getRefreshJob();
                            if (job2 != null) {
                                job2.cancel(null);
                            }
                            Job job3 = viewModel.getRestoreJob();
                            if (job3 != null) {
                                job3.cancel(null);
                            }
                            viewModel.notifications.setActive(false);
                            Object value;
                            // Retry until the busy state is stored atomically
                            while (!stateFlow.compareAndSet(value = stateFlow.getValue(),
                                    AppState.copy$default((AppState) value, 0, false, null, null, null, false, false, null, false,
                                    true, null, null, null, null, null, 0, null, null, null, null, 0, null, false,
                                    null, null, null, null, null, null, false, null, null, null, null, null, null,
                                    null, null, null, -769, 127))) {}
                            // The launched job is kept in actionJob, and LoginFlow receives
                            // callback so it can report the outcome.
                            LoginFlow flow = new LoginFlow(viewModel, callback, string, string2, string3, code);
                            viewModel.setActionJob(BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) flow));
                            return;
                        }
                    }
                    callback.invoke("Дождитесь завершения текущего действия");
                    return;
                }
                ((TextInputLayout) pair.getFirst()).setError("Введите 6 цифр");
                return;
            }
        }
        AuthFlowController.showError(errorLabel, "Заполните поля пароля");
    }
}
