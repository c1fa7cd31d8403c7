/*
 * Runs one of five login-screen actions, picked by the mode given at construction, and always
 * returns the unit value. Modes 0 to 2 forward to the screen or its view model, and mode 3 shows
 * an about dialog. Any other mode toggles the custom server field, but only while the app state is
 * not busy.
 */
package app.ui2;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;
import android.widget.TextView;

import app.mail.AppState;
import app.mail.DialogActionHandler;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.elmelia.nativeapp.MainActivity;

public final class SupportActionRunnable implements Function0 {
    public final int mode;
    public final SettingsScreen screen;

    public SupportActionRunnable(SettingsScreen loginScreen, int i) {
        this.mode = i;
        this.screen = loginScreen;
    }

    @Override // Function0
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        SettingsScreen loginScreen = this.screen;
        switch (this.mode) {
            case 0:
                // Submits an empty code string.
                loginScreen.submit("");
                return unit;
            case 1:
                loginScreen.activity.getViewModel().dismissChallenge();
                return unit;
            case 2:
                loginScreen.activity.getViewModel().startInitialLoad();
                return unit;
            case 3: {
                // Builds an about dialog: the neutral button is handled by DialogActionHandler in
                // mode 8 with this screen, and the positive button has a null listener, so it only
                // closes the dialog.
                DialogBuilder builder = new DialogBuilder(loginScreen.activity);
                builder.title = "Ventora";
                builder.message = "Заявки в поддержку, сообщения и рабочие документы. Версия Android-приложения 0.1.50.";
                builder.setNeutralButton("Конфиденциальность", new DialogActionHandler(8, loginScreen));
                builder.setPositiveButton("Закрыть", null);
                builder.show();
                return unit;
            }
            default:
                // A tap is ignored while the state reports busy, so the server field cannot change
                // during a request.
                if (!((AppState) loginScreen.activity.getViewModel().uiState.getValue()).busy) {
                    Pair serverField = loginScreen.serverField;
                    int visibility = ((TextInputLayout) serverField.getFirst()).getVisibility();
                    Object editText = serverField.getSecond();
                    Object layout = serverField.getFirst();
                    // Visibility 0 is VISIBLE and 8 is GONE. Hiding the field resets its text;
                    // showing it gives the edit text focus.
                    if (visibility == 0) {
                        ((TextInputLayout) layout).setVisibility(8);
                        TextView view = (TextInputEditText) editText;
                        MainActivity activity = loginScreen.activity;
                        String customServer = activity.getViewModel().savedServer;
                        // Falls back to the configured server address without a trailing slash
                        view.setText(StringsKt.isBlank(customServer) ? StringsKt.trimEnd(activity.getViewModel().currentRepository().api.baseUrl.toString(), new char[]{'/'}) : customServer);
                    } else {
                        ((TextInputLayout) layout).setVisibility(0);
                        ((TextInputEditText) editText).requestFocus();
                    }
                }
                return unit;
        }
    }
}
