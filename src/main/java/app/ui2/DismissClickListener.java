/*
 * Click listener that dismisses the dialog held by a ReactionsHost. It casts holder.dialog to
 * Dialog, which throws if the field holds another type.
 */
package app.ui2;

import android.app.Dialog;
import android.view.View;

import app.call.ReactionsHost;

public final class DismissClickListener implements View.OnClickListener {
    public final int mode;
    public final ReactionsHost holder;

    public DismissClickListener(ReactionsHost holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // The mode value only selects between branches that run identical code.
        switch (this.mode) {
            case 0:
                ((Dialog) this.holder.dialog).dismiss();
                break;
            case 1:
                ((Dialog) this.holder.dialog).dismiss();
                break;
            case 2:
                ((Dialog) this.holder.dialog).dismiss();
                break;
            default:
                ((Dialog) this.holder.dialog).dismiss();
                break;
        }
    }
}
