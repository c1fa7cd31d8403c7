/*
 * Animation-end callbacks for PhotoViewerDialog. Mode 0 dismisses the dialog. Any other mode,
 * unless the viewer is already closing, restores an opaque black window background, re-enables
 * user input on the pager and zeroes dismissOffset.
 */
package app.ui2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import kotlin.jvm.internal.Intrinsics;

public final class DialogDismissAnimatorListener extends AnimatorListenerAdapter {

    public final PhotoViewerDialog owner;
    public final int mode;

    public DialogDismissAnimatorListener(PhotoViewerDialog PhotoViewerDialog, int mode) {
        this.mode = mode;
        this.owner = PhotoViewerDialog;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.mode) {
            case 0: {
                Intrinsics.checkNotNullParameter(animator, "animation");
                // dialog must already be assigned when the animation ends; if it is null the
                // callback throws instead of continuing.
                Dialog dialog = this.owner.dialog;
                if (dialog == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("dialog");
                    throw null;
                }
                dialog.dismiss();
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(animator, "animation");
                PhotoViewerDialog viewer = this.owner;
                // Skipped while closing, so a close that is already under way is not undone by
                // restoring the background and pager input.
                if (!viewer.closing) {
                    Dialog dialog = viewer.dialog;
                    if (dialog == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("dialog");
                        throw null;
                    }
                    Window window = dialog.getWindow();
                    // getWindow can return null, so the background is only set when a window
                    // exists.
                    if (window != null) {
                        window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
                    }
                    viewer.pager.setUserInputEnabled(true);
                    viewer.swipeOffset = 0.0f;
                }
                return;
            }
        }
    }
}
