package app.ui2

import android.animation.ValueAnimator
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.ImageButton
import app.ui.util.AppUtils
import app.serial.ViewFactory
import app.ui.util.AppViewUtils

import common.Keys
import ru.elmelia.nativeapp.MainActivity
import ru.elmelia.nativeapp.R
import androidx.appcompat.widget.AppCompatTextView

/**
 * Fills host (it adds itself in init) and lays out a 136dp pulsing circle, a floating control
 * button and a lock tip around the current position of anchorButton; while the overlay is shown,
 * anchorButton is hidden with alpha 0, and hide restores it.
 */
class VoiceRecordOverlay(
    activity: MainActivity,
    private val host: FrameLayout,
    private val anchorButton: ImageButton,
    @JvmField val callbacks: VoiceMessageAction
) : FrameLayout(activity) {
    @JvmField val dimens = ViewFactory(activity, 5)
    @JvmField val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    @JvmField val recordCircle: WavePulseView
    @JvmField val lockHandle: SelectionIconDrawable
    @JvmField val micDrawable: LockIconDrawable
    @JvmField val controlButton: ImageButton
    @JvmField val lockTip: AppCompatTextView
    @JvmField val hideTipAction: VisibilityRunnable
    @JvmField var offsetAnimator: ValueAnimator? = null
    @JvmField var expandAnimator: ValueAnimator? = null
    @JvmField var scaleAnimator: ValueAnimator? = null
    /**
     * Last flag passed to setExpanded; setRecordingLevel compares against it so the radius
     * animation restarts only when the flag actually changes.
     */
    @JvmField var expanded = true
    /**
     * Start value of the radius animation; targetRadius is its end, and show resets both to 22dp.
     */
    @JvmField var baseRadius = dimens.dp(22).toFloat()
    private var targetRadius = baseRadius
    @JvmField var baseSize = 0f
    /**
     * Start value for each level animation in setRecordingLevel; hide sets it to 0 so the next
     * session grows from nothing.
     */
    @JvmField var currentSize = 0f
    @JvmField var offsetX = 0f
    @JvmField var offsetY = 0f
    @JvmField var swipeX = 0f
    @JvmField var swipeY = 0f
    /**
     * Set by the first setPaused call of a session and cleared by show; it limits the offset
     * animation to that first call.
     */
    @JvmField
    var isSending = false
    private var tipShown = false

    init {
        recordCircle = WavePulseView(this, activity).apply {
            tag = "voice_recording_circle"
            setOnClickListener(ViewClickListener(17, this@VoiceRecordOverlay))
            isClickable = false
        }
        lockHandle = SelectionIconDrawable(activity, ViewActionRunnable(this, 0))
        micDrawable = LockIconDrawable(activity)
        controlButton = AppUtils.createImageButton(dimens, "Закрепить запись", R.drawable.ic_voice_mic, ViewActionRunnable(this, 1)).apply {
            tag = "voice_floating_control"
            setPadding(dimens.dp(9), dimens.dp(9), dimens.dp(9), dimens.dp(9))
            elevation = dimens.dp(3).toFloat()
        }
        lockTip = ViewFactory.createTextView(dimens, "Нажмите для паузы и прослушивания", 12, false, false, 12).apply {
            tag = "voice_lock_tip"
            setPadding(dimens.dp(10), dimens.dp(6), dimens.dp(10), dimens.dp(6))
            background = AppUtils.createRoundedDrawable(dimens, dimens.color(R.color.tile_blue))
            maxLines = 2
            visibility = View.GONE
            isClickable = false
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }
        hideTipAction = VisibilityRunnable(this, 1)
        tag = "voice_recording_overlay"
        clipChildren = false
        clipToPadding = false
        visibility = View.GONE
        // These child sizes must match updatePositions, which subtracts half of each width (68dp
        // and 21dp) to center the circle and the button on the anchor.
        addView(recordCircle, LayoutParams(dimens.dp(136), dimens.dp(136)))
        addView(controlButton, LayoutParams(dimens.dp(42), dimens.dp(58)))
        addView(lockTip, LayoutParams(dimens.dp(194), LayoutParams.WRAP_CONTENT))
        host.addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        host.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> updatePositions() }
    }

    fun getControl(): ImageButton {
        return controlButton
    }

    /**
     * Called with each new level; it cancels the running 90ms scale animation and starts a new one
     * from currentSize toward the damped value, so a stream of updates keeps replacing one short
     * animation instead of stacking them.
     */
    fun setRecordingLevel(level: Float, expand: Boolean) {
        if (expanded != expand) {
            setExpanded(expand)
        }
        val dampedValue =
            Keys.dampedValue(level, currentSize, 0.400000f, currentSize)
        scaleAnimator?.cancel()
        ValueAnimator.ofFloat(currentSize, dampedValue).apply {
            duration = 90L
            addUpdateListener(
                ProgressAnimatorListener(
                    this@VoiceRecordOverlay,
                    1
                ))
            start()
        }.also { scaleAnimator = it }
        recordCircle.visibility = View.VISIBLE
        anchorButton.alpha = 0f
        updatePositions()
    }

    /**
     * Resets every per-session field, animation and view property before becoming visible, so a
     * lock, swipe offset or tip left from an earlier recording cannot carry over.
     */
    fun show() {
        expandAnimator?.cancel()
        scaleAnimator?.cancel()
        offsetAnimator?.cancel()
        lockHandle.setChecked(false, false)
        baseRadius = dimens.dp(22).toFloat()
        targetRadius = baseRadius
        offsetX = 0f
        offsetY = 0f
        swipeX = 0f
        swipeY = 0f
        tipShown = false
        removeCallbacks(hideTipAction)
        lockTip.animate().cancel()
        lockTip.visibility = View.GONE
        recordCircle.animate().cancel()
        recordCircle.scaleX = 1f
        recordCircle.scaleY = 1f
        isSending = false
        recordCircle.isClickable = false
        recordCircle.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        anchorButton.alpha = 0f
        setExpanded(true)
        visibility = View.VISIBLE
        recordCircle.alpha = 0f
        recordCircle.animate().alpha(1f).setDuration(150L).start()
        controlButton.animate().cancel()
        controlButton.visibility = View.VISIBLE
        controlButton.alpha = 0f
        controlButton.scaleX = 1f
        controlButton.scaleY = 1f
        controlButton.rotation = 0f
        controlButton.translationY = dimens.dp(18).toFloat()
        controlButton.animate().alpha(1f).translationY(0f).setDuration(190L).start()
        micDrawable.unlockFraction = AppViewUtils.coerceInFloat(0f, 0.000000f, 1.000000f)
        micDrawable.invalidateSelf()
        controlButton.setImageDrawable(micDrawable)
        controlButton.contentDescription = "Закрепить запись"
        controlButton.layoutParams = controlButton.layoutParams.apply {
            height = dimens.dp(58)
        }
        updatePositions()
    }

    /**
     * Animates the circle radius to 40dp when expanded or 22dp when not; if an animation is
     * already running toward that same radius it returns early, so repeated calls within the 170ms
     * window do not restart it from baseRadius.
     */
    fun setExpanded(expand: Boolean) {
        expanded = expand
        val dp = dimens.dp(if (expand) 40 else 22).toFloat()
        if (expandAnimator?.isRunning == true && targetRadius == dp) {
            return
        }
        targetRadius = dp
        expandAnimator?.cancel()
        ValueAnimator.ofFloat(baseRadius, dp).apply {
            duration = 170L
            addUpdateListener(
                ProgressAnimatorListener(
                    this@VoiceRecordOverlay,
                    0
                ))
            start()
        }.also { expandAnimator = it }
    }

    /**
     * Stops all animations and returns the overlay, circle and anchorButton to their resting
     * state; currentSize and offsets are zeroed so the next session starts fresh.
     */
    fun hide() {
        expandAnimator?.cancel()
        scaleAnimator?.cancel()
        offsetAnimator?.cancel()
        lockHandle.animator?.cancel()
        // Jumps the lock handle to the end of its interrupted animation so it is never left drawn
        // halfway.
        lockHandle.progress = lockHandle.targetProgress
        lockHandle.invalidateAndNotify()
        removeCallbacks(hideTipAction)
        lockTip.animate().cancel()
        lockTip.visibility = View.GONE
        recordCircle.isClickable = false
        anchorButton.alpha = 1f
        recordCircle.animate().cancel()
        recordCircle.scaleX = 1f
        recordCircle.scaleY = 1f
        controlButton.animate().cancel()
        visibility = View.GONE
        currentSize = 0f
        offsetX = 0f
        offsetY = 0f
        anchorButton.animate().cancel()
        anchorButton.scaleX = 1f
        anchorButton.scaleY = 1f
        anchorButton.translationX = 0f
        anchorButton.translationY = 0f
    }

    /**
     * Switches into the locked state: the circle becomes the clickable send target, the radius
     * expands while recording and shrinks when paused, and the control button shrinks to 42dp and
     * fades out in 70ms before its end action runs with the paused flag.
     */
    fun setPaused(paused: Boolean) {
        val wasSending = isSending
        isSending = true
        recordCircle.isClickable = true
        recordCircle.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        recordCircle.contentDescription = "Отправить голосовое сообщение"
        lockHandle.setChecked(true, true)
        setExpanded(!paused)
        controlButton.contentDescription = if (paused) {
            "Продолжить запись"
        } else {
            "Приостановить запись"
        }
        controlButton.layoutParams = controlButton.layoutParams.apply {
            height = dimens.dp(42)
        }
        controlButton.animate().cancel()
        controlButton.animate()
            .alpha(0f)
            .scaleX(0.85f)
            .scaleY(0.85f)
            .setDuration(70L)
            .withEndAction {
                // The control comes back as the pause / resume toggle of the locked recording.
                controlButton.setImageResource(if (paused) R.drawable.ic_media_play else R.drawable.ic_voice_mic)
                controlButton.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(120L).start()
            }
            .start()
        // Only the first call after show runs the offset animation, using the current swipe
        // offsets captured here as its start values.
        if (!wasSending) {
            val offsetX2 = offsetX
            val offsetY2 = offsetY
            offsetAnimator?.cancel()
            ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 180L
                interpolator = PathInterpolator(0.200000f, 0.000000f, 0.000000f, 1.000000f)
                addUpdateListener(
                    ScaleAnimatorListener(
                        this@VoiceRecordOverlay,
                        offsetX2,
                        offsetY2,
                        0
                    ))
                start()
            }.also { offsetAnimator = it }
        }
        // Pausing hides the tip at once; the first unpaused call fades it in from 6dp below and
        // posts hideTipAction to run 2800ms later.
        if (paused) {
            removeCallbacks(hideTipAction)
            lockTip.animate().cancel()
            lockTip.visibility = View.GONE
        } else if (!tipShown) {
            tipShown = true
            lockTip.visibility = View.VISIBLE
            lockTip.alpha = 0f
            lockTip.translationY = dimens.dp(6).toFloat()
            lockTip.animate().alpha(1f).translationY(0f).setDuration(180L).start()
            postDelayed(hideTipAction, 2800L)
        }
        updatePositions()
    }

    /**
     * Maps anchorButton's bounds into host coordinates and uses their center for every margin,
     * which works because the overlay fills host.
     */
    fun updatePositions() {
        val childRect = Rect(0, 0, anchorButton.width, anchorButton.height)
        host.offsetDescendantRectToMyCoords(anchorButton, childRect)
        val centerX = childRect.exactCenterX()
        val centerY = childRect.exactCenterY()
        setLeftTopMargins(
            recordCircle,
            (centerX - dimens.dp(68)).toInt(),
            (centerY - dimens.dp(68)).toInt()
        )
        // Swipe offsets are applied as translation on top of the margins, so moving the circle
        // needs no relayout.
        recordCircle.translationX = offsetX
        recordCircle.translationY = offsetY
        setLeftTopMargins(
            controlButton,
            (centerX - dimens.dp(21)).toInt(),
            (centerY - dimens.dp(112)).toInt()
        )
        // The tip's right edge sits 28dp left of the anchor center and its left margin is floored
        // at 12dp: with the center at 300dp the margin is 300-28-194 = 78dp, while at 200dp it
        // would be -22dp and becomes 12dp.
        val leftMargin = (centerX - dimens.dp(28) - dimens.dp(194)).toInt()
        setLeftTopMargins(
            lockTip,
            if (leftMargin < dimens.dp(12)) dimens.dp(12) else leftMargin,
            (centerY - dimens.dp(112)).toInt()
        )
    }

    companion object {
        @JvmStatic
        fun setLeftTopMargins(view: View, left: Int, top: Int) {
            val params = view.layoutParams as LayoutParams
            if (params.leftMargin != left || params.topMargin != top) {
                params.leftMargin = left
                params.topMargin = top
                view.layoutParams = params
            }
        }
    }
}
