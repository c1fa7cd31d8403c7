/*
 * Starts a VideoView once its media is prepared, but only while the preview panel still shows the
 * item the listener was created for, with looping turned off.
 */
package app.ui2;

import android.media.MediaPlayer;
import android.widget.VideoView;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final int expectedId;
    public final MediaPreviewPanel host;
    public final VideoView videoView;

    public VideoPreparedListener(int i, MediaPreviewPanel mediaPreviewPanel, VideoView videoView) {
        this.expectedId = i;
        this.host = mediaPreviewPanel;
        this.videoView = videoView;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.setLooping(false);
        MediaPreviewPanel mediaPreviewPanel = this.host;
        // Start only if the panel still shows the same item
        if (this.expectedId == mediaPreviewPanel.position) {
            VideoView videoView = this.videoView;
            // The view is recorded on the panel only when playback actually starts; a stale item
            // leaves the panel's videoView unchanged.
            mediaPreviewPanel.videoView = videoView;
            videoView.start();
        }
    }
}
