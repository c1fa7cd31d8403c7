/*
 * Builds and shows the account security dialogs, choosing among a password change form, a
 * two-factor enable or disable form picked from the account's current state, or navigation to the
 * settings screen. Each dialog is built from a layout taken from the controller's ViewFactory,
 * secret input fields from createSecretInputField and an error label from the controller. The
 * finished StyledDialog is stored in the controller's extra field and given a show listener and a
 * dismiss listener that both receive the same fields. It then has preventScreenshots applied and
 * is shown. While the account is pending nothing is built, and every path returns the unit value
 * a4.y_2.a.
 */
package app.ui2;

import androidx.appcompat.widget.AppCompatTextView;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function0;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import app.account.AuthFlowController;
import app.helpdesk.Account;
import app.mail.DismissCallback;
import app.mail.Route;
import app.mail.Screen;
import app.serial.ViewFactory;
import ru.elmelia.nativeapp.MainActivity;

/**
 * Runs one of three actions, chosen by kind, when invoked through n4.a_2.a(): 0 for the password
 * change, 1 for the two-factor toggle, and anything else for opening settings.
 */
public final class PasswordDialogAction implements Function0 {

    /**
     * Picks the branch in a(); every value other than 0 and 1 falls through to the settings
     * navigation.
     */
    public final int kind;
    public final AuthFlowController owner;

    public PasswordDialogAction(AuthFlowController owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            // パスワード変更ダイアログ
            case 0: {
                AuthFlowController ctrl = owner;
                // The cast requires ctrl.first to hold an Account; a pending account makes this
                // branch a no-op that still returns the unit value.
                final Account currentUser = (Account) ctrl.second;
                if (!currentUser.pending) {
                    final ViewGroup layout = ((ViewFactory) ctrl.fourth).column(0);
                    Pair oldPwd = AuthFlowController.createSecretInputField(ctrl, "Текущий пароль", true, false, 4);
                    Pair newPwd = AuthFlowController.createSecretInputField(ctrl, "Новый пароль", true, false, 4);
                    Pair confirmPwd = AuthFlowController.createSecretInputField(ctrl, "Повторите новый пароль", true, false, 4);
                    // The code field is only created when two-factor is already on, so other users
                    // see three fields; the null it leaves is dropped from the list below.
                    final Pair totpInput = currentUser.twoFactor
                            ? AuthFlowController.createSecretInputField(ctrl, "Код из приложения", false, true, 2)
                            : null;

                    // null の入力欄は一覧から除かれる
                    ArrayList<Pair> views = (ArrayList<Pair>) ArraysKt.filterNotNull(new Pair[]{oldPwd, newPwd, confirmPwd, totpInput});
                    // Each field's view, held in g, is added in array order, so the screen shows
                    // the current password, then the new one, then the confirmation, then the
                    // optional code.
                    for (Pair p : views) {
                        layout.addView((View) p.getFirst());
                    }

                    // The error label goes last, below the inputs, and the same label is passed to
                    // the show listener so messages appear inside the dialog.
                    final AppCompatTextView errorLabel = ctrl.createSecurityErrorView();
                    layout.addView(errorLabel);

                    DialogBuilder builder = new DialogBuilder((MainActivity) ctrl.first);
                    builder.title = "Смена пароля";
                    builder.customView = layout;
                    builder.setNegativeButton("Отмена", null);
                    // Both buttons are created with null listeners here; the dialog, all four
                    // fields and the error label are handed to DialogShowListener6 instead.
                    builder.setPositiveButton("Сохранить", null);

                    StyledDialog d = builder.create();
                    // Stores the live dialog on the controller before showing it, replacing
                    // whatever dialog was kept there before.
                    ctrl.fifth = d;
                    d.setOnShowListener(new DialogShowListener6(ctrl, oldPwd, newPwd, confirmPwd, totpInput, d, errorLabel));
                    d.setOnDismissListener(new ClearInputsOnDismiss(oldPwd, newPwd, confirmPwd, totpInput));
                    AuthFlowController.preventScreenshots(d);
                    d.show();
                }
                return Unit.INSTANCE;
            }

            // 二段階認証の有効化／無効化
            case 1: {
                final AuthFlowController ctrl = owner;
                final Account currentUser = (Account) ctrl.second;
                if (!currentUser.pending) {
                    MainActivity activity = (MainActivity) ctrl.first;
                    ViewFactory builder = (ViewFactory) ctrl.fourth;
                    // With two-factor off, the dialog only asks for the current password to start
                    // enabling it; the branch further down asks for both the password and a code
                    // to turn it off.
                    if (!currentUser.twoFactor) {
                        final ViewGroup layout = builder.column(0);
                        layout.addView(ViewFactory.createText((ViewFactory) ctrl.fourth, "Подтвердите пароль для подключения защиты.", 13, true, false, 8));
                        Pair p = AuthFlowController.createSecretInputField(ctrl, "Текущий пароль", true, false, 4);
                        layout.addView((View) p.getFirst());
                        final AppCompatTextView errorLabel = ctrl.createSecurityErrorView();
                        layout.addView(errorLabel);
                        DialogBuilder dialog = new DialogBuilder(activity);
                        dialog.title = "Двухфакторная защита";
                        dialog.customView = layout;
                        dialog.setNegativeButton("Отмена", null);
                        dialog.setPositiveButton("Продолжить", null);
                        final StyledDialog d = dialog.create();
                        ctrl.fifth = d;
                        d.setOnShowListener(new DialogShowListener5(ctrl, d, p, errorLabel));
                        // The enable path passes its single password field to
                        // DismissCleanupListener with mode 10, while the disable path passes both
                        // fields to DismissCallback with mode 3.
                        d.setOnDismissListener(new DismissCleanupListener(10, p));
                        AuthFlowController.preventScreenshots(d);
                        d.show();
                        // Returning here keeps the disable dialog below from also being built for
                        // the same call.
                        return Unit.INSTANCE;
                    }

                    final ViewGroup layout = builder.column(0);
                    Pair p = AuthFlowController.createSecretInputField(ctrl, "Текущий пароль", true, false, 4);
                    final Pair totp = AuthFlowController.createSecretInputField(ctrl, "Код из приложения", false, true, 2);
                    layout.addView((View) p.getFirst());
                    layout.addView((View) totp.getFirst());
                    final AppCompatTextView errorLabel = ctrl.createSecurityErrorView();
                    layout.addView(errorLabel);

                    DialogBuilder dialog = new DialogBuilder(activity);
                    dialog.title = "Отключить двухфакторную защиту?";
                    dialog.customView = layout;
                    dialog.setNegativeButton("Отмена", null);
                    dialog.setPositiveButton("Отключить", null);
                    final StyledDialog d = dialog.create();
                    ctrl.fifth = d;
                    d.setOnShowListener(new DialogShowListener7(ctrl, d, p, totp, errorLabel));
                    d.setOnDismissListener(new DismissCallback(3, p, totp));
                    AuthFlowController.preventScreenshots(d);
                    d.show();
                }
                return Unit.INSTANCE;
            }

            // 設定画面へ移動
            default: {
                MainActivity main = (MainActivity) owner.first;
                // Opens the settings screen through the activity's view model; all the other Route
                // arguments are fixed values.
                main.getViewModel().navigate(new Route(Screen.SETTINGS, 5, null, null, null, false, null, null, false, 2044));
                return Unit.INSTANCE;
            }
        }
    }
}
