/*
 * Handles the submit click of a password-change dialog driven by AuthFlowController. It checks the
 * current, new and confirmation fields and an optional six-digit code. If the view model is idle
 * and the account has no pending change, it stops the view model's background jobs, disables sync,
 * marks the state busy and launches LoginFlow with the entered values. Results and refusals come
 * back through a MessageCallback that holds the dialog, the owner and the error label.
 */
package app.ui2;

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
import widgets.AppTextView;

public final class ChangePasswordClickListener implements View.OnClickListener {
    /**
     * The code reads g as each field's TextInputLayout and h as its EditText.
     */
    public final a4.j_2 currentField;
    public final a4.j_2 nextField;
    public final AuthFlowController owner;
    public final AppTextView errorLabel;
    public final a4.j_2 confirmField;
    /**
     * May be null when the dialog has no code step; null skips the six-digit check and sends an
     * empty code.
     */
    public final a4.j_2 codeField;
    public final PasswordDialog loading;

    public ChangePasswordClickListener(AuthFlowController authFlowController, a4.j_2 pair, a4.j_2 pair2, a4.j_2 pair3, a4.j_2 pair4, PasswordDialog dialog, AppTextView appTextView) {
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
        Editable currentText = ((EditText) this.currentField.h).getText();
        o4.h_2.d(currentText, "getText(...)");
        if (!w4.i_2.n0(currentText)) {
            Editable nextText = ((EditText) this.nextField.h).getText();
            o4.h_2.d(nextText, "getText(...)");
            if (!w4.i_2.n0(nextText)) {
                // This is an exact string comparison. Because the new password is non-blank here,
                // a blank confirmation always fails.
                if (!o4.h_2.a(((EditText) this.nextField.h).getText().toString(), ((EditText) this.confirmField.h).getText().toString())) {
                    ((TextInputLayout) this.confirmField.g).setError("Пароли не совпадают");
                    return;
                }
                a4.j_2 pair = this.codeField;
                // The code must have exactly 6 characters; with 5, the code layout shows the
                // six-digit error instead.
                if (pair == null || ((EditText) pair.h).getText().length() == 6) {
                    // Called before the busy and account checks, so it also runs when the request
                    // is refused further down.
                    AuthFlowController.setDialogButtonsEnabled(this.loading, true);
                    MainViewModel viewModel = ((MainActivity) this.owner.primary).getViewModel();
                    String string = ((EditText) this.currentField.h).getText().toString();
                    String string2 = ((EditText) this.nextField.h).getText().toString();
                    String string3 = ((EditText) this.confirmField.h).getText().toString();
                    EditText editText;
                    Editable codeText;
                    if (pair != null && (editText = (EditText) pair.h) != null) {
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
                    MessageCallback callback = new MessageCallback(this.loading, this.owner, this.errorLabel, 2);
                    o4.h_2.e(string, "current");
                    o4.h_2.e(string2, "next");
                    o4.h_2.e(string3, "confirm");
                    B4.Q_2 stateFlow = viewModel.mutableState;
                    if (!((AppState) stateFlow.getValue()).busy) {
                        Account account = ((AppState) stateFlow.getValue()).account;
                        // The request is refused while busy, without an account, or while
                        // account.pendingChange is set. All three cases end in the wait message
                        // below.
                        if (account != null && !account.pendingChange) {
                            // Each non-null job in pollJob, refreshJob and restoreJob receives
                            // a(null), and only then is sync switched off.
                            y4.n0_2 job = viewModel.pollJob;
                            if (job != null) {
                                job.a(null);
                            }
                            y4.n0_2 job2 = viewModel.refreshJob;
                            if (job2 != null) {
                                job2.a(null);
                            }
                            y4.n0_2 job3 = viewModel.restoreJob;
                            if (job3 != null) {
                                job3.a(null);
                            }
                            viewModel.syncController.setEnabled(false);
                            Object value;
                            // Retry until the busy state is stored atomically
                            while (!stateFlow.p(value = stateFlow.getValue(),
                                    AppState.copy((AppState) value, 0, false, null, null, null, false, false, null, false,
                                    true, null, null, null, null, null, 0, null, null, null, null, 0, null, false,
                                    null, null, null, null, null, null, false, null, null, null, null, null, null,
                                    null, null, null, -769, 127))) {}
                            // The launched job is kept in actionJob, and LoginFlow receives
                            // callback so it can report the outcome.
                            viewModel.actionJob = y4.y_2.y(ViewModelKt.getViewModelScope(viewModel), null, null,
                                    new LoginFlow(viewModel, callback, string, string2, string3, code, null), 3);
                            return;
                        }
                    }
                    callback.j("Дождитесь завершения текущего действия");
                    return;
                }
                ((TextInputLayout) pair.g).setError("Введите 6 цифр");
                return;
            }
        }
        AuthFlowController.setTextOrFallback(errorLabel, "Заполните поля пароля");
    }
}
