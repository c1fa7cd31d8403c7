/*
 * Runs the voice-message mode of a chat input row. It inserts a recording strip beside the input,
 * records microphone audio into one or more temporary segment files, and offers a preview with
 * play and seek. It then either encodes the segments into one file and sends it, or discards
 * everything. All methods share mutable flags and fields. Handler callbacks and a generation
 * counter let a cancel invalidate work that is still pending. startRecording opens a segment and
 * stopSegment closes it, and the session ends through stopAndSend or cancelRecording, which both
 * tear the strip down.
 */
package app.ui2

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import app.ui.util.AppUtils
import app.messaging.util.CommonUtils
import app.serial.ViewFactory
import app.toast.ErrorToast
import app.ui.ChatActionHandler
import app.ui.util.AppViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.elmelia.nativeapp.MainActivity
import ru.elmelia.nativeapp.R
import java.io.File

class VoiceRecordPanel(
    activity: MainActivity,
    @JvmField
    val inputLayoutId: Int,
    host: FrameLayout,
    lineLayout: LinearLayout,
    input: EditText,
    emoji: ImageButton,
    attach: ImageButton,
    button: ImageButton,
    stateListener: ChatActionHandler,
) {
    @JvmField
    val activity = activity
    @JvmField
    val lineLayout = lineLayout
    @JvmField
    val inputField = input
    val emojiButton = emoji
    val attachButton = attach
    @JvmField
    val sendButton = button
    val stateListener = stateListener
    /**
     * Account username and API client are captured once, at construction; sendVoiceMessage
     * compares them with the current ones, so a recording is only sent through the client and
     * account it was made under.
     */
    val chatId = activity.viewModel.state.value.account?.username
    val chatRef = activity.viewModel.repository.api
    @JvmField
    val handler = Handler(Looper.getMainLooper())
    @JvmField val uiFactory = ViewFactory(activity, 5)
    /**
     * Temporary files of the finished segments, in recording order; stopSegment appends to this
     * list and cancelRecording deletes and clears it.
     */
    @JvmField
    val segmentFiles = mutableListOf<File>()
    /**
     * The same list instance is handed to previewWave; stopAndSend sends a snapshot of it, not the
     * live list.
     */
    val amplitudes = mutableListOf<Float>()
    /**
     * Input layout values are read once, before recording changes them, and restoreInputLayout
     * writes them back; the cast throws if the input is not in a LinearLayout.
     */
    val inputOriginalWidth = (input.layoutParams as LinearLayout.LayoutParams).width
    val inputOriginalWeight = (input.layoutParams as LinearLayout.LayoutParams).weight
    val inputOriginalHeight = (input.layoutParams as LinearLayout.LayoutParams).height
    val audioManager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /**
     * Transient focus for speech playback. Any focus change other than a regain pauses the preview
     * but keeps the player, so playback can resume from the same position.
     */
    val focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
        .setAudioAttributes(
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build(),
        )
        .setOnAudioFocusChangeListener { if (it != AudioManager.AUDIOFOCUS_GAIN) stopPlayback(keepPlayer = true) }
        .build()

    val strip = FrameLayout(activity).apply {
        tag = "voice_recording_strip"
        visibility = View.GONE
    }
    @JvmField
    val recordingRow = uiFactory.linearLayout()
    val pulseDot = View(activity).apply {
        background = AppUtils.createRoundedDrawable(uiFactory, uiFactory.color(R.color.red))
    }
    val levelMeter = RecordingLevelView(activity)
    val timerView = ViewFactory.createText(uiFactory, "0:00,0", 14, bold = true).apply {
        tag = "voice_recording_timer"
        setTextColor(uiFactory.color(R.color.red))
        maxLines = 1
    }
    @JvmField val slideHintView = ViewFactory.createText(uiFactory, "‹ Влево — отмена", 12, muted = true).apply {
        gravity = Gravity.CENTER
        maxLines = 1
        tag = "voice_slide_hint"
    }
    @JvmField
    val cancelAction = ViewFactory.createText(uiFactory, "ОТМЕНА", 13, bold = true).apply {
        gravity = Gravity.CENTER
        maxLines = 1
        tag = "voice_cancel_action"
        setTextColor(uiFactory.color(R.color.link))
        visibility = View.INVISIBLE
        setOnClickListener { cancelRecording(animated = true) }
    }
    @JvmField
    val previewLayout = uiFactory.linearLayout().apply {
        tag = "voice_recording_preview"
        visibility = View.GONE
    }
    /**
     * Toggles between pausing, which keeps the prepared player, and resuming playback.
     */
    @JvmField
    val previewPlayButton = AppUtils.createImageButton(uiFactory, "Прослушать запись", R.drawable.ic_play_white, {
        if (isPlaying) stopPlayback(keepPlayer = true) else startPlayback()
    }).apply {
        tag = "voice_preview_play"
        background = null
    }
    @JvmField val previewWave = WaveformView(activity, amplitudes, false).apply {
        tag = "voice_preview_wave"
    }
    @JvmField val previewTimeView = ViewFactory.createText(uiFactory, "", 10, muted = true).apply {
        tag = "voice_preview_time"
        maxLines = 1
    }
    /**
     * micController gets stopAndSend as its callback, so finishing from the mic button goes
     * through the same guarded path as the send button.
     */
    @JvmField val micController = VoiceRecordOverlay(activity, host, button, VoiceMessageAction(this, 2))

    var recorder: MediaRecorder? = null
    var recordFile: File? = null
    @JvmField
    var previewFile: File? = null
    @JvmField var player: MediaPlayer? = null
    @JvmField
    var isRecording = false
    @JvmField
    var isLocked = false
    @JvmField var isPlaying = false
    @JvmField
    var playerPrepared = false
    @JvmField
    var isSegmentStopped = false
    @JvmField var isSending = false
    @JvmField
    var isCancelling = false
    @JvmField
    var isActive = false
    var isDragging = false
    @JvmField
    var recordedMillis = 0L
    var recordStartTime = 0L
    @JvmField
    var dragX = 0f
    var dragY = 0f

    var pulseAnimator: ValueAnimator? = null
    @JvmField
    var recordingJob: Job? = null
    /**
     * Both cancelRecording and stopAndSend bump this value. An encode job remembers the value it
     * started with and drops its result when the two differ.
     */
    @JvmField
    var generation = 0
    @JvmField
    var cancelThreshold = 0f
    @JvmField
    val pollRunnable = PanelRunnable(this, 1)
    val restoreRunnable = PanelRunnable(this, 2)
    @JvmField
    val tickRunnable = PanelRunnable(this, 0)

    init {
        // The 8 dp red dot sits centred over the level meter, which fills the 30×44 dp slot.
        recordingRow.addView(FrameLayout(activity).apply {
            addView(pulseDot, FrameLayout.LayoutParams(uiFactory.dp(8), uiFactory.dp(8), Gravity.CENTER))
            addView(levelMeter, FrameLayout.LayoutParams(-1, -1))
        }, LinearLayout.LayoutParams(uiFactory.dp(30), uiFactory.dp(44)))
        recordingRow.addView(timerView, LinearLayout.LayoutParams(uiFactory.dp(70), -2))
        recordingRow.addView(FrameLayout(activity).apply {
            addView(slideHintView, FrameLayout.LayoutParams(-1, -1))
            addView(cancelAction, FrameLayout.LayoutParams(-1, -1))
        }, LinearLayout.LayoutParams(0, uiFactory.dp(44), 1f))
        strip.addView(recordingRow, FrameLayout.LayoutParams(-1, -1))
        previewLayout.addView(
            AppUtils.createImageButton(uiFactory, "Отменить запись", R.drawable.ic_close) { cancelRecording(animated = true) }
                .apply { background = null; imageTintList = ColorStateList.valueOf(uiFactory.color(R.color.red)) },
            LinearLayout.LayoutParams(uiFactory.dp(32), uiFactory.dp(40)),
        )
        previewLayout.addView(previewPlayButton, LinearLayout.LayoutParams(uiFactory.dp(36), uiFactory.dp(40)))
        previewLayout.addView(uiFactory.viewGroup(0).apply {
            addView(previewWave, LinearLayout.LayoutParams(-1, uiFactory.dp(22)))
            addView(previewTimeView, LinearLayout.LayoutParams(-1, -2))
        }, LinearLayout.LayoutParams(0, -2, 1f).apply { marginEnd = uiFactory.dp(7) })
        strip.addView(previewLayout, FrameLayout.LayoutParams(-1, -1))
        // Maps a seek phase to a position. For example, phase 0.5 with recordedMillis 8000 gives
        // seekMillis 4000 and a wave phase of 4000/8000 = 0.5. Playback is paused around the seek
        // and resumed only if it was running before.
        previewWave.setSeek { value ->
            val phase = value as Float
            val availableMillis = recordedMillis.coerceAtLeast(1)
            val seekMillis = (phase.coerceIn(0.0f, 1.0f) * availableMillis).toLong()
            val wasPlaying = isPlaying
            if (isPlaying) stopPlayback(keepPlayer = true)
            val activePlayer = player
            // Without a player there is nothing to seek, so the wave just snaps back to the start.
            if (activePlayer != null && seekMillis in 0..recordedMillis) {
                activePlayer.seekTo(seekMillis.toInt())
                previewTimeView.text = "${AppViewUtils.formatClock(seekMillis)} / ${AppViewUtils.formatClock(recordedMillis)}"
                previewWave.setProgress(seekMillis.toFloat() / availableMillis.toFloat())
                if (wasPlaying) startPlayback()
            } else {
                previewWave.setProgress(0f)
            }
        }
        // Inserted just before the last child of the row, taking the remaining width by weight.
        lineLayout.addView(
            strip,
            lineLayout.childCount - 1,
            LinearLayout.LayoutParams(0, uiFactory.dp(44), 1f),
        )
        // A click sends a locked recording or the typed text, or asks to hold the microphone; press
        // and drag gestures go to PanelTouchListener.
        sendButton.setOnClickListener(RecordClickListener(this, 1))
        sendButton.setOnTouchListener(TouchHandler(1, this))
    }

    // Sends only while the chat client and the account are still the ones the recording started with.
    fun sendVoiceMessage(file: File, durationMillis: Long, amplitudes: List<Float>) {
        if (activity.viewModel.repository.api === chatRef &&
            activity.viewModel.state.value.account?.username == chatId
        ) {
            // VoiceUploader deletes the file once it is sent and keeps it for a retry otherwise.
            activity.lifecycleScope.launch {
                VoiceUploader(durationMillis, file, amplitudes, this@VoiceRecordPanel)()
            }
            return
        }
        // A mismatched client or account discards the recording without sending.
        file.delete()
    }

    /**
     * Discards the session from any state. It drops pending handler callbacks, invalidates a
     * running encode job, releases the player and recorder, and deletes every temporary file. If
     * the strip is visible and animation is requested, it plays exit animations and posts
     * restoreRunnable; otherwise it calls restoreInputLayout at once.
     */
    fun cancelRecording(animated: Boolean) {
        isActive = false
        handler.removeCallbacks(pollRunnable)
        handler.removeCallbacks(tickRunnable)
        handler.removeCallbacks(restoreRunnable)
        // A stopAndSend job still encoding sees a different generation when it finishes and
        // returns without sending.
        generation += 1
        recordingJob?.cancel()
        stopPlayback(keepPlayer = false)
        pulseAnimator?.cancel()
        if (animated && strip.visibility == View.VISIBLE) {
            micController.offsetAnimator?.cancel()
            micController.expandAnimator?.cancel()
            micController.scaleAnimator?.cancel()
            val icon = micController.lockHandle
            icon.animator?.cancel()
            // Jumps the icon straight to its target state instead of letting the cancelled
            // animation leave it midway.
            icon.progress = icon.targetProgress
            icon.invalidateAndNotify()
            micController.removeCallbacks(micController.hideTipAction)
            val tooltip = micController.lockTip
            tooltip.animate().cancel()
            tooltip.visibility = View.GONE
            val bubble = micController.recordCircle
            bubble.isClickable = false
            val lock = micController.controlButton
            lock.animate().cancel()
            lock.animate().alpha(0f).translationY(micController.dimens.dp(16).toFloat()).setDuration(150L).start()
            bubble.animate().scaleX(0.1f).scaleY(0.1f).alpha(0f).setDuration(240L)
                .withEndAction { micController.hide() }
                .start()
        } else {
            micController.hide()
        }
        // MediaRecorder.stop can throw, for example when no data was captured, so each step is
        // guarded and the file cleanup below always runs.
        runCatching { recorder?.stop() }
        runCatching { recorder?.release() }
        recorder = null
        recordFile?.delete()
        recordFile = null
        segmentFiles.forEach { it.delete() }
        segmentFiles.clear()
        previewFile?.delete()
        previewFile = null
        isRecording = false
        isSending = false
        if (animated && strip.visibility == View.VISIBLE) {
            // Stays true while the exit animation plays; restoreInputLayout clears it.
            isCancelling = true
            previewLayout.visibility = View.GONE
            recordingRow.visibility = View.VISIBLE
            pulseDot.visibility = View.GONE
            levelMeter.animator?.cancel()
            levelMeter.visibility = View.VISIBLE
            val meterAnimator = ValueAnimator.ofFloat(0f, 1f)
            meterAnimator.duration = 440L
            meterAnimator.addUpdateListener { levelMeter.invalidate() }
            meterAnimator.start()
            levelMeter.animator = meterAnimator
            timerView.animate().alpha(0f).translationX(-uiFactory.dp(10).toFloat()).setDuration(170L).start()
            slideHintView.animate().alpha(0f).setDuration(130L).start()
            cancelAction.animate().alpha(0f).translationY(uiFactory.dp(14).toFloat()).setDuration(150L).start()
            sendButton.animate().scaleX(0.65f).scaleY(0.65f).setDuration(150L).start()
            // 460 ms falls just after the 440 ms meter animation, the longest of these animations.
            handler.postDelayed(restoreRunnable, 460L)
        } else {
            restoreInputLayout()
        }
    }

    /**
     * Opens a new segment in a fresh cache file. On any failure it releases the recorder, deletes
     * the file, clears both fields and rethrows to the caller.
     */
    fun startRecording() {
        val output = File.createTempFile("voice-", ".m4a", activity.cacheDir)
        recordFile = output
        try {
            val activeRecorder = MediaRecorder()
            recorder = activeRecorder
            // MediaRecorder requires this order: source, then format, then encoder and its
            // settings, then output file, prepare and start.
            activeRecorder.apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setAudioEncodingBitRate(64_000)
                setAudioSamplingRate(44_100)
                setOutputFile(output.absolutePath)
                prepare()
                start()
            }
            // Set only once start has succeeded; stopSegment measures the segment length from it.
            recordStartTime = SystemClock.elapsedRealtime()
        } catch (error: Exception) {
            runCatching { recorder?.release() }
            recorder = null
            output.delete()
            recordFile = null
            throw error
        }
    }

    /**
     * Closes the current segment and adds it to the session. For example, segments of 3000 ms and
     * 2500 ms leave recordedMillis at 5500. A segment whose stop throws is deleted and not
     * counted, and the error is rethrown.
     */
    fun stopSegment() {
        val duration = (SystemClock.elapsedRealtime() - recordStartTime).coerceAtLeast(0)
        val output = recordFile
        // Both fields are cleared before stop, so a throwing stop leaves no reference to a
        // half-stopped recorder.
        recordFile = null
        val activeRecorder = recorder
        recorder = null
        try {
            activeRecorder?.stop()
            output?.let {
                segmentFiles += it
                recordedMillis += duration
            }
        } catch (error: Exception) {
            output?.delete()
            throw error
        } finally {
            // Release runs whether or not stop succeeded.
            activeRecorder?.release()
        }
    }

    /**
     * Ends the session and sends it. It stops the last segment if one is open, snapshots the
     * segments and amplitudes, encodes them into one file in a coroutine and sends the result.
     * Failures and recordings that are too short fall back to cancelRecording.
     */
    fun stopAndSend() {
        // This guard makes repeated calls from the button, the mic controller or a second tap do
        // nothing once sending has begun.
        if (!isRecording || isSending) {
            return
        }
        isActive = false
        handler.removeCallbacks(pollRunnable)
        handler.removeCallbacks(tickRunnable)
        pulseAnimator?.cancel()
        stopPlayback(keepPlayer = false)
        generation += 1
        recordingJob?.cancel()
        // Captured after the bump, so only a later cancel or send can make it stale.
        val finishingGeneration = generation
        previewFile?.delete()
        previewFile = null
        try {
            // If the segment was already closed, its file is in segmentFiles and stopping again
            // would fail.
            if (!isSegmentStopped) stopSegment()
        } catch (error: Exception) {
            cancelRecording(false)
            ErrorToast(context = activity, message = "Запись не завершена").show()
            return
        }
        isSegmentStopped = true
        isSending = true
        micController.hide()
        sendButton.isEnabled = false
        previewPlayButton.isEnabled = false
        cancelAction.text = "Подготовка…"
        val files = segmentFiles.toList()
        // Duration is capped at 600,000 ms. Anything under 300 ms is dropped as a cancel; for
        // example, 250 ms is never sent.
        val durationMillis = recordedMillis.coerceAtMost(600_000L)
        // This local snapshot shadows the field, so later changes to the live list do not reach
        // the send.
        val amplitudes = amplitudes.toList()
        if (durationMillis < 300L) {
            cancelRecording(false)
            return
        }
        recordingJob = activity.lifecycleScope.launch {
            val outcome = kotlin.runCatching {
                val merged = File(activity.cacheDir, "voice-${System.currentTimeMillis()}.m4a")
                withContext(Dispatchers.IO) { CommonUtils.concatAudioFiles(files, merged) }
                merged
            }
            // A cancel or another send happened during encoding, so this job's result is ignored.
            if (finishingGeneration != generation) return@launch
            files.forEach { it.delete() }
            if (outcome.isSuccess) {
                sendVoiceMessage(outcome.getOrThrow(), durationMillis, amplitudes)
                restoreInputLayout()
            } else {
                inputField.setTextKeepState(inputField.text.toString())
                cancelRecording(false)
                ErrorToast(context = activity, message = "Не отправлено").show()
            }
        }
    }

    /**
     * Takes effect once per session and only while recording. It swaps the slide hint for the
     * cancel action and checks the send icon when it is a SelectionIconDrawable.
     */
    fun lockRecording() {
        if (!isRecording || isLocked) {
            return
        }
        isLocked = true
        pulseAnimator?.cancel()
        slideHintView.animate()
            .translationY(uiFactory.dp(16).toFloat())
            .alpha(0f)
            .setDuration(170L)
            .withEndAction { slideHintView.visibility = View.INVISIBLE }
            .start()
        cancelAction.visibility = View.VISIBLE
        cancelAction.alpha = 0f
        cancelAction.translationY = -uiFactory.dp(13).toFloat()
        cancelAction.animate().translationY(0f).alpha(1f).setDuration(210L).start()
        (sendButton.drawable as? SelectionIconDrawable)?.setChecked(true, true)
        sendButton.contentDescription = "Отправить голосовое сообщение"
        micController.setPaused(false)
    }

    fun startPlayback() {
        // Without granted focus, playback does not start and no state changes.
        when (audioManager.requestAudioFocus(focusRequest)) { AudioManager.AUDIOFOCUS_REQUEST_GRANTED -> Unit else -> return }
        try {
            player?.start()
            isPlaying = true
            previewPlayButton.contentDescription = "Остановить прослушивание"
            previewPlayButton.animate().cancel()
            previewPlayButton.animate().alpha(0f).setDuration(75L)
                .withEndAction { previewPlayButton.animate().alpha(1f).setDuration(75L).start() }
                .start()
        } catch (error: Exception) {
            // A failing start releases the player, so the next play needs a fresh one.
            stopPlayback(keepPlayer = false)
        }
    }

    // Puts the input row back into the state it had before recording.
    fun restoreInputLayout() {
        micController.hide()
        // Every session flag is reset so the next recording starts clean; stateListener runs last,
        // once the row is back in place.
        isRecording = false
        isLocked = false
        isSegmentStopped = false
        isSending = false
        isCancelling = false
        strip.visibility = View.GONE
        levelMeter.animator?.cancel()
        levelMeter.visibility = View.GONE
        slideHintView.animate().cancel()
        cancelAction.animate().cancel()
        timerView.animate().cancel()
        inputField.visibility = View.VISIBLE
        inputField.alpha = 1f
        // Reassigning layoutParams makes the input re-measure with its original size and weight.
        val params = inputField.layoutParams as LinearLayout.LayoutParams
        params.width = inputOriginalWidth
        params.height = inputOriginalHeight
        params.weight = inputOriginalWeight
        inputField.layoutParams = params
        emojiButton.visibility = View.VISIBLE
        attachButton.visibility = View.VISIBLE
        sendButton.isEnabled = true
        sendButton.translationX = 0f
        sendButton.translationY = 0f
        sendButton.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(160L).start()
        stateListener.invoke()
    }

    /**
     * Pauses the preview and resets the play button. keepPlayer true keeps the prepared player for
     * resume and seek; false releases it and clears playerPrepared.
     */
    fun stopPlayback(keepPlayer: Boolean) {
        runCatching { player?.pause() }
        isPlaying = false
        // Focus is abandoned on every call, including when playback never held it.
        audioManager.abandonAudioFocusRequest(focusRequest)
        if (!keepPlayer) {
            runCatching { player?.release() }
            player = null
            playerPrepared = false
        }
        previewPlayButton.animate().cancel()
        previewPlayButton.alpha = 1f
        previewPlayButton.setImageResource(R.drawable.ic_play_white)
        previewPlayButton.contentDescription = "Прослушать запись"
    }
}

/** Sends a recording again after a failed upload (the retry of VoiceUploader's dialog). */
fun VoiceRecordPanel.queueFinalUpload(file: File, durationMillis: Long, samples: List<Float>) =
    sendVoiceMessage(file, durationMillis, samples)
