/*
 * Dialog button handlers bound to an AttachSheet. Mode 0 sets the sheet behaviour to state 3. Any
 * other mode discards the draft by clearing the selected items and the caption text, then
 * dismisses the sheet at once.
 */
package app.ui2;

import android.content.DialogInterface;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class DialogConfirmListener implements Function2 {
    public final AttachSheet owner;
    public final int mode;

    public DialogConfirmListener(AttachSheet attachSheet, int mode) {
        this.mode = mode;
        this.owner = attachSheet;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (mode) {
            case 0:
                Intrinsics.checkNotNullParameter((DialogInterface) obj, "<unused var>");
                owner.getBehavior().setState(3);
                return Unit.INSTANCE;

            default:
                Intrinsics.checkNotNullParameter((DialogInterface) obj, "<unused var>");
                AttachSheet attachSheet = owner;
                // Selection and caption are emptied before dismissNow, so nothing from this draft
                // remains on the sheet after it closes.
                attachSheet.selected.clear();
                attachSheet.captionEdit.getText().clear();
                attachSheet.dismissNow();
                return Unit.INSTANCE;
        }
    }
}
