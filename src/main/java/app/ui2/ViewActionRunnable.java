/*
 * Callback on a VoiceRecordOverlay. Mode 0 redraws its record circle and any other mode calls its
 * callbacks' a(); both return the shared a4.y_2.a value.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ViewActionRunnable implements Function0 {
    public final int mode;
    public final VoiceRecordOverlay target;

    public ViewActionRunnable(VoiceRecordOverlay target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                this.target.recordCircle.invalidate();
                return Unit.INSTANCE;
            default:
                this.target.callbacks.invoke();
                return Unit.INSTANCE;
        }
    }
}
