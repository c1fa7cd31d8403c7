/*
 * A no-argument action of an attach sheet, chosen by kind: 0 sends the selection, 1 asks to close
 * the sheet, and 2 answers how many attachments are selected (the preview panel's counter).
 */
package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ActionDispatcher2 implements Function0 {
    public final AttachSheet sheet;
    public final int kind;

    public ActionDispatcher2(AttachSheet sheet, int kind) {
        this.sheet = sheet;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        switch (this.kind) {
            case 0:
                this.sheet.submit();
                return Unit.INSTANCE;
            case 1:
                this.sheet.confirmClose();
                return Unit.INSTANCE;
            default:
                return this.sheet.selected.size();
        }
    }
}
