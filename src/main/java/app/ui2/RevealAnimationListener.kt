/*
 * Applies each frame of the photo viewer's closing animation. Progress (0 to 1) fades shade and
 * chrome from their start alphas to zero. With both highlight and startRect present, the
 * highlight's area moves between startRect and endRect while its corner radius grows to 12dp.
 * Otherwise translatedView fades, slides and shrinks.
 */
package app.ui2

import android.animation.ValueAnimator
import android.graphics.RectF
import common.Keys

internal class RevealAnimationListener(private val holder: PhotoViewerDialog, private val startAlpha: Float, private val endAlpha: Float, private val highlight: RoundedImageView?, private val startRect: RectF?, private val endRect: RectF, private val translatedView: ZoomImageView?) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(it: ValueAnimator) {
        // Assumes the animator yields Float values; any other type throws ClassCastException.
        val progress = it.animatedValue as Float
        val remaining = 1 - progress
        holder.shade.alpha = startAlpha * remaining
        holder.chrome.alpha = endAlpha * remaining
        if (highlight != null && startRect != null) {
            highlight.area.set(
                Keys.interpolate(startRect.left, endRect.left, progress, endRect.left),
                Keys.interpolate(startRect.top, endRect.top, progress, endRect.top),
                Keys.interpolate(startRect.right, endRect.right, progress, endRect.right),
                Keys.interpolate(startRect.bottom, endRect.bottom, progress, endRect.bottom)
            )
            highlight.radius = holder.toolkit.dp(12) * progress
            highlight.invalidate()
        } else if (translatedView != null) {
            translatedView.alpha = remaining
            // Slide away in the direction the view was already dragged
            val direction = if (holder.swipeOffset < 0) -1 else 1
            // Example: dismissOffset -40 at progress 0.5 gives half of 90dp upward plus the
            // existing -40 shift.
            translatedView.translationY = holder.toolkit.dp(90) * direction * progress + holder.swipeOffset
            // Reaches 0.85 at progress 1; scaleY copies scaleX to keep the shrink uniform.
            translatedView.scaleX = 1f - progress * 0.15f
            translatedView.scaleY = translatedView.scaleX
        }
    }
}
