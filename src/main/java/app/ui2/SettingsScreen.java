/*
 * Builds and drives the sign-in screen as an AuthScreen. The constructor lays out two steps: a
 * credentials step (login, password, an optional server field and a remember checkbox) and a
 * verification step (account label, code boxes and status), followed by error text, buttons and
 * links. submit validates the fields and starts LoginVerificationSuspend on the activity's
 * MainViewModel. bind redraws everything from each AppState it is given. lastStep, lastError and
 * lastVerified remember what the previous bind saw, so clearing inputs, the shake on a rejected
 * code and the success pulse happen once per change, not on every state.
 */
package app.ui2;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelKt;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

import disk.cache.ActionHandler;
import com.google.android.material.checkbox.MaterialCheckBox;
import app.helpdesk.LoginChallenge;
import ru.elmelia.nativeapp.MainActivity;
import ru.elmelia.nativeapp.R;
import app.mail.AppState;
import app.mail.FieldTextWatcher;
import app.mail.LoginVerificationSuspend;
import app.mail.MainViewModel;
import app.serial.ViewFactory;
import androidx.appcompat.widget.AppCompatEditText;
import kotlinx.coroutines.flow.StateFlow;
import androidx.appcompat.widget.AppCompatTextView;

public final class SettingsScreen implements PanelContent {
    public final MainActivity activity;
    public final ViewFactory viewFactory;
    public final NestedScrollView scrollView;
    public final AppCompatTextView titleText;
    public final AppCompatTextView subtitleText;
    public final LinearLayout credentialsLayout;
    public final LinearLayout verificationLayout;
    /**
     * The code reads g as this field's TextInputLayout and h as its TextInputEditText; the same
     * holds for the login and password fields.
     */
    public final Pair serverField;
    public final Pair loginField;
    public final Pair passwordField;
    public final MaterialCheckBox rememberCheckBox;
    public final CodeInputView codeInput;
    public final AppCompatTextView accountLabel;
    public final AppCompatTextView statusText;
    public final AppCompatTextView errorText;
    public final MaterialButton loginButton;
    public final LinearLayout linksLayout;
    public final MaterialButton backButton;
    public final MaterialButton retryButton;
    public final AppCompatTextView infoText;
    /**
     * The challenge seen by the previous bind. Any change, including to or from null, clears the
     * password and code inputs once.
     */
    public LoginChallenge lastStep;
    /**
     * The previous loginVerified value, so the success animation plays only on the false-to-true
     * transition.
     */
    public boolean lastVerified;
    /**
     * The previous error, so repeating the same error does not clear or shake the code boxes
     * again.
     */
    public String lastError;

