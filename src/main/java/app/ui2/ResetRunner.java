/*
 * Callback for a VideoPreviewView. Kind 0 passes the view's loadJob handle to a(null) and returns
 * to the play button, and any other kind calls loadPreview; both return a4.y_2.a.
 */
package app.ui2;

import java.util.concurrent.CancellationException;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.Job;

public final class ResetRunner implements Function0 {
    public final int kind;
    public final VideoPreviewView owner;

    public ResetRunner(VideoPreviewView videoPreviewView, int i) {
        this.kind = i;
        this.owner = videoPreviewView;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                VideoPreviewView videoPreviewView = this.owner;
                Job cancelHandle = videoPreviewView.loadJob;
                // With no job yet, only the play button is shown.
                if (cancelHandle != null) {
                    cancelHandle.cancel((CancellationException) null);
                }
                videoPreviewView.showPlayButton();
                return Unit.INSTANCE;
            }
            default: {
                VideoPreviewView videoPreviewView = this.owner;
                videoPreviewView.loadPreview();
                return Unit.INSTANCE;
            }
        }
    }
}
