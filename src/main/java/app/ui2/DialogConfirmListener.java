/*
 * Dialog button handlers bound to an AttachSheet. Mode 0 sets the sheet behaviour to state 3. Any
 * other mode discards the draft by clearing the selected items and the caption text, then
 * dismisses the sheet at once.
 */
package app.ui2;

import android.content.DialogInterface;

public final class DialogConfirmListener implements n4.p_2 {
    public final AttachSheet owner;
    public final int mode;

    public DialogConfirmListener(AttachSheet attachSheet, int mode) {
        this.mode = mode;
        this.owner = attachSheet;
    }

    @Override
    public final Object h(Object obj, Object obj2) {
        switch (mode) {
            case 0:
                o4.h_2.e((DialogInterface) obj, "<unused var>");
                owner.getBehavior().setState(3);
                return a4.y_2.a;

            default:
                o4.h_2.e((DialogInterface) obj, "<unused var>");
                AttachSheet attachSheet = owner;
                // Selection and caption are emptied before dismissNow, so nothing from this draft
                // remains on the sheet after it closes.
                attachSheet.selected.clear();
                attachSheet.captionEdit.getText().clear();
                attachSheet.dismissNow();
                return a4.y_2.a;
        }
    }
}