    public SettingsScreen(MainActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "a");
        this.activity = activity;
        this.viewFactory = new ViewFactory(activity, 5);
        LinearLayout content = this.viewFactory.column(18);
        content.setGravity(17);
        content.setFocusableInTouchMode(true);
        this.scrollView = this.viewFactory.scroll(content);
        AppCompatTextView title = ViewFactory.label(this.viewFactory, "Nimbo", 30, false, true, 4);
        title.setGravity(17);
        this.titleText = title;
        AppCompatTextView subtitle = ViewFactory.label(this.viewFactory, "Войдите с вашим логином и паролем", 16, true, false, 8);
        subtitle.setGravity(17);
        this.subtitleText = subtitle;
        LinearLayout credentials = this.viewFactory.column(0);
        credentials.setTag("login_credentials");
        this.credentialsLayout = credentials;
        LinearLayout verification = this.viewFactory.column(0);
        verification.setTag("login_verification");
        // The verification step starts GONE (8); bind swaps it with the credentials step according
        // to whether a challenge is pending.
        verification.setVisibility(8);
        this.verificationLayout = verification;
        this.serverField = ViewFactory.field(this.viewFactory, "Сервер", false, true, 2);
        this.loginField = ViewFactory.field(this.viewFactory, "Логин", false, true, 2);
        this.passwordField = ViewFactory.field(this.viewFactory, "Пароль", false, true, 2);
        MaterialCheckBox rememberBox = new MaterialCheckBox(activity, null);
        rememberBox.setText("Запомнить это устройство");
        rememberBox.setTextSize(15.0F);
        rememberBox.setTextColor(this.viewFactory.color(R.color.text_secondary));
        // The initial checkbox state comes from the view model; submit writes it back only on the
        // first step.
        rememberBox.setChecked(activity.getViewModel().rememberDevice);
        this.rememberCheckBox = rememberBox;
        this.codeInput = new CodeInputView(activity, new ActionHandler(6, this));
        AppCompatTextView account = ViewFactory.label(this.viewFactory, "", 13, true, false, 8);
        account.setGravity(17);
        this.accountLabel = account;
        AppCompatTextView status = ViewFactory.label(this.viewFactory, "", 13, true, false, 8);
        status.setGravity(17);
        // A polite live region (1) lets screen readers announce status changes without the user
        // moving focus.
        status.setAccessibilityLiveRegion(1);
        this.statusText = status;
        AppCompatTextView error = ViewFactory.label(this.viewFactory, "", 13, false, false, 12);
        error.setTextColor(this.viewFactory.color(R.color.error));
        error.setVisibility(8);
        error.setTag("login_error");
        error.setAccessibilityLiveRegion(1);
        this.errorText = error;
        MaterialButton login = this.viewFactory.button("Войти", true, new SupportActionRunnable(this, 0));
        login.setTextSize(16.0F);
        login.setCornerRadius(this.viewFactory.dp(14));
        this.loginButton = login;
        LinearLayout links = this.viewFactory.column(0);
        links.setGravity(1);
        this.linksLayout = links;
        this.backButton = this.viewFactory.button("Назад к входу", false, new SupportActionRunnable(this, 1));
        this.retryButton = this.viewFactory.button("Повторить подключение", true, new SupportActionRunnable(this, 2));
        AppCompatTextView info = ViewFactory.label(this.viewFactory, "", 13, true, false, 8);
        info.setGravity(17);
        this.infoText = info;
        ImageView logo = new ImageView(activity);
        logo.setImageResource(R.drawable.login_logo);
        logo.setScaleType(ImageView.ScaleType.CENTER);
        // Setting accessibility importance to 2 (no) makes screen readers skip the logo.
        logo.setImportantForAccessibility(2);
        content.addView(this.viewFactory.spacer(16));
        content.addView(logo, new LinearLayout.LayoutParams(this.viewFactory.dp(126), this.viewFactory.dp(126)));
        content.addView(this.viewFactory.spacer(12));
        content.addView(this.titleText);
        content.addView(this.viewFactory.spacer(10));
        content.addView(this.subtitleText);
        content.addView(this.viewFactory.spacer(24));
        LinearLayout form = this.viewFactory.column(0);
        // Order inside credentials is login, password, the hidden server field, then the checkbox
        // at 44dp height.
        credentials.addView((View) this.loginField.getFirst());
        credentials.addView((View) this.passwordField.getFirst());
        final TextInputLayout serverLayout = (TextInputLayout) this.serverField.getFirst();
        // The server field starts hidden. It is revealed just below for a non-default saved
        // server, or by submit when it is left empty.
        serverLayout.setVisibility(8);
        credentials.addView(serverLayout);
        credentials.addView(this.rememberCheckBox, new LinearLayout.LayoutParams(-1, this.viewFactory.dp(44)));
        verification.addView(this.accountLabel);
        verification.addView(this.viewFactory.spacer(12));
        verification.addView(this.codeInput, new LinearLayout.LayoutParams(-1, this.viewFactory.dp(53)));
        verification.addView(this.viewFactory.spacer(12));
        verification.addView(this.statusText);

