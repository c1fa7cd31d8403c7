/*
 * Reacts to a per-account notification switch. The new Boolean state is written to PushPreferences
 * under "enabled:" plus a key encoded from tag and the account's username. Turning the switch off
 * cancels the shown notifications whose tags pass the check against "native-event"; turning it on
 * asks the activity for notification permission.
 */
package app.ui2;

import android.app.NotificationManager;
import android.service.notification.StatusBarNotification;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Unit;
import app.helpdesk.Account;
import app.push.PushPreferences;
import ui.SettingsScreen;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class ChannelToggleCallback implements Function1 {
    public final PushPreferences settings;
    public final String tag;
    public final Account channel;
    public final SettingsScreen owner;

    public ChannelToggleCallback(PushPreferences pushPreferences, String str, Account account, SettingsScreen settingsScreen) {
        this.settings = pushPreferences;
        this.tag = str;
        this.channel = account;
        this.owner = settingsScreen;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be a Boolean; anything else fails here with a ClassCastException
        // before any preference is written.
        boolean z = ((Boolean) obj).booleanValue();
        String str = this.channel.username;
        PushPreferences pushPreferences = this.settings;

        pushPreferences.getClass();

        String str2 = PushPreferences.encodeSubscriptionKey(this.tag, str);
        // apply() writes asynchronously, so the value is in memory right away even if it is not
        // yet on disk.
        pushPreferences.preferences.edit().putBoolean("enabled:" + str2, z).apply();

        SettingsScreen settingsScreen = this.owner;
        if (!z) {
            // Remove the event notifications that are already shown
            NotificationManager notificationManager = (NotificationManager) settingsScreen.activity.getSystemService("notification");
            StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
            Intrinsics.checkNotNullExpressionValue(activeNotifications, "getActiveNotifications(...)");
            ArrayList arrayList = new ArrayList<>();

            // Notifications without a tag are skipped.
            for (StatusBarNotification statusBarNotification : activeNotifications) {
                String notificationTag = statusBarNotification.getTag();
                if (notificationTag != null && StringsKt.startsWith(notificationTag, "native-event", false)) {
                    arrayList.add(statusBarNotification);
                }
            }

            Iterator iterator = arrayList.iterator();

            while (iterator.hasNext()) {
                StatusBarNotification statusBarNotification = (StatusBarNotification) iterator.next();
                // Cancels by tag and id together, the pair under which each notification was
                // posted.
                notificationManager.cancel(statusBarNotification.getTag(), statusBarNotification.getId());
            }
        } else {
            // Re-enabling triggers the permission request every time, since the state it is
            // granted in is not checked here.
            settingsScreen.activity.requestNotificationPermission();
        }
        return Unit.INSTANCE;
    }
}
