/*
 * Callback pair for an UpdateChecker, where kind picks the reaction. For kind 0, an incoming
 * Integer is handed to the UI thread in a ValueRunnable. For any other kind, a Unit value removes
 * the update_pending key from prefs. Errors of every kind go to onUpdateError with true.
 */
package app.mail;

import I.ValueRunnable;

import a4.Unit;

import o4.Intrinsics;

import v5.ErrorCallback;

import v5.ValueCallback;

public final class ResultConsumer implements ValueCallback, ErrorCallback {
    public final int kind;
    public final UpdateChecker owner;

    public ResultConsumer(UpdateChecker updateChecker, int kind) {
        this.kind = kind;
        this.owner = updateChecker;
    }

    @Override
    public final void onError(Throwable th) {
        switch (this.kind) {
            case 1:
                Throwable error = th;
                Intrinsics.e(error, "it");
                this.owner.onUpdateError(error, true);
                break;
            default:
                Throwable failure = th;
                Intrinsics.e(failure, "it");
                this.owner.onUpdateError(failure, true);
                break;
        }
    }

    @Override
    public final void onNext(Object obj) {
        switch (this.kind) {
            case 0:
                // Unboxing makes a null value throw NullPointerException before anything is
                // posted.
                int value = (Integer) obj;
                UpdateChecker updateChecker = this.owner;
                updateChecker.activity.runOnUiThread(new ValueRunnable(updateChecker, value, 1));
                return;
            default:
                Intrinsics.e((Unit) obj, "it");
                this.owner.prefs.edit().remove("update_pending").apply();
                return;
        }
    }
}
