/*
 * Receives the server's Firebase data pushes for the account this device is registered for (the
 * stored push binding). A push becomes a push.PushMessage. A push about a call (call_id) lets the
 * running call controller re-check the call (PushBindingLauncher), or, with no controller yet, shows
 * the ringing notification until 60 s after the call started. Any other push is posted as one
 * notification per target, tagged "native-event:<owner>:<path or type>" with id 1, under a group
 * summary "native-events:<owner>" with id 2; tapping either opens MainActivity with the native_push_*
 * extras that MainActivity.handlePushIntent reads. Nothing is posted while the app is in front on
 * the very page the push points to, or when the settings switch of this account is off
 * (PushPreferences "enabled:<server>|<username>"). A new token registers the device again.
 */
package ru.elmelia.nativeapp.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import app.call.CallNotifier;
import app.mail.Route;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;
import push.PushBinding;
import push.PushBindingLauncher;
import push.PushMessage;
import push.PushRegistrar;
import ru.elmelia.nativeapp.BlypApplication;
import ru.elmelia.nativeapp.MainActivity;

public final class NativeMessagingService extends FirebaseMessagingService {
    public static final String CHANNEL = "native_events";

    @Override
    public void onNewToken(String token) {
        PushRegistrar push = ((BlypApplication) getApplication()).scheduler.getValue();
        // Only a device that is registered for an account sends the new token.
        if (push.scheduler.getBinding() != null) {
            push.registerPush();
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        if (data.isEmpty()) {
            return;
        }
        BlypApplication app = (BlypApplication) getApplication();
        PushRegistrar push = app.scheduler.getValue();
        PushBinding binding = push.scheduler.getBinding();
        if (binding == null) {
            return;
        }
        String owner = binding.owner;
        PushMessage message = new PushMessage(data, remoteMessage.getSentTime());
        int callId = message.getCallId();
        if (callId > 0) {
            if (app.callController.isInitialized()) {
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getMain())),
                        EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PushBindingLauncher(app, owner, callId, null));
            } else {
                long remaining = message.getTimestamp() + 60000L - System.currentTimeMillis();
                if (remaining > 0L) {
                    new CallNotifier(app, owner).showIncoming(owner, callId, message.getTitle(), false, remaining);
                }
            }
            return;
        }
        if (!push.scheduler.isEnabled(binding.server, binding.username)) {
            return;
        }
        Route route = message.getRoute();
        Route current = push.route;
        // The user is looking at the page the push is about.
        if (push.registered && current != null && route.page != null && route.page == current.page && route.id == current.id) {
            return;
        }
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            return;
        }
        NotificationManager manager = getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Уведомления", NotificationManager.IMPORTANCE_DEFAULT));
        String path = data.get("path");
        String eventTag = "native-event:" + owner + ":" + (path == null || path.isEmpty() ? message.getType() : path);
        String summaryTag = "native-events:" + owner;
        Notification event = new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(message.getTitle())
                .setContentText(message.getPreviewText())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message.getPreviewText()))
                .setWhen(message.getTimestamp() > 0L ? message.getTimestamp() : System.currentTimeMillis())
                .setShowWhen(true)
                .setAutoCancel(true)
                .setGroup(summaryTag)
                .setContentIntent(openIntent(owner, route, message.getTitle(), eventTag, 1))
                .build();
        Notification summary = new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(message.getTitle())
                .setAutoCancel(true)
                .setGroup(summaryTag)
                .setGroupSummary(true)
                .setContentIntent(openIntent(owner, new Route(null, 0, null, null, null, false, null, null, false, 2047), "", summaryTag, 2))
                .build();
        manager.notify(eventTag, 1, event);
        manager.notify(summaryTag, 2, summary);
    }

    /** Opens MainActivity on the route's page for the owner; the tag and id let it clear the notification. */
    private PendingIntent openIntent(String owner, Route route, String title, String tag, int notificationId) {
        Intent intent = new Intent(this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("native_push_owner", owner)
                .putExtra("native_push_entity", route.id)
                .putExtra("native_push_title", title)
                .putExtra("native_push_tag", tag)
                .putExtra("native_push_notification_id", notificationId);
        if (route.page != null) {
            intent.putExtra("native_push_page", route.page.name());
        }
        return PendingIntent.getActivity(this, tag.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
