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
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
                        UpdateState state = (UpdateState) checker.stateHolder.getValue();
                        state.getClass();
                        NullChecks.checkNotNullParameter(options, "appUpdateOptions");
                        // The options are stored on the shared state so later steps of the same
                        // flow can read them.
                        state.options = options;
                        int updateAvailability = info.getUpdateAvailability();
                        UpdateLogger logger = state.logger;
                        Observable sendRequestObservable;
                        // Each failure case logs with the update type and yields an observable
                        // that produces an InstallError built from the two codes shown, rather
                        // than throwing.
                        if (updateAvailability != 2) {
                            String string = "update not available";
                            logger.logError(options.getAppUpdateType(), string);
                            InstallError installError = new InstallError(1, 8);
                            sendRequestObservable = new DeferredObservable(installError);
                        } else if (info.isUsed$sdk_public_appupdate_release()) {
                            int appUpdateType = options.getAppUpdateType();
                            String string2 = "AppUpdateInfo object is already used. Call the method getAppUpdateInfo() again";
                            logger.logError(appUpdateType, string2);
                            InstallError installError = new InstallError(1, 9);
                            sendRequestObservable = new DeferredObservable(installError);
                        } else {
                            int appUpdateType = options.getAppUpdateType();
                            logger.getClass();
                            String string3 = "updateStart.request";
                            // The start event is sent on the io scheduler with an empty callback;
                            // it neither delays nor gates the update flow built next.
                            UpdateEvent object = new UpdateEvent(string3, logger.buildParams(appUpdateType));
                            UpdateTask updateTask = new UpdateTask(logger, object, 3);
                            sendRequestObservable = new DeferredObservable(updateTask);
                            LazyHolder lazyHolder = SchedulerPool.io;
                            CommonUtils.subscribeSafely(Badge.subscribeOn(sendRequestObservable, SchedulerPool.ioScheduler()), InstallError.EMPTY_CALLBACK);
                            int appUpdateType2 = options.getAppUpdateType();
                            LazyHolder updateRepository = state.repository;
                            // The update type picks the pipeline: 1 wraps UpdateAction mode 1 in a
                            // deferred observable; 2 runs UpdateAction mode 2 through withService
                            // and maps the result; any other value runs UpdateCallable through
                            // withService and flat-maps into UpdateAction mode 3. Every branch
                            // subscribes on the io scheduler.
                            if (appUpdateType2 != 1) {
                                if (appUpdateType2 != 2) {
                                    UpdateRepository updateRepository2 = (UpdateRepository) updateRepository.getValue();
                                    updateRepository2.getClass();
                                    UpdateCallable callable = new UpdateCallable(updateRepository2, 2);
                                    MapObservable observable = updateRepository2.withService(callable);
                                    UpdateAction action = new UpdateAction(updateRepository2, info, 3);
                                    FlatMapObservable flatMapObservable = new FlatMapObservable(observable, action);
                                    sendRequestObservable = Badge.subscribeOn(flatMapObservable, SchedulerPool.ioScheduler());
                                } else {
                                    UpdateRepository updateRepository3 = (UpdateRepository) updateRepository.getValue();
                                    updateRepository3.getClass();
                                    UpdateAction callable2 = new UpdateAction(updateRepository3, info, 2);
                                    sendRequestObservable = updateRepository3.withService(callable2);
                                    FlatMapObservable flatMapObservable2 = Badge.subscribeOn(sendRequestObservable, SchedulerPool.ioScheduler());
                                    MapObservable mapObservable = new MapObservable(flatMapObservable2, 0);
                                    sendRequestObservable = mapObservable;
                                }
                            } else {
                                UpdateRepository updateRepository4 = (UpdateRepository) updateRepository.getValue();
                                updateRepository4.getClass();
                                UpdateAction callable3 = new UpdateAction(updateRepository4, info, 1);
                                DeferredObservable callable4 = new DeferredObservable(callable3);
                                sendRequestObservable = Badge.subscribeOn(callable4, SchedulerPool.ioScheduler());
                            }
                        }
                        // Whichever observable was chosen, success or error, is wrapped once and
                        // given two ResultConsumer variants bound to the checker: variant 0 in the
                        // first handler slot and variant 1 in the second.
                        Subscription consumer = ResultUtils.toSubscription(sendRequestObservable);
                        ResultConsumer resultConsumer = new ResultConsumer(checker, 0);
                        consumer.subscribe(resultConsumer, null);
                        consumer.subscribe(null, new ResultConsumer(checker, 1));
*/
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
