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

import app.elmelia.core.TaskDispatcher;
import app.helpdesk.Account;
import app.ui2.DialogBuilder;
import app.ui2.StyledDialog;

import ru.elmelia.nativeapp.MainActivity;
import ru.rustore.sdk.appupdate.model.AppUpdateOptions;

import tasks.UiTask;

import toast.ErrorToast;

public final class UpdateChecker implements androidx.lifecycle.e_2 {
    public final MainActivity activity;
    public final UpdateListener listener;
    public final a4.n_2 stateHolder;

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
        o4.h_2.e(mainActivity, "activity");
        this.activity = mainActivity;
        this.prefs = mainActivity.getSharedPreferences("rustore_services", 0);
        // The r5.n_2 update state is read through stateHolder.getValue() wherever it is needed
        // rather than kept in its own field.
        this.stateHolder = F1.a_2.X(new TaskDispatcher(3, this));
        // Update type 0 is used for the info request here and again, through DialogActionHandler
        // case 0, for the start event parameters and the start call.
        this.options = new AppUpdateOptions.Builder().appUpdateType(0).build();
        this.listener = new UpdateListener(this);
    }

    public static final boolean isHomeVisible(UpdateChecker updateChecker) {
        MainActivity mainActivity = updateChecker.activity;
        AppState appState = (AppState) mainActivity.getViewModel().state.g.getValue();
        if (updateChecker.isResumedNotFinishing() && mainActivity.hasWindowFocus() && appState.route.page == Screen.HOME) {
            Account account = appState.account;
            if (account != null && !account.blocked) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void a(androidx.lifecycle.v_2 lifecycleOwner) {
        o4.h_2.e(lifecycleOwner, "owner");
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
    public final void b(androidx.lifecycle.v_2 lifecycleOwner) {
        Dialog dialog2 = this.dialog;
        if (dialog2 != null) {
            dialog2.dismiss();
        }
        if (this.listening) {
            r5.n_2 updateState = (r5.n_2) this.stateHolder.getValue();
            UpdateListener updateListener = this.listener;
            o4.h_2.e(updateListener, "listener");
            updateState.b.remove(updateListener);
        }
    }

    public final void checkForUpdate(boolean z) {
        if (this.requested) {
            return;
        }
        if (!this.listening) {
            r5.n_2 updateState = (r5.n_2) this.stateHolder.getValue();
            UpdateListener updateListener = this.listener;
            o4.h_2.e(updateListener, "listener");
            updateState.b.add(updateListener);
            this.listening = true;
        }
        this.requested = true;
        // Only z true shows this toast; z is also handed to both callbacks so that results and
        // failures can follow the same setting.
        if (z) {
            showMessage("Проверяем обновления в RuStore…");
        }
        app.messaging.util.B_2 remote = (app.messaging.util.B_2) ((r5.n_2) this.stateHolder.getValue()).a.getValue();
        F5.f_2 request = remote.a(new r5.a_2(remote, 0));
        a4.n_2 schedulerHolder = D5.i_2.a;
        G5.a_2 task = H5.a_2.a(t2.b_2.N(request, D5.i_2.a()));
        task.a(new UpdateCallback(this, z, 0), null);
        task.a(null, new UpdateCallback(this, z, 1));
    }

    public final boolean isResumedNotFinishing() {
        MainActivity mainActivity = this.activity;
        // Accepts RESUMED and any state after it in the enum's order, and rejects an activity that
        // is finishing.
        return mainActivity.g.d.compareTo(androidx.lifecycle.o_2.RESUMED) >= 0 && !mainActivity.isFinishing();
    }

    public final void showMessage(String str) {
        MainActivity mainActivity = this.activity;
        o4.h_2.e(mainActivity, "context");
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
        // The failure is logged, and the UI reaction, a UiTask with id 2 and the same z, is posted
        // to the main thread.
        Log.w("NimboRuStore", "RuStore update request failed", th);
        UiTask uiTask = new UiTask(this, z, 2);
        this.activity.runOnUiThread(uiTask);
    }
}
