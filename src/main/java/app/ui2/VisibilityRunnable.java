/*
 * Hides parts of a VoiceRecordOverlay. Mode 1 fades the lock tip out while lifting it 4 dp over
 * 160 ms, then runs a mode 0 instance that sets it GONE (8). Other modes make the whole overlay
 * GONE.
 */
package app.ui2;

public final class VisibilityRunnable implements Runnable {
    public final int mode;
    public final VoiceRecordOverlay target;

    public VisibilityRunnable(VoiceRecordOverlay target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.target.lockTip.setVisibility(8);
                break;
            case 1:
                VoiceRecordOverlay voiceRecordOverlay = this.target;
                voiceRecordOverlay.lockTip.animate().alpha(0.0f).translationY(-(float) voiceRecordOverlay.dimens.dp(4)).setDuration(160L).withEndAction(new VisibilityRunnable(voiceRecordOverlay, 0)).start();
                break;
            default:
                this.target.setVisibility(8);
                break;
        }
    }
}
