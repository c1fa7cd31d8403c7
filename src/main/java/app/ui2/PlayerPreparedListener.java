/*
 * Reacts to a MediaPlayer finishing preparation, either for a voice message view (classId 0) or
 * for a recording preview (any other classId). Playback starts only while the owning view still
 * wants it.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;
import android.media.MediaPlayer;

import java.lang.ref.Reference;

public final class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
    public final int classId;
    public final Object target;

    public PlayerPreparedListener(int i, Object obj) {
        this.classId = i;
        this.target = obj;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        switch (this.classId) {
            case 0:
                VoicePlayerView voicePlayerView = (VoicePlayerView) this.target;
                voicePlayerView.prepared = true;
                voicePlayerView.setLoading(false);
                Reference var3 = VoicePlayerView.activeViewRef;
                // Start only if this view is still the active, visible player
                if ((var3 != null ? (VoicePlayerView) var3.get() : null) == voicePlayerView && voicePlayerView.isAttachedToWindow() && voicePlayerView.getWindowVisibility() == 0) {
                    Intrinsics.checkNotNull(mediaPlayer);
                    voicePlayerView.startPlayback(mediaPlayer);
                } else {
                    // A player that is no longer active or visible stays paused, and only its
                    // progress display is refreshed.
                    voicePlayerView.updateProgress();
                }
                break;
            default:
                VoiceRecordPanel previewView = (VoiceRecordPanel) this.target;
                // Unless this is still the view's player and both isRecording and isSegmentStopped
                // are set, the player is released rather than started.
                if (previewView.player == mediaPlayer && previewView.isRecording && previewView.isSegmentStopped) {
                    previewView.playerPrepared = true;
                    // Resumes at the slider position: 10000 recorded ms at a slideOffset of 0.25
                    // seeks to 2500.
                    mediaPlayer.seekTo((int) (previewView.recordedMillis * previewView.dragX));
                    previewView.startPlayback();
                } else {
                    mediaPlayer.release();
                }
                break;
        }
    }
}
