/*
 * Callback on a VoiceRecordOverlay. Mode 0 redraws its record circle and any other mode calls its
 * callbacks' a(); both return the shared a4.y_2.a value.
 */
package app.ui2;

public final class ViewActionRunnable implements n4.a_2 {
    public final int mode;
    public final VoiceRecordOverlay target;

    public ViewActionRunnable(VoiceRecordOverlay target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final Object a() {
        switch (this.mode) {
            case 0:
                this.target.recordCircle.invalidate();
                return a4.y_2.a;
            default:
                this.target.callbacks.a();
                return a4.y_2.a;
        }
    }
}
