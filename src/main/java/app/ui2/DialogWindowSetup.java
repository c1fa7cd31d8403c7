/*
 * Prepares a dialog's window when it is shown. It stretches the window to fill the screen, clears
 * the decor padding, keeps the system bars visible and sets the bar colors. It then picks an
 * insets controller for the platform level to choose light or dark bar icons. All inputs come
 * through the constructor, so one instance serves one dialog.
 */
package app.ui2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import androidx.core.view.WindowInsetsControllerCompat;

import java.util.List;

import app.ui.util.AppUtils;
import ru.elmelia.nativeapp.MainActivity;

public final class DialogWindowSetup implements DialogInterface.OnShowListener {
    public final Dialog dialog;
    public final boolean lightStatusBar;
    public final boolean lightNavigationBar;
    public final int statusBarColor;
    public final ViewGroup container;
    public final boolean fullscreen;
    public final MainActivity activity;

    public DialogWindowSetup(Dialog dialog, boolean lightStatusBar, boolean lightNavigationBar, int statusBarColor, ViewGroup container, boolean fullscreen, MainActivity activity) {
        this.dialog = dialog;
        this.lightStatusBar = lightStatusBar;
        this.lightNavigationBar = lightNavigationBar;
        this.statusBarColor = statusBarColor;
        this.container = container;
        this.fullscreen = fullscreen;
        this.activity = activity;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        Window window = this.dialog.getWindow();
        // Without a window nothing is changed, and the dialog keeps its default layout and bars.
        if (window != null) {
            // -1 is MATCH_PARENT for both width and height.
            window.setLayout(-1, -1);
            View decorView = window.getDecorView();
            boolean lightBars = false;
            decorView.setPadding(0, 0, 0, 0);
            AppUtils.setSystemBarsHidden(window, false);
            // 0 gives a transparent status bar; statusBarColor is used only when neither light
            // flag is set.
            window.setStatusBarColor((this.lightStatusBar || this.lightNavigationBar) ? 0 : this.statusBarColor);
            window.setNavigationBarColor(0);
            if (Build.VERSION.SDK_INT >= 29) {
                window.setStatusBarContrastEnforced(false);
                window.setNavigationBarContrastEnforced(false);
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
                d2.a_2.s(window);
                d2.a_2.m(window);
            }
            Q2.c_2 insetsController = new Q2.c_2(this.container);
            int sdk = Build.VERSION.SDK_INT;
            r5.q_2 controller;
            // The controller class is chosen by API level: 35 and above, 30 to 34, or older. Each
            // is built over the same window and the Q2.c_2 wrapper of the container.
            if (sdk >= 35) {
                controller = new R.r0_2(window, insetsController);
            } else if (sdk >= 30) {
                controller = new R.q0_2(window, insetsController);
            } else {
                controller = new R.p0_2(window, insetsController);
*/
            }
            WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(window, this.container);
            // Dark system bar icons only outside fullscreen and with a light theme.
            if (!this.fullscreen) {
                List list = ThemeManager.palettes;
                if (!ThemeManager.isDarkTheme(this.activity)) {
                    lightBars = true;
                }
            }
            controller.setAppearanceLightStatusBars(lightBars);
            controller.setAppearanceLightNavigationBars(controller.isAppearanceLightStatusBars());
        }
    }
}
