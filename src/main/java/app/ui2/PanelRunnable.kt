/*
 * Runs one of three voice-panel tasks, with all state shared through the VoiceRecordPanel fields.
 * Kind 1 checks the chat and microphone permission, resets the panel, switches the input row to
 * recording mode and posts tickRunnable. Kind 0 reposts itself every 80 ms while recording,
 * updating the timer, level meter and preview progress. Any other kind calls restoreInputLayout.
 */
package app.ui2

import android.Manifest
import android.animation.ValueAnimator
import android.content.pm.PackageManager
import android.os.SystemClock
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import kotlin.math.sin
import kotlin.math.sqrt
import app.toast.ErrorToast as Notice

/**
 * Voice panel task chosen by [kind]: 0 ticks the recording timer and level meter,
 * 1 starts recording after a pending hold, anything else restores the input layout.
 */
class PanelRunnable(val owner: VoiceRecordPanel, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                // A tick that arrives after recording has ended is not reposted, which ends the
                // loop.
                if (!owner.isRecording) return
                // Adds the live segment only while it is running, so 4000 stored ms plus 2500
                // since recordStartTime gives 6500.
                val total = owner.recordedMillis +
                    if (owner.isRecording && !owner.isSegmentStopped && !owner.isSending)
                        SystemClock.elapsedRealtime() - owner.recordStartTime
                    else 0L
                // Shows minutes, seconds and tenths, so 6500 becomes 0:06,5.
                owner.timerView.text = String.format("%d:%02d,%d", total / 60000, total / 1000 % 60, total / 100 % 10)
                if (!owner.isSegmentStopped && !owner.isSending) {
                    // A null or throwing recorder falls back to a level of 0.
                    val amplitude = runCatching {
                        owner.recorder?.maxAmplitude ?: 0
                    }.getOrDefault(0)
                    // Scales the 16-bit peak into 0..1, so 16384 gives about 0.5.
                    val normalized = (amplitude / 32_767f).coerceIn(0f, 1f)
                    owner.amplitudes += normalized
                    // The square root lifts quiet input, so 0.25 shows as 0.5.
                    owner.micController.setRecordingLevel(sqrt(normalized), true)
                    // Alpha swings between 0.4 and 1.0 with a 1700 ms period.
                    owner.pulseDot.alpha = (sin(total / 850.0 * Math.PI) * 0.3 + 0.7).toFloat()
                } else {
                    owner.micController.setRecordingLevel(0f, false)
                }
                if (owner.isSegmentStopped && owner.playerPrepared) {
                    val position = runCatching { owner.player?.currentPosition ?: 0 }.getOrDefault(0)
                    // recordedMillis is clamped to at least 1 so that a zero-length recording
                    // cannot divide by zero.
                    owner.previewWave.setProgress(position.toFloat() / owner.recordedMillis.coerceAtLeast(1L).toFloat())
                    owner.previewTimeView.text = "${position.toLong().ms()} / ${owner.recordedMillis.ms()}"
                }
                // At ten minutes the recording is sent instead of rescheduled; once sending has
                // begun, the loop only keeps ticking.
                if (total >= 600_000L && !owner.isSending) {
                    owner.stopAndSend()
                } else {
                    owner.handler.postDelayed(this, 80L)
                }
            }
            1 -> {
            // Clearing the flag below turns any later run of this task into a no-op.
            if (!owner.isActive) return
            val hold = owner.inputField
            val uiFactory = owner.uiFactory
            owner.isActive = false
            val activity = owner.activity
            val state = activity.viewModel.state.value
            // Aborts if the route moved to another chat, the store is busy, or the account is
            // missing or pending.
            if (state.route.id != owner.inputLayoutId || state.busy || activity.viewModel.state.value.account?.pending != false) return
            // Without permission the launcher asks for it, and recording waits for another hold.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                activity.permissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
                return
            }
            try {
                owner.startRecording()
                owner.isRecording = true
                owner.isLocked = false
                owner.isSegmentStopped = false
                owner.isCancelling = false
                owner.isSending = false
                owner.recordedMillis = 0L
                owner.amplitudes.clear()
                hold.alpha = 0f
                // Collapses the field to 1 dp with no weight so the recording row takes its space.
                hold.layoutParams = (hold.layoutParams as LinearLayout.LayoutParams).apply {
                    width = uiFactory.dp(1)
                    height = uiFactory.dp(44)
                    weight = 0f
                }
                owner.attachButton.setVisibility(8)
                owner.emojiButton.setVisibility(8)
                owner.sendButton.setVisibility(0)
                owner.recordingRow.setVisibility(0)
                // The strip that holds the recording row is shown for the recording (restoreInputLayout hides it).
                owner.strip.setVisibility(0)
                owner.recordingRow.alpha = 1f
                owner.previewLayout.setVisibility(8)
                owner.timerView.alpha = 1f
                owner.timerView.translationX = 0f
                owner.pulseDot.setVisibility(0)
                owner.levelMeter.animator?.cancel()
                owner.levelMeter.setVisibility(8)
                owner.cancelAction.text = "ОТМЕНА"
                owner.timerView.text = "0:00,0"
                owner.slideHintView.setVisibility(0)
                owner.slideHintView.alpha = 1f
                owner.slideHintView.translationY = 0f
                owner.cancelAction.visibility = 4
                owner.pulseAnimator?.cancel()
                // Cancelling first keeps a single hint animation, which bobs ±5 dp.
                owner.pulseAnimator = ValueAnimator.ofFloat(-uiFactory.dp(5).toFloat(), uiFactory.dp(5).toFloat()).apply {
                    duration = 1_050L
                    repeatCount = ValueAnimator.INFINITE
                    repeatMode = ValueAnimator.REVERSE
                    addUpdateListener { owner.slideHintView.translationY = it.animatedValue as Float }
                    start()
                }
                owner.micController.show()
                owner.handler.post(owner.tickRunnable)
                // Keeps the parent from stealing the ongoing hold gesture.
                owner.strip.parent.requestDisallowInterceptTouchEvent(true)
            } catch (exception: Exception) {
                owner.cancelRecording(false)
                Notice(0, activity, "Не удалось начать запись").show()
            }
        }
            else -> owner.restoreInputLayout()
        }
    }
}

// Milliseconds as a clock text (m:ss).
private fun Long.ms(): String = app.ui.util.AppViewUtils.formatClock(this)
