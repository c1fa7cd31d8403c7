/*
 * MediaPlayer error callback shared by two views, with kind choosing the target: 0 shows the
 * VoicePlayerView load error, and any other value stops VoiceRecordPanel playback and puts a
 * failure message in its preview time text.
 */
package app.ui2;

import android.media.MediaPlayer;

public final class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    public final int kind;
    public final Object target;

    public PlayerErrorListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        switch (this.kind) {
            case 0:
                VoicePlayerView.showLoadError((VoicePlayerView) this.target);
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // its completion listener.
                return true;
            default:
                VoiceRecordPanel voiceRecordPanel = (VoiceRecordPanel) this.target;
                voiceRecordPanel.stopPlayback(true);
                voiceRecordPanel.previewTimeView.setText("Не удалось прослушать запись");
                return true;
        }
    }
}
