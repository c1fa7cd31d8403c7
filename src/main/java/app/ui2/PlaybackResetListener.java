/*
 * Resets a voice clip to its start when playback completes. Kind 0 targets a VoicePlayerView and
 * any other value a VoiceRecordPanel.
 */
package app.ui2;

import android.media.MediaPlayer;

import java.lang.ref.WeakReference;

import kotlin.ResultKt;

public final class PlaybackResetListener implements MediaPlayer.OnCompletionListener {
    public final int kind;
    public final Object target;

    public PlaybackResetListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                VoicePlayerView voicePlayerView = (VoicePlayerView) obj;
                WeakReference weakReference = VoicePlayerView.activeViewRef;
                // Playback stops before the rewind, then the seek bar and time text are redrawn at
                // position zero.
                voicePlayerView.stopPlayback();
                mediaPlayer.seekTo(0);
                voicePlayerView.seekBar.setProgress(0.0f);
                voicePlayerView.timeView.setText(voicePlayerView.buildStatusText());
                return;
            default:
                VoiceRecordPanel voiceRecordPanel = (VoiceRecordPanel) obj;
                voiceRecordPanel.stopPlayback(false);
                voiceRecordPanel.dragX = 0.0f;
                // A failed seek is captured and dropped, so the preview wave still resets to zero.
                try {
                    mediaPlayer.seekTo(0);
                } catch (Throwable th) {
                    ResultKt.createFailure(th);
                }
                voiceRecordPanel.previewWave.setProgress(0.0f);
                return;
        }
    }
}
