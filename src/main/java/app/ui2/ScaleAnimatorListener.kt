/*
 * Applies animator values to a view chosen by mode: mode 0 eases a voice record overlay's offsets
 * and swipe back by the remaining fraction, and other modes zoom an image around a fixed pivot.
 */
package app.ui2

import android.animation.ValueAnimator
import android.view.View

class ScaleAnimatorListener(private val target: View, private val px: Float, private val py: Float, private val mode: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (mode) {
            0 -> {
                val remaining = 1f - (animation.animatedValue as Float)
                with(target as VoiceRecordOverlay) {
                    offsetX = px * remaining
                    offsetY = py * remaining
                    swipeX *= remaining
                    updatePositions()
                }
            }

            else -> {
                val newScale = animation.animatedValue as Float
                val image = target as ZoomImageView
                val current = image.zoom
                // The matrix is scaled by the ratio to the current scale, so going from 2 to 3
                // posts 1.5 and the total stays equal to the animated value.
                val factor = newScale / current
                image.matrix.postScale(factor, factor, px, py)
                image.zoom = newScale
                image.keepInBounds()
            }
        }
    }
}
