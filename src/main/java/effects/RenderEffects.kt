/*
 * Builds the blur applied to low-resolution photo previews (the chat bubble preview and the photo
 * viewer's preview layer), so the small image shows as a soft blur until the full photo arrives.
 * RenderEffect exists only from API 31; callers check the SDK version before using it.
 */
package effects

import android.graphics.RenderEffect
import android.graphics.Shader
import androidx.annotation.RequiresApi

object RenderEffects {
    /** Blur radius in pixels, the same on both axes. */
    private const val BLUR_RADIUS = 24f

    @JvmStatic
    @RequiresApi(31)
    fun blurEffect(edgeTreatment: Shader.TileMode): RenderEffect =
        RenderEffect.createBlurEffect(BLUR_RADIUS, BLUR_RADIUS, edgeTreatment)
}
