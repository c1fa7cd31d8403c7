/*
 * Lifecycle observer that dismisses its StyledDialog when the owner is destroyed.
 */
package app.ui2;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public final class DismissObserver implements DefaultLifecycleObserver {
    public final StyledDialog dialog;

    public DismissObserver(StyledDialog styledDialog) {
        this.dialog = styledDialog;
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
        this.dialog.dismiss();
    }
}
