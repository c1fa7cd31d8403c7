/*
 * Callback pair for an UpdateChecker, where kind picks the reaction. For kind 0, an incoming
 * Integer is handled on the UI thread. For any other kind, a Unit value removes
 * the update_pending key from prefs. Errors of every kind go to onUpdateError with true.
 */
package app.mail;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import ru.rustore.sdk.core.tasks.OnFailureListener;
import ru.rustore.sdk.core.tasks.OnSuccessListener;

public final class ResultConsumer implements OnSuccessListener, OnFailureListener {
    public final int kind;
    public final UpdateChecker owner;

    public ResultConsumer(UpdateChecker updateChecker, int kind) {
        this.kind = kind;
        this.owner = updateChecker;
    }

    @Override
    public final void onFailure(Throwable th) {
        switch (this.kind) {
            case 1:
                Throwable error = th;
                Intrinsics.checkNotNullParameter(error, "it");
                this.owner.onUpdateError(error, true);
                break;
            default:
                Throwable failure = th;
                Intrinsics.checkNotNullParameter(failure, "it");
                this.owner.onUpdateError(failure, true);
                break;
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        switch (this.kind) {
            case 0:
                // Unboxing makes a null value throw NullPointerException before anything is
                // posted.
                int value = (Integer) obj;
                UpdateChecker updateChecker = this.owner;
                updateChecker.activity.runOnUiThread(() -> {
                    // RESULT_OK (-1) means the user started the download; the next start then
                    // checks whether it has finished.
                    if (value == -1) {
                        updateChecker.prefs.edit().putBoolean("update_pending", true).apply();
                    }
                    updateChecker.requested = false;
                });
                return;
            default:
                Intrinsics.checkNotNullParameter((Unit) obj, "it");
                this.owner.prefs.edit().remove("update_pending").apply();
                return;
        }
    }
}
