/*
 * Downloads a voice recording off the main thread and plays it through a new MediaPlayer kept on
 * the view, alongside the downloaded file. Playback begins only after asynchronous preparation.
 * Both the completion and the error listener clear the playing flag and re-render.
 */
package app.ui2

import android.media.AudioAttributes
import android.media.MediaPlayer
import app.helpdesk.Attachment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

private suspend fun VoicePlayerView.playVoice() {
    try {
        val api = activity.viewModel.repository
        // When audio is null, an attachment is built around voice.url, so one download call serves
        // both cases.
        val attachment = audio ?: Attachment(0, "voice.m4a", "audio/mp4", voice.url, "", "", false, "", 0, 0, 0L, 0L, false)
        val tempFile = withContext(Dispatchers.IO) { api.downloadAttachment(attachment) }
        file = tempFile
        val newPlayer = MediaPlayer()
        player = newPlayer
        newPlayer.apply {
            setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build()
            )
            setDataSource(tempFile.absolutePath)
            setOnPreparedListener { mediaPlayer -> mediaPlayer.start() }
            setOnCompletionListener {
                positionMs = 0
                this@playVoice.isPlaying = false
                render()
            }
            setOnErrorListener { _, _, _ ->
                this@playVoice.isPlaying = false
                render()
                true
            }
            prepareAsync()
        }
    } catch (error: Exception) {
        // Cancellation is rethrown so the coroutine still stops. Only other failures show the load
        // error.
        if (error is CancellationException) throw error
        showLoadError()
    }
}
