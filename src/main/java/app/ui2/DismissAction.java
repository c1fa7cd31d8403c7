/*
 * Function0 bound to a MediaPreviewPanel that closes the panel's dialog. Kind 0 only dismisses it.
 * Any other kind first removes the current media item through removeHandler when mediaCountSource
 * reports zero, then calls onDone, then dismisses.
 */
package app.ui2;

import android.app.Dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class DismissAction implements Function0 {
    public final int kind;
    public final MediaPreviewPanel panel;

    public DismissAction(MediaPreviewPanel mediaPreviewPanel, int kind) {
        this.kind = kind;
        this.panel = mediaPreviewPanel;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                Dialog dialog = this.panel.dialog;
                if (dialog != null) {
                    dialog.dismiss();
                    return Unit.INSTANCE;
                }
                // An unset dialog throws the uninitialized-property error rather than being
                // skipped, so the panel must assign dialog before this runs.
                Intrinsics.throwUninitializedPropertyAccessException("dialog");
                throw null;
            }
            default: {
                MediaPreviewPanel mediaPreviewPanel = this.panel;
                if (((Number) mediaPreviewPanel.mediaCountSource.invoke()).intValue() == 0) {
                    // position must be a valid index into mediaItems here, or get throws.
                    Object item = mediaPreviewPanel.mediaItems.get(mediaPreviewPanel.position);
                    mediaPreviewPanel.activityCallbacks.invoke(item);
                }
                // onDone runs before the dialog closes, whether or not an item was removed.
                mediaPreviewPanel.onDone.invoke();
                Dialog dialog = mediaPreviewPanel.dialog;
                if (dialog != null) {
                    dialog.dismiss();
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("dialog");
                throw null;
            }
        }
    }
}
