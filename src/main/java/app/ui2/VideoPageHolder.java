/*
 * RecyclerView holder for a FrameLayout page; mState and videoView start null and are public so
 * other code can set them.
 */
package app.ui2;

import android.widget.FrameLayout;
import android.widget.VideoView;

public final class VideoPageHolder extends o0.l0_2 {
    public final FrameLayout container;
    public ZoomImageView mState;
    public VideoView videoView;

    public VideoPageHolder(FrameLayout frameLayout) {
        super(frameLayout);
        this.container = frameLayout;
    }
}
