/*
 * Callback for a VideoPreviewView. Kind 0 passes the view's loadJob handle to a(null) and returns
 * to the play button, and any other kind calls loadPreview; both return a4.y_2.a.
 */
package app.ui2;

public final class ResetRunner implements n4.a_2 {
    public final int kind;
    public final VideoPreviewView owner;

    public ResetRunner(VideoPreviewView videoPreviewView, int i) {
        this.kind = i;
        this.owner = videoPreviewView;
    }

    @Override
    public final Object a() {
        switch (this.kind) {
            case 0: {
                VideoPreviewView videoPreviewView = this.owner;
                y4.n0_2 cancelHandle = videoPreviewView.loadJob;
                // With no job yet, only the play button is shown.
                if (cancelHandle != null) {
                    cancelHandle.a(null);
                }
                videoPreviewView.showPlayButton();
                return a4.y_2.a;
            }
            default: {
                VideoPreviewView videoPreviewView = this.owner;
                videoPreviewView.loadPreview();
                return a4.y_2.a;
            }
        }
    }
}
