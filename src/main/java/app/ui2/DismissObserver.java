/*
 * Lifecycle observer that dismisses its StyledDialog when its b callback fires for the owner.
 */
package app.ui2;

public final class DismissObserver implements androidx.lifecycle.e_2 {
    public final StyledDialog dialog;

    public DismissObserver(StyledDialog styledDialog) {
        this.dialog = styledDialog;
    }

    @Override
    public final void b(androidx.lifecycle.v_2 owner) {
        this.dialog.dismiss();
    }
}
