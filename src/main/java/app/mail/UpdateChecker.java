/*
 * Drives in-app updates for MainActivity through the RuStore SDK. checkForUpdate registers the
 * listener once and issues one info request, whose outcome comes back through UpdateCallback. A
 * downloaded update is offered in an install dialog whose confirm button starts the update flow
 * through DialogActionHandler case 0. Lifecycle callback a picks this work up again, showing a
 * pending install dialog or starting a silent recheck when update_pending is set, and b dismisses
 * the dialog and unregisters the listener.
 */
package app.mail;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import app.elmelia.core.TaskDispatcher;
import app.helpdesk.Account;
import app.ui2.DialogBuilder;
import app.ui2.StyledDialog;

import ru.elmelia.nativeapp.MainActivity;
import ru.rustore.sdk.appupdate.manager.RuStoreAppUpdateManager;
import ru.rustore.sdk.appupdate.model.AppUpdateOptions;
import ru.rustore.sdk.core.tasks.Task;

import app.toast.ErrorToast;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

public final class UpdateChecker implements DefaultLifecycleObserver {
    public final MainActivity activity;
    public final UpdateListener listener;
    public final Lazy stateHolder;

    public final AppUpdateOptions options;
    public final SharedPreferences prefs;
    /**
     * checkForUpdate sets this before sending the request; while it is true, later calls return
     * without requesting again.
     */
    public boolean requested;

    public StyledDialog dialog;
    /**
     * Marks an update waiting for the install prompt; showInstallDialog clears it only at the
     * point where it actually shows the dialog.
     */
    public boolean downloaded;

    /**
     * True once listener has been added to the update state's b collection, so checkForUpdate adds
     * it at most once.
     */
    public boolean listening;
    public boolean flowShown;

    public UpdateChecker(MainActivity mainActivity) {
        Intrinsics.checkNotNullParameter(mainActivity, "activity");
        this.activity = mainActivity;
        this.prefs = mainActivity.getSharedPreferences("rustore_services", 0);
        // The r5.n_2 update state is read through stateHolder.getValue() wherever it is needed
        // rather than kept in its own field.
        this.stateHolder = LazyKt.lazy(new TaskDispatcher(3, this));
        // Update type 0 is used for the info request here and again, through DialogActionHandler
        // case 0, for the start event parameters and the start call.
        this.options = new AppUpdateOptions.Builder().appUpdateType(0).build();
        this.listener = new UpdateListener(this);
    }

    public static final boolean isHomeVisible(UpdateChecker updateChecker) {
        MainActivity mainActivity = updateChecker.activity;
        AppState appState = (AppState) mainActivity.getViewModel().state.getValue();
        if (updateChecker.isResumedNotFinishing() && mainActivity.hasWindowFocus() && appState.route.page == Screen.HOME) {
            Account account = appState.account;
            if (account != null && !account.pending) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onResume(LifecycleOwner lifecycleOwner) {
        Intrinsics.checkNotNullParameter(lifecycleOwner, "owner");
        // A finished download takes priority over the pending flag, so when both are set the
        // dialog is shown and no new check starts.
        if (this.downloaded) {
            showInstallDialog();
        } else if (this.prefs.getBoolean("update_pending", false)) {
            // Passing false keeps the recheck silent, so no checking toast appears.
            checkForUpdate(false);
        }
    }

    @Override
    public final void onDestroy(LifecycleOwner lifecycleOwner) {
        Dialog dialog2 = this.dialog;
        if (dialog2 != null) {
            dialog2.dismiss();
        }
        if (this.listening) {
            RuStoreAppUpdateManager updateState = (RuStoreAppUpdateManager) this.stateHolder.getValue();
            UpdateListener updateListener = this.listener;
            Intrinsics.checkNotNullParameter(updateListener, "listener");
            updateState.unregisterListener(updateListener);
        }
    }

    public final void checkForUpdate(boolean z) {
        if (this.requested) {
            return;
        }
        if (!this.listening) {
            RuStoreAppUpdateManager updateState = (RuStoreAppUpdateManager) this.stateHolder.getValue();
            UpdateListener updateListener = this.listener;
            Intrinsics.checkNotNullParameter(updateListener, "listener");
            updateState.registerListener(updateListener);
            this.listening = true;
        }
        this.requested = true;
        // Only z true shows this toast; z is also handed to both callbacks so that results and
        // failures can follow the same setting.
        if (z) {
            showMessage("Проверяем обновления в RuStore…");
        }
        Task task = ((RuStoreAppUpdateManager) this.stateHolder.getValue()).getAppUpdateInfo();
        task.addOnSuccessListener(new UpdateCallback(this, z, 0));
        task.addOnFailureListener(new UpdateCallback(this, z, 1));
    }

    public final boolean isResumedNotFinishing() {
        MainActivity mainActivity = this.activity;
        // Accepts RESUMED and any state after it in the enum's order, and rejects an activity that
        // is finishing.
        return mainActivity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED) && !mainActivity.isFinishing();
    }

    public final void showMessage(String str) {
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(mainActivity, "context");
        new ErrorToast(0, mainActivity, str.toString()).show();
    }

    public final void showInstallDialog() {
        if (this.downloaded && isResumedNotFinishing()) {
            Dialog dialog2 = this.dialog;
            // If a dialog is already showing, downloaded is left true so a later lifecycle call
            // can try again; otherwise it is cleared first, so one download produces one prompt.
            if (dialog2 == null || !dialog2.isShowing()) {
                this.downloaded = false;
                DialogBuilder dialogBuilder = new DialogBuilder(this.activity);
                dialogBuilder.title = "Обновление скачано";
                dialogBuilder.message = "Установить новую версию Nimbo?";
                dialogBuilder.setNegativeButton("Позже", null);
                dialogBuilder.setPositiveButton("Установить", new DialogActionHandler(0, this));
                this.dialog = dialogBuilder.show();
            }
        }
    }

    public final void onUpdateError(Throwable th, boolean z) {
        // The failure is logged, and on the main thread the check is allowed again and, when z
        // asked for messages, the user is told.
        Log.w("NimboRuStore", "RuStore update request failed", th);
        this.activity.runOnUiThread(() -> {
            this.requested = false;
            if (z) {
                showMessage("Не удалось проверить обновления в RuStore");
            }
        });
    }
}
