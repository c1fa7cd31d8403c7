/*
 * Feeds animator values into the voice record overlay and redraws its circle: mode 0 sets the base
 * radius, and other modes set the current size while growing the base size by 0.055 on each frame.
 */
package app.ui2

import android.animation.ValueAnimator

class ProgressAnimatorListener(private val overlay: VoiceRecordOverlay, private val mode: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (mode) {
            0 -> {
                overlay.baseRadius = animation.animatedValue as Float
                overlay.recordCircle.invalidate()
            }

            else -> {
                overlay.currentSize = animation.animatedValue as Float
                overlay.baseSize += 0.055f
                overlay.recordCircle.invalidate()
            }
        }
    }
}
