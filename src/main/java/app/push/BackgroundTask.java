/*
 * Runs one of two deferred jobs chosen by the constructor. Kind 0 sets up the app's notification
 * delegate and then completes a callback. Kind 1 turns a fetched update-info snapshot into a user
 * message, an install dialog or a started update flow on an UpdateChecker. Both constructors fill
 * the same three slots, so run() casts target and payload back according to kind. The update path
 * writes checker.requested and checker.downloaded, reads the checker's options and shared
 * update manager, and hands the resulting task to ResultConsumer instances bound to the
 * checker.
 */
package app.push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Binder;
import android.util.Log;

import app.mail.ResultConsumer;
import app.mail.UpdateChecker;
import app.messaging.util.CommonUtils;
import ru.rustore.sdk.appupdate.manager.RuStoreAppUpdateManager;
import ru.rustore.sdk.core.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import ru.rustore.sdk.appupdate.model.AppUpdateInfo;
import ru.rustore.sdk.appupdate.model.AppUpdateOptions;

/**
 * All fields are final and set once, so run() always reads the same inputs; any kind other than 0
 * falls into the update branch.
 */
public final class BackgroundTask implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean flag;
    public final Object payload;

    /**
     * Kind 0: flag chooses whether the notification proxy is turned on or turned off.
     */
    public BackgroundTask(Context target, boolean flag, TaskCompletionSource payload) {
        this.kind = 0;
        this.target = target;
        this.flag = flag;
        this.payload = payload;
    }

    /**
     * Kind 1: flag marks a check the user asked for; without it the cases that only show a message
     * return silently.
     */
    public BackgroundTask(UpdateChecker target, AppUpdateInfo payload, boolean flag) {
        this.kind = 1;
        this.target = target;
        this.payload = payload;
        this.flag = flag;
    }

    @Override
    public final void run() {
        boolean flag = this.flag;
        Object payload = this.payload;
        Object target = this.target;
        int matched = 0;
        switch (this.kind) {
            case 0:
                Context context = (Context) target;
                TaskCompletionSource callback = (TaskCompletionSource) payload;
                try {
                    // Binder.getCallingUid() returns this process's own uid when no incoming
                    // binder call is in progress, so local posts pass; a foreign caller only gets
                    // the error logged and nothing is changed.
                    if ((Binder.getCallingUid() == context.getApplicationInfo().uid ? 1 : matched) == 0) {
                        Log.e("FirebaseMessaging", "error configuring notification delegate for package " + context.getPackageName());
                    } else {
                        // The initialized marker is written before the delegate change, so it is
                        // already set even if the NotificationManager call below throws.
                        SharedPreferences.Editor editor = CommonUtils.getMessagingPreferences(context).edit();
                        editor.putBoolean("proxy_notification_initialized", true);
                        editor.apply();
                        NotificationManager systemService = context.getSystemService(NotificationManager.class);
                        if (flag) {
                            systemService.setNotificationDelegate("com.google.android.gms");
                        } else if ("com.google.android.gms".equals(systemService.getNotificationDelegate())) {
                            systemService.setNotificationDelegate(null);
                        }
                    }
                    // The finally block runs for this return, for the error-log path and for any
                    // thrown exception alike, so the callback is always completed with null.
                    return;
                } finally {
                    callback.setResult(null);
                }
            default:
                UpdateChecker checker = (UpdateChecker) target;
                // Cleared first so every early return below leaves the checker marked as not
                // waiting on a request; it is set again only when a flow is actually started.
                checker.requested = false;
                // Nothing is shown unless the host screen is resumed and not finishing.
                if (!checker.isResumedNotFinishing()) {
                    return;
                }
                AppUpdateInfo info = (AppUpdateInfo) payload;
                // Install status 1 records the download as finished and goes straight to the
                // install dialog, whatever the flag says.
                if (info.getInstallStatus() == 1) {
                    checker.downloaded = true;
                    checker.showInstallDialog();
                    return;
                } else {
                    // For statuses 5 and 2 no second flow is ever started; the message appears
                    // only when flag is set.
                    if (info.getInstallStatus() == 5 || info.getInstallStatus() == 2) {
                        if (flag) {
                            checker.showMessage("Обновление уже скачивается");
                            return;
                        }
                        return;
                    }
                    // With flag false every remaining case returns without output, so quiet checks
                    // only react to statuses 1, 2 and 5.
                    if (flag) {
                        if (info.getUpdateAvailability() != 2) {
                            checker.showMessage("Новых версий в RuStore нет");
                            return;
                        }
                        // Update type 0 must be allowed by the info object; otherwise the user is
                        // sent to the store app instead of a flow being started here.
                        if (!info.isUpdateTypeAllowed(0)) {
                            checker.showMessage("Откройте RuStore, чтобы установить обновление");
                            return;
                        }
                        // Set before the flow is built, so the checker sees a pending request
                        // while the asynchronous result is outstanding.
                        checker.requested = true;
                        AppUpdateOptions options = checker.options;
                        RuStoreAppUpdateManager state = (RuStoreAppUpdateManager) checker.stateHolder.getValue();
                        state.getClass();
                        // The task of the started update flow, success or error, is
                        // given two ResultConsumer variants bound to the checker: variant 0 in the
                        // first handler slot and variant 1 in the second.
                        Task consumer = state.startUpdateFlow(info, options);
                        ResultConsumer resultConsumer = new ResultConsumer(checker, 0);
                        consumer.addOnSuccessListener(resultConsumer);
                        consumer.addOnFailureListener(new ResultConsumer(checker, 1));
                        return;
                    }
                    return;
                }
        }
    }
}
