/*
 * Runs one settings-screen action chosen by kind. The actions are a logout confirmation dialog, a
 * notification permission request, opening the drawer, the system notification or
 * full-screen-intent settings pages, the privacy page from the site config, or an update check.
 * Every branch works through the screen's activity and returns the unit value a4.y_2.a.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import android.content.Intent;
import android.net.Uri;

import androidx.drawerlayout.widget.DrawerLayout;

import java.util.LinkedHashMap;

import bindings.ActivityMainBinding;
import app.mail.ListCallback;
import app.mail.UpdateChecker;
import ru.elmelia.nativeapp.MainActivity;
import ui.SettingsScreen;

public final class MenuActionRunner implements Function0 {

    public final SettingsScreen owner;
    /**
     * Values 0 to 5 pick specific actions; any other value runs the update check.
     */
    public final int kind;

    public MenuActionRunner(SettingsScreen owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        Unit u = Unit.INSTANCE;
        SettingsScreen screen = this.owner;
        switch (this.kind) {
            // ログアウト確認
            case 0: {
                MainActivity activity = screen.activity;
                LinkedHashMap userFieldLabels = UserViews.userFieldLabels;
                Intrinsics.checkNotNullParameter(activity, "a");
                DialogBuilder builder = new DialogBuilder(activity);
                builder.title = "Выйти из Chatterly?";
                builder.message = "Сеанс приложения на этом устройстве будет завершён.";
                builder.setNegativeButton("Отмена", null);
                // Only the positive button has a listener, a ListCallback in mode 1 on the
                // activity.
                builder.setPositiveButton("Выйти", new ListCallback(activity, 1));
                builder.show();
                return u;
            }
            case 1: {
                MainActivity act2 = screen.activity;
                act2.requestNotificationPermission();
                return u;
            }
            case 2: {
                MainActivity act3 = screen.activity;
                ActivityMainBinding b = act3.binding;
                // The binding must be set; if it is null, o4.h_2.i is called with its name and
                // throw null then raises a NullPointerException.
                if (b != null) {
                    ((DrawerLayout) b.drawerLayout).openDrawer(8388613); // END = 8388613
                    return u;
                }
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            case 3: {
                MainActivity act4 = screen.activity;
                Intent i = new Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                        .putExtra("android.provider.extra.APP_PACKAGE", act4.getPackageName());
                act4.startActivity(i);
                return u;
            }
            case 4: {
                MainActivity act5 = screen.activity;
                Intent i = new Intent("android.settings.MANAGE_APP_USE_FULL_SCREEN_INTENT",
                        Uri.parse("package:" + act5.getPackageName()));
                act5.startActivity(i);
                return u;
            }
            case 5: {
                MainActivity a = screen.activity;
                // The privacy link is built from the site held in the view model's config, so it
                // follows whatever site is configured.
                a.openLink(a.getViewModel().repository.api.resolveUrl("/privacy").toString());
                return u;
            }
            default: {
                // reviewState must already hold an UpdateChecker, whose check is started with
                // true.
                UpdateChecker updateChecker = (UpdateChecker) screen.activity.reviewState.getValue();
                updateChecker.checkForUpdate(true);
                return u;
            }
        }
    }
}
