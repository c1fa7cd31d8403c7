/*
 * Animates a panel card back to rest as the animated fraction goes from 0 to 1: its offsets shrink
 * to zero and its scale grows from startScale to 1. The host's content fades from startAlpha to
 * fully opaque, and the scrim's alpha follows the card's vertical offset.
 */
package app.ui2

import android.animation.ValueAnimator
import app.ui.util.AppViewUtils
import kotlin.math.abs

class PanelAnimationListener(
    private val card: ZoomImageView,
    private val startTranslationX: Float,
    private val startTranslationY: Float,
    private val startScale: Float,
    private val host: PhotoViewerDialog,
    private val startAlpha: Float,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val p = animation.animatedValue as Float
        val remaining = 1f - p
        card.translationX = startTranslationX * remaining
        card.translationY = startTranslationY * remaining
        // Linear from startScale to 1; for example, start 0.9 at p 0.5 gives 0.95.
        card.scaleX = (1f - startScale) * p + startScale
        card.scaleY = card.scaleX
        // The scrim fades out as the card is dragged away vertically.
        host.shade.alpha = AppViewUtils.clamp(1.0f - abs(card.translationY) / host.toolkit.dp(260), 0.0f, 1.0f)
        host.chrome.alpha = (1f - startAlpha) * p + startAlpha
    }
}
