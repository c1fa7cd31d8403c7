/*
 * RecyclerView holder for a FrameLayout page; mState and videoView start null and are public so
 * other code can set them.
 */
package app.ui2;

import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

public final class VideoPageHolder extends RecyclerView.ViewHolder {
    public final FrameLayout container;
    public ZoomImageView mediaState;
    public VideoView videoView;

    public VideoPageHolder(FrameLayout frameLayout) {
        super(frameLayout);
        this.container = frameLayout;
    }
}
