/*
 * Player row of a voice message bubble: a round play/pause button, the message's waveform
 * (WaveformView, tap or drag to seek through disk.cache.ActionHandler kind 14) and below it the
 * time (length before playback, position while playing) next to the bubble's meta line. The first
 * tap downloads the recording through the account's repository and prepares a MediaPlayer
 * (PlayerPreparedListener / PlaybackResetListener / PlayerErrorListener kind 0 report back); only
 * one voice message plays at a time, the one in activeViewRef, and a view that leaves the window
 * stops and releases its player.
 */
package app.ui2

import android.media.AudioAttributes
import android.media.MediaPlayer
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.helpdesk.Attachment
import app.helpdesk.VoiceMessage
import app.serial.ViewFactory
import app.ui.util.AppUtils
import app.toast.ErrorToast
import chat.util.MessageUtils
import disk.cache.ActionHandler
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ru.elmelia.nativeapp.MainActivity
import ru.elmelia.nativeapp.R
import java.io.File
import java.lang.ref.WeakReference

class VoicePlayerView(
    @JvmField val activity: MainActivity,
    @JvmField val voice: VoiceMessage,
    private val outgoing: Boolean,
    metaView: View,
) : LinearLayout(activity) {
    private val ui = ViewFactory(activity, 5)
    @JvmField val playButton: ImageButton
    @JvmField val seekBar: WaveformView
    @JvmField val timeView: TextView
    @JvmField
    var player: MediaPlayer? = null
    @JvmField var prepared = false
    @JvmField
    var isPlaying = false
    @JvmField var loading = false
    /** The downloaded recording, once loaded. */
    @JvmField var file: File? = null
    /** The recording as an attachment, when the message carries one; otherwise built from voice.url. */
    @JvmField var audio: Attachment? = null
    /** Position shown while no player is prepared. */
    @JvmField var positionMs = 0
    private var loadJob: Job? = null
    private val ticker = object : Runnable {
        override fun run() {
            updateProgress()
            if (isPlaying) {
                postDelayed(this, 100L)
            }
        }
    }

    init {
        tag = "voice_player"
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(ui.dp(4), ui.dp(4), ui.dp(4), ui.dp(2))
        playButton = ImageButton(activity)
        playButton.setImageResource(R.drawable.ic_play_white)
        playButton.scaleType = android.widget.ImageView.ScaleType.CENTER_INSIDE
        playButton.background = AppUtils.pill(ui, ui.color(if (outgoing) 2131034137 else 2131034174))
        playButton.contentDescription = "Воспроизвести голосовое сообщение"
        playButton.setOnClickListener { handleClick() }
        addView(playButton, LayoutParams(ui.dp(40), ui.dp(40)).apply { marginEnd = ui.dp(8) })
        val column = ui.vertical(0)
        @Suppress("UNCHECKED_CAST")
        val levels = (voice.waveform as? List<Any?>)?.map { (it as? Number)?.toFloat() ?: 0f } ?: emptyList()
        seekBar = WaveformView(activity, levels, outgoing)
        seekBar.setSeek(ActionHandler(14, this))
        column.addView(seekBar, LayoutParams(-1, ui.dp(30)))
        val bottom = ui.horizontal()
        bottom.gravity = Gravity.CENTER_VERTICAL
        timeView = ui.text(MessageUtils.formatDuration(voice.durationMs), 12, muted = true)
        bottom.addView(timeView, LayoutParams(0, -2, 1f))
        (metaView.parent as? android.view.ViewGroup)?.removeView(metaView)
        bottom.addView(metaView)
        column.addView(bottom)
        addView(column, LayoutParams(0, -2, 1f))
    }

    /** Length of the recording in ms: the player's once prepared, else the one the server sent. */
    fun getDuration(): Int {
        val current = player
        if (prepared && current != null) {
            val value = runCatching { current.duration }.getOrDefault(0)
            if (value > 0) {
                return value
            }
        }
        return voice.durationMs.toInt()
    }

    /** Play/pause: pauses a playing recording, otherwise makes this the active player and plays. */
    fun handleClick() {
        if (isPlaying) {
            stopPlayback()
            return
        }
        val active = activeViewRef?.get()
        if (active != null && active !== this) {
            active.stopPlayback()
        }
        activeViewRef = WeakReference(this)
        val current = player
        if (current != null && prepared) {
            startPlayback(current)
            return
        }
        if (loading) {
            return
        }
        load()
    }

    private fun load() {
        setLoading(true)
        loadJob?.cancel()
        loadJob = activity.lifecycleScope.launch {
            try {
                val source = audio ?: Attachment(0, "voice.m4a", "audio/mp4", voice.url, "", "", false, "", 0, 0, voice.durationMs, voice.size, false)
                val downloaded = activity.viewModel.currentRepository().downloadAttachment(source)
                file = downloaded
                player?.let { runCatching { it.release() } }
                val mediaPlayer = MediaPlayer()
                player = mediaPlayer
                prepared = false
                mediaPlayer.setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build()
                )
                mediaPlayer.setDataSource(downloaded.absolutePath)
                mediaPlayer.setOnPreparedListener(PlayerPreparedListener(0, this@VoicePlayerView))
                mediaPlayer.setOnCompletionListener(PlaybackResetListener(0, this@VoicePlayerView))
                mediaPlayer.setOnErrorListener(PlayerErrorListener(0, this@VoicePlayerView))
                mediaPlayer.prepareAsync()
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                showLoadError()
            }
        }
    }

    fun startPlayback(mediaPlayer: MediaPlayer) {
        mediaPlayer.start()
        isPlaying = true
        playButton.setImageResource(android.R.drawable.ic_media_pause)
        playButton.contentDescription = "Пауза"
        removeCallbacks(ticker)
        post(ticker)
    }

    fun stopPlayback() {
        val current = player
        if (current != null && prepared && isPlaying) {
            runCatching { current.pause() }
        }
        isPlaying = false
        removeCallbacks(ticker)
        playButton.setImageResource(R.drawable.ic_play_white)
        playButton.contentDescription = "Воспроизвести голосовое сообщение"
        updateProgress()
    }

    fun setLoading(value: Boolean) {
        loading = value
        playButton.isEnabled = !value
        playButton.alpha = if (value) 0.5f else 1f
    }

    fun updateProgress() {
        val current = player
        if (current != null && prepared) {
            positionMs = runCatching { current.currentPosition }.getOrDefault(positionMs)
        }
        val duration = getDuration()
        seekBar.setProgress(if (duration > 0) (positionMs.toFloat() / duration).coerceIn(0f, 1f) else 0f)
        timeView.text = buildStatusText()
    }

    /** The position while playing or paused part-way, the full length otherwise. */
    fun buildStatusText(): String {
        val current = player
        val position = if (current != null && prepared) runCatching { current.currentPosition }.getOrDefault(0) else positionMs
        return if (isPlaying || position > 0) {
            MessageUtils.formatDuration(position.toLong()) + " / " + MessageUtils.formatDuration(getDuration().toLong())
        } else {
            MessageUtils.formatDuration(getDuration().toLong())
        }
    }

    /** Redraws button and progress from the current state. */
    fun render() {
        playButton.setImageResource(if (isPlaying) android.R.drawable.ic_media_pause else R.drawable.ic_play_white)
        updateProgress()
    }

    fun showLoadError() {
        setLoading(false)
        isPlaying = false
        removeCallbacks(ticker)
        timeView.text = "Не удалось загрузить запись"
        ErrorToast(0, activity, "Не удалось воспроизвести голосовое сообщение").show()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        loadJob?.cancel()
        loadJob = null
        removeCallbacks(ticker)
        isPlaying = false
        setLoading(false)
        player?.let { runCatching { it.release() } }
        player = null
        prepared = false
        if (activeViewRef?.get() === this) {
            activeViewRef = null
        }
    }

    companion object {
        /** The voice message that was started last; only it may play. */
        @JvmField
        var activeViewRef: WeakReference<VoicePlayerView>? = null

        @JvmStatic
        fun showLoadError(view: VoicePlayerView) = view.showLoadError()

        /** Pauses whichever voice message is playing. */
        @JvmStatic
        fun pauseActive() {
            activeViewRef?.get()?.stopPlayback()
        }
    }
}
