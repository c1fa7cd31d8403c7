/*
 * Icon of the chat composer's send button: a microphone while the composer is empty (hold to
 * record a voice message) and a paper plane once there is something to send. setSendMode switches
 * between the two, crossfading and scaling over 160 ms when asked to animate.
 */
package app.ui2

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import ru.elmelia.nativeapp.MainActivity
import ru.elmelia.nativeapp.R

/**
 * Stacks the microphone and send icons in the same bounds and paints each one weighted by
 * progress, so that progress alone decides what is visible. setSendMode either sets progress at
 * once or runs an animator that moves it, and each step calls invalidateSelf so draw repaints both
 * layers. Intrinsic size is taken from the send icon.
 */
class MicIconDrawable(activity: MainActivity, tint: Int?) : Drawable() {
    /**
     * mutate keeps the tint and alpha changes made here from reaching other users of the same icon
     * resource.
     */
    private val mic: Drawable = activity.getDrawable(R.drawable.ic_mic)!!.mutate()
    private val send: Drawable = activity.getDrawable(R.drawable.ic_send)!!.mutate()
    /** 0 shows the microphone, 1 the send icon. */
    private var progress = 0f
    private var sendMode = false
    private var animator: ValueAnimator? = null

    init {
        // A null tint becomes -1, which is opaque white as an ARGB colour.
        val color = tint ?: -1
        mic.setTint(color)
        send.setTint(color)
    }

    fun setSendMode(send: Boolean, animate: Boolean) {
        // A running animator blocks this early return, so a call made mid-fade still cancels and
        // retargets it.
        if (send == sendMode && animator == null) {
            return
        }
        sendMode = send
        animator?.cancel()
        animator = null
        val target = if (send) 1f else 0f
        if (!animate) {
            progress = target
            invalidateSelf()
            return
        }
        // Starts from the current progress, so reversing at 0.4 runs from 0.4 to 0 over the full
        // 160 ms.
        val anim = ValueAnimator.ofFloat(progress, target)
        anim.duration = 160L
        anim.addUpdateListener {
            progress = it.animatedValue as Float
            invalidateSelf()
        }
        anim.start()
        animator = anim
    }

    override fun onBoundsChange(bounds: Rect) {
        mic.bounds = bounds
        send.bounds = bounds
    }

    override fun draw(canvas: Canvas) {
        drawLayer(canvas, mic, 1f - progress)
        drawLayer(canvas, send, progress)
    }

    private fun drawLayer(canvas: Canvas, icon: Drawable, amount: Float) {
        // At amount 0 the layer is fully transparent, so it is skipped.
        if (amount <= 0f) {
            return
        }
        val save = canvas.save()
        // Amount 0.5 gives scale 0.8; amount 1 gives full size.
        val scale = 0.6f + 0.4f * amount
        canvas.scale(scale, scale, bounds.exactCenterX(), bounds.exactCenterY())
        // Amount 0.5 gives alpha 127.
        icon.alpha = (255 * amount).toInt()
        icon.draw(canvas)
        canvas.restoreToCount(save)
    }

    override fun getIntrinsicWidth(): Int = send.intrinsicWidth

    override fun getIntrinsicHeight(): Int = send.intrinsicHeight

    override fun setAlpha(alpha: Int) = Unit

    override fun setColorFilter(colorFilter: ColorFilter?) {
        mic.colorFilter = colorFilter
        send.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
