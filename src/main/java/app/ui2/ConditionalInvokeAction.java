/*
 * Invokes one of AttachSheet's pick callbacks, with the mode chosen purely by constructor argument
 * order. The (sheet, flag) form gives mode 0, which forwards flag to onPickGallery. The (flag,
 * sheet) form gives mode 1, which runs onPickFiles when flag is true and onPickContacts when it is
 * false.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ConditionalInvokeAction implements Function0 {
    public final int mode;
    public final AttachSheet owner;
    public final boolean flag;

    public ConditionalInvokeAction(AttachSheet AttachSheet, boolean z) {
        this.mode = 0;
        this.owner = AttachSheet;
        this.flag = z;
    }

    public ConditionalInvokeAction(boolean z, AttachSheet AttachSheet) {
        this.mode = 1;
        this.flag = z;
        this.owner = AttachSheet;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                this.owner.onPickGallery.invoke(this.flag);
                break;
            default:
                boolean z = this.flag;
                AttachSheet AttachSheet = this.owner;
                (z ? AttachSheet.onPickFiles : AttachSheet.onPickContacts).invoke();
        }
        return Unit.INSTANCE;
    }
}
