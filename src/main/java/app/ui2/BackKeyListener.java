/*
 * Dialog key listener that turns one key release into an animated close, on a PhotoViewerDialog
 * when kind is 0 and on an OverlayDialog otherwise.
 */
package app.ui2;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
    public final int kind;
    public final Object target;

    public BackKeyListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.content.DialogInterface.OnKeyListener
    public final boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
        switch (this.kind) {
            case 0:
                // Only key code 4 with action 1 is consumed. Other keys and actions return false
                // so the dialog handles them as usual, and returning true here keeps the dialog's
                // own handling from running alongside the animated close.
                if (keyCode != 4 || event.getAction() != 1) {
                    return false;
                }
                ((PhotoViewerDialog) this.target).animateClose();
                return true;
            default:
                if (keyCode != 4 || event.getAction() != 1) {
                    return false;
                }
                ((ProfileTransition) this.target).dismiss();
                return true;
        }
    }
}
