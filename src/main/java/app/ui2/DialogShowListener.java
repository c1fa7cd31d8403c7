/*
 * Runs window and view setup when a dialog appears, with kind choosing the target: 0 is a
 * CallDialog, 1 a TelegramLinkPanel, and any other value a ReactionsHost. Each branch casts target
 * to its type, so the kind given at construction must match the object.
 */
package app.ui2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import app.call.ReactionsHost;
import app.serial.ViewFactory;
import app.ui.util.AppUtils;
import kotlin.jvm.internal.Intrinsics;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final int kind;
    public final Object target;

    public DialogShowListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                CallDialog callDialog = (CallDialog) obj;
                Window window = callDialog.getWindow();
                FrameLayout frameLayout = callDialog.root;
                // Makes the call window fill the screen. A null window skips only this part, and
                // the root still gets its insets requested.
                if (window != null) {
                    window.setLayout(-1, -1);
                    AppUtils.setSystemBarsHidden(window, false);
                    WindowInsetsControllerCompat insetsController = new WindowInsetsControllerCompat(window, frameLayout);
                    insetsController.setAppearanceLightStatusBars(false);
                    insetsController.setAppearanceLightNavigationBars(false);
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
                    Q2.c_2 insetsHost = new Q2.c_2(frameLayout);
                    int i = Build.VERSION.SDK_INT;
                    r5.q_2 insetsController;
                    // Picks one of three R classes by SDK level (35 and up, 30 to 34, below 30).
                    // Each one gets the window and an insets host wrapping the dialog root.
                    if (i >= 35) {
                        insetsController = new R.r0_2(window, insetsHost);
                    } else if (i >= 30) {
                        insetsController = new R.q0_2(window, insetsHost);
                    } else {
                        insetsController = new R.p0_2(window, insetsHost);
                    }
                    insetsController.N(false);
                    insetsController.M(false);
*/
                }
                ViewCompat.requestApplyInsets(frameLayout);
                return;
            case 1:
                TelegramLinkPanel telegramLinkPanel = (TelegramLinkPanel) obj;
                StyledDialog styledDialog = (StyledDialog) telegramLinkPanel.dialog;
                if (styledDialog != null) {
                    // -1 is DialogInterface.BUTTON_POSITIVE. The handler is attached here because
                    // the button is looked up from the dialog once it is showing.
                    styledDialog.getButton(-1).setOnClickListener(new ViewClickListener(5, telegramLinkPanel));
                    return;
                } else {
                    // A dialog field that was never set ends in a thrown exception rather than a
                    // silent return.
                    Intrinsics.throwUninitializedPropertyAccessException("dialog");
                    throw null;
                }
            default:
                ReactionsHost reactionsHost = (ReactionsHost) obj;
                Window window2 = ((Dialog) reactionsHost.dialog).getWindow();
                if (window2 != null) {
                    window2.setLayout(-1, -1);
                    // Clearing the decor view's padding lets the full-screen layout reach the
                    // window edges.
                    window2.getDecorView().setPadding(0, 0, 0, 0);
                    AppUtils.setSystemBarsHidden(window2, false);
                }
                // Posted to the touch layout rather than run here, so it runs after this show
                // callback returns.
                DialogDismissRunnable dismissRunnable = new DialogDismissRunnable(reactionsHost, 1);
                reactionsHost.touchLayout.post(dismissRunnable);
                LinearLayout linearLayout = (LinearLayout) reactionsHost.panel;
                // The panel starts transparent, 8 dp lower and at 97% scale, then animates to its
                // resting state over 180 ms.
                linearLayout.setAlpha(0.0f);
                linearLayout.setTranslationY(((ViewFactory) reactionsHost.viewFactory).dp(8));
                linearLayout.setScaleX(0.97f);
                linearLayout.setScaleY(0.97f);
                linearLayout.animate().alpha(1.0f).translationY(0.0f).scaleX(1.0f).scaleY(1.0f).setDuration(180L).start();
                return;
        }
    }
}