        form.addView(credentials);
        form.addView(verification);
        form.addView(this.errorText);
        // -1 is MATCH_PARENT, so the login button spans the form width at 56dp with a 10dp top
        // margin.
        LinearLayout.LayoutParams loginParams = new LinearLayout.LayoutParams(-1, this.viewFactory.dp(56));
        loginParams.topMargin = this.viewFactory.dp(10);
        form.addView(this.loginButton, loginParams);
        LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(-1, this.viewFactory.dp(44));
        backParams.topMargin = this.viewFactory.dp(8);
        form.addView(this.backButton, backParams);
        form.addView(this.infoText);
        form.addView(this.retryButton);
        content.addView(form, new LinearLayout.LayoutParams(-1, -2));
        content.addView(this.viewFactory.spacer(12));
        links.addView(createLink("О сервисе", R.color.text_secondary, new SupportActionRunnable(this, 3)));
        links.addView(createLink("Подключиться к другому серверу", R.color.primary, new SupportActionRunnable(this, 4)));
        content.addView(links);
        content.addView(this.viewFactory.spacer(12));
        TextInputEditText serverInput = (TextInputEditText) this.serverField.getSecond();
        String savedServer = activity.getViewModel().savedServer;
        // An empty saved server falls back to the default base URL without its trailing slash
        serverInput.setText(StringsKt.isBlank(savedServer) ? StringsKt.trimEnd(activity.getViewModel().currentRepository().api.baseUrl.toString(), new char[]{'/'}) : savedServer);
        // The field is revealed only when a saved server exists and differs from the default base
        // URL without its trailing slash. A saved value equal to that trimmed base URL keeps the
        // field hidden.
        if (!StringsKt.isBlank(activity.getViewModel().savedServer) && !Intrinsics.areEqual(activity.getViewModel().savedServer, StringsKt.trimEnd(activity.getViewModel().currentRepository().api.baseUrl.toString(), new char[]{'/'}))) {
            serverLayout.setVisibility(0);
        }
        TextInputEditText loginInput = (TextInputEditText) this.loginField.getSecond();
        loginInput.setText(activity.getViewModel().savedUsername);
        // Input type 17 is text with the URI variation. 145 is text with the visible-password
        // variation, so the login text stays readable.
        serverInput.setInputType(17);
        loginInput.setInputType(145);
        loginInput.setAutofillHints("username");
        // IME action 5 (next) moves from login to password. The password's action 2 (go) is
        // handled by the editor listener below.
        loginInput.setImeOptions(5);
        TextInputEditText passwordInput = (TextInputEditText) this.passwordField.getSecond();
        // 129 is text with the password variation, which masks the input; end icon mode 1 adds the
        // show/hide password toggle.
        passwordInput.setInputType(129);
        passwordInput.setAutofillHints("password");
        ((TextInputLayout) this.passwordField.getFirst()).setEndIconMode(1);
        passwordInput.setImeOptions(2);
        // Each field gets its own watcher, built with that field's layout and this screen.
        for (Pair pair : (List<Pair>) CollectionsKt.listOf(new Pair[]{this.serverField, this.loginField, this.passwordField})) {
            TextInputLayout layout = (TextInputLayout) pair.getFirst();
            ((TextInputEditText) pair.getSecond()).addTextChangedListener(new FieldTextWatcher(layout, this, 2));
        }
        ((TextInputEditText) this.passwordField.getSecond()).setOnEditorActionListener(new EditorActionListener(2, this));
        this.codeInput.getInput().addTextChangedListener(new DispatchingTextWatcher(10, this));
    }

    /**
     * Builds a tappable text link with colour resource i, 12dp by 8dp padding and a 44dp minimum
     * height. Clicks run action through ActionClickListener.
     */
    public final AppCompatTextView createLink(String text, int i, Function0 action) {
        AppCompatTextView appTextView = ViewFactory.label(this.viewFactory, text, 14, false, false, 12);
        ViewFactory viewFactory2 = this.viewFactory;
        appTextView.setTextColor(viewFactory2.color(i));
        appTextView.setPadding(viewFactory2.dp(12), viewFactory2.dp(8), viewFactory2.dp(12), viewFactory2.dp(8));
        appTextView.setMinHeight(viewFactory2.dp(44));
        appTextView.setGravity(17);
        appTextView.setFocusable(true);
        appTextView.setOnClickListener(v -> action.invoke());
        return appTextView;
    }

    /**
     * Validates and submits the form; str is the verification code. Nothing happens while the
     * state is busy, or during verification unless str has exactly 6 characters, so a 5-digit
     * partial code returns at once. On the first step str is passed along unchecked.
     */
    public final void submit(String str) {
        MainActivity mainActivity = this.activity;
        AppState appState = (AppState) mainActivity.getViewModel().uiState.getValue();
        if (!appState.busy) {
            LoginChallenge challenge = appState.challenge;
            if (challenge == null || str.length() == 6) {
                Pair server = this.serverField;
                Editable text = ((TextInputEditText) server.getSecond()).getText();
                // A blank server also unhides its field, since the constructor may have hidden it;
                // otherwise the error would sit on an invisible layout.
                if (text == null || StringsKt.isBlank(text)) {
                    ((TextInputLayout) server.getFirst()).setVisibility(0);
                    ((TextInputLayout) server.getFirst()).setError("Укажите адрес сервера");
                    return;
                }
                Pair login = this.loginField;
                // Login and password are required only on the first step. During verification
                // their earlier contents are sent again together with the code.
                if (challenge == null) {
                    Editable text2 = ((TextInputEditText) login.getSecond()).getText();
                    if (text2 == null || StringsKt.isBlank(text2)) {
                        ((TextInputLayout) login.getFirst()).setError("Укажите логин");
                        return;
                    }
                }
                Pair password = this.passwordField;
                if (challenge == null) {
                    Editable text3 = ((TextInputEditText) password.getSecond()).getText();
                    if (text3 == null || StringsKt.isBlank(text3)) {
                        ((TextInputLayout) password.getFirst()).setError("Укажите пароль");
                        return;
                    }
                }
                MainViewModel viewModel = mainActivity.getViewModel();
                String serverAddress = String.valueOf(((TextInputEditText) server.getSecond()).getText());
                // Only the username goes through I0; the server and password are sent exactly as
                // typed.
                String trim = StringsKt.trim(String.valueOf(((TextInputEditText) login.getSecond()).getText())).toString();
                String passwordValue = String.valueOf(((TextInputEditText) password.getSecond()).getText());
                boolean remember = this.rememberCheckBox.isChecked();
                Intrinsics.checkNotNullParameter(trim, "username");
                Intrinsics.checkNotNullParameter(str, "code");
                // Saved before the launch, so the constructor prefills these values the next time
                // the screen is built, even if the login fails.
                viewModel.savedUsername = trim;
                viewModel.savedServer = serverAddress;
                StateFlow stateFlow = viewModel.uiState;
                // Busy is checked again on mutableState, the view model's own flow, right before
                // the launch.
                if (!((AppState) stateFlow.getValue()).busy) {
                    // rememberDevice follows the checkbox only on the first step; during
                    // verification the value chosen earlier stands.
                    if (((AppState) stateFlow.getValue()).challenge == null) {
                        viewModel.rememberDevice = remember;
                    }
                    BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LoginVerificationSuspend(viewModel, serverAddress, trim, passwordValue, str));
                }
            }
        }
    }

    @Override
    public final void reload() {
    }

    @Override
    public final void bind(AppState s) {
        Intrinsics.checkNotNullParameter(s, "state");
        LoginChallenge challenge = s.challenge;
        boolean z = challenge != null;
        boolean z2 = s.restoring || s.restoreError != null;
        this.titleText.setText(z ? "Подтверждение входа" : "Nimbo");
        String method = challenge != null ? challenge.method : null;
        // The subtitle follows the challenge method. 'totp' and 'email' get their own hints, null
        // means the first step, and any other method asks for the code from the chat on an already
        // signed-in device.
        this.subtitleText.setText(Intrinsics.areEqual(method, "totp") ? "Введите код из приложения-аутентификатора" : Intrinsics.areEqual(method, "email") ? "Введите код из письма от Nimbo" : method == null ? "Войдите с вашим логином и паролем" : "Введите код из чата Nimbo на устройстве, где вы уже вошли");
        // With neither flag set, the credentials, links and login button show. With a challenge
        // alone, verification and the back button show. With restoring or restoreError, all of
        // these hide.
        this.credentialsLayout.setVisibility(z || z2 ? 8 : 0);
        this.linksLayout.setVisibility(this.credentialsLayout.getVisibility());
        this.verificationLayout.setVisibility((z && !z2) ? 0 : 8);
        this.accountLabel.setText("@" + ((TextInputEditText) this.loginField.getSecond()).getText());
        // The label is hidden when the login text is null or fails the same n0 check that submit
        // uses.
        this.accountLabel.setVisibility((((TextInputEditText) this.loginField.getSecond()).getText() == null || StringsKt.isBlank(((TextInputEditText) this.loginField.getSecond()).getText())) ? 8 : 0);
        for (TextInputLayout layout : (List<TextInputLayout>) CollectionsKt.listOf(new TextInputLayout[]{(TextInputLayout) this.loginField.getFirst(), (TextInputLayout) this.passwordField.getFirst(), (TextInputLayout) this.serverField.getFirst()})) {
            // Disabling every layout while busy keeps the inputs from being edited while a request
            // is running.
            layout.setEnabled(!s.busy);
        }
        final boolean busy = s.busy;
        this.rememberCheckBox.setEnabled(!busy);
        this.codeInput.getInput().setEnabled(!busy);
        this.loginButton.setVisibility((z || z2) ? 8 : 0);
        this.loginButton.setEnabled(!busy);
        this.loginButton.setText(busy ? "Подождите…" : "Войти");
        this.backButton.setVisibility((z && !z2) ? 0 : 8);
        this.backButton.setEnabled(!busy);
        // A running restore takes priority over a stored restoreError for the message; with
        // neither, the text is empty but hidden anyway because z2 is false.
        this.infoText.setText(s.restoring ? "Подключаемся к Nimbo…" : s.restoreError == null ? "" : s.restoreError);
        this.infoText.setVisibility(z2 ? 0 : 8);
        this.retryButton.setVisibility(s.restoreError != null ? 0 : 8);
        // The status message has a priority order: verified first, then busy, then the hint that
        // login continues after the sixth digit.
        this.statusText.setText(s.loginVerified ? "Код подтверждён" : busy ? "Проверяем код…" : "Вход продолжится после шестой цифры");
        this.statusText.setTextColor(this.viewFactory.color(s.loginVerified ? R.color.success : R.color.text_secondary));
        final String error = s.error;
        this.errorText.setText(error != null ? error : "");
        this.errorText.setVisibility(error == null ? 8 : 0);
        AppCompatEditText codeField = this.codeInput.input;
        // When the challenge is new, replaced or cleared, the password and code are wiped once, so
        // stale input does not carry into the next step. The code field is focused only when a
        // challenge is present.
        if (!Intrinsics.areEqual(challenge, this.lastStep)) {
            this.lastStep = challenge;
            Editable passwordText = ((TextInputEditText) this.passwordField.getSecond()).getText();
            if (passwordText != null) {
                passwordText.clear();
            }
            Editable codeText = codeField.getText();
            if (codeText != null) {
                codeText.clear();
            }
            if (z) {
                codeField.requestFocus();
                codeField.post(new EndActionRunnable(15, this.codeInput));
            }
        }
        // The code boxes react only to a new non-null error while a challenge is shown. Errors on
        // the first step leave the code input alone.
        if (error != null && !error.equals(this.lastError) && z) {
            // For a rejected code, the boxes are cleared, marked with state -1, refocused, and
            // shaken through the offsets 0, 8, -7, 5 and 0 dp.
            if (s.loginCodeRejected) {
                Editable codeText = codeField.getText();
                if (codeText != null) {
                    codeText.clear();
                }
                this.codeInput.validationState = -1;
                this.codeInput.updateDigits();
                codeField.requestFocus();
                codeField.post(new EndActionRunnable(15, this.codeInput));
                // Shake the code boxes horizontally
                ViewFactory factory = this.codeInput.viewFactory;
                this.codeInput.animateProperty("translationX", 0.0F, factory.dp(8), -(float) factory.dp(7), factory.dp(5), 0.0F);
            } else {
                Editable codeText = codeField.getText();
                if (codeText != null) {
                    codeText.clear();
                }
            }
        }
        // Runs only on the false-to-true verified transition: it sets state 1, hides the keyboard
        // and pulses the width 1 → 1.035 → 1.
        if (s.loginVerified && !this.lastVerified) {
            this.codeInput.validationState = 1;
            this.codeInput.updateDigits();
            this.codeInput.getContext().getSystemService(InputMethodManager.class).hideSoftInputFromWindow(codeField.getWindowToken(), 0);
            this.codeInput.animateProperty("scaleX", 1.0F, 1.035F, 1.0F);
        }
        // These are stored last so that every comparison above sees the previous call's values.
        this.lastError = error;
        this.lastVerified = s.loginVerified;
    }

    @Override
    public final boolean onBackPressed() {
        MainActivity activity = this.activity;
        AppState value = (AppState) activity.getViewModel().uiState.getValue();
        if (value.challenge == null || value.busy) {
            return false;
        }
        activity.getViewModel().dismissChallenge();
        return true;
    }

    @Override
    public final View getView() {
        // The scroll view is the root; the whole layout built in the constructor is nested inside
        // it.
        return this.scrollView;
    }
}
