/*
 * A dismiss listener that does one of four cleanups, chosen by mode. target and extra are untyped,
 * and each mode casts them to what it expects. A wrong pairing of mode and arguments fails with a
 * ClassCastException only when the dialog is dismissed.
 */
package app.mail;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.ui2.StyledDialog;

import java.util.concurrent.CancellationException;

import kotlin.Pair;
import kotlin.jvm.internal.Ref;

import kotlinx.coroutines.Job;

import ru.elmelia.nativeapp.MainActivity;

public final class DismissCallback implements DialogInterface.OnDismissListener {
    public final int mode;
    public final Object target;
    public final Object extra;

    public DismissCallback(int i, Object obj, Object obj2) {
        this.mode = i;
        this.target = obj;
        this.extra = obj2;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.mode) {
            // Clears the activity's active-dialog field only if it still points at this dialog, so
            // a newer dialog shown meanwhile stays registered.
            case 0:
                MainActivity mainActivity = (MainActivity) this.target;
                if (mainActivity.activeDialog == (StyledDialog) this.extra) {
                    mainActivity.activeDialog = null;
                    return;
                }
                return;
            case 1:
                ((Job) this.target).cancel((CancellationException) null);
                // The ref is read at dismiss time, so a dialog assigned after this listener was
                // created is still found. A null ref is skipped.
                Dialog dialog = (StyledDialog) ((Ref.ObjectRef) this.extra).element;
                if (dialog != null) {
                    dialog.dismiss();
                    return;
                }
                return;
            case 2:
                ((LinearLayout) this.target).animate().cancel();
                ((RecyclerView) this.extra).setAdapter(null);
                return;
            default:
                ((EditText) ((Pair) this.target).getSecond()).getText().clear();
                ((EditText) ((Pair) this.extra).getSecond()).getText().clear();
                return;
        }
    }
}
