/*
 * Small view helpers of the main activity: a full-width button with a leading icon, and the bottom
 * space a content screen keeps free for the bottom bar. The space is added to the padding the view
 * had the first time, so repeated calls replace it instead of adding up; scrolling views also stop
 * clipping to their padding, so content scrolls out from under the bar.
 */
package views

import android.view.View
import android.view.ViewGroup
import app.serial.ViewFactory
import com.google.android.material.button.MaterialButton
import java.util.WeakHashMap

object ViewHelpers {
    private val basePadding = WeakHashMap<View, Int>()

    @JvmStatic
    fun button(views: ViewFactory, label: String, iconRes: Int, listener: View.OnClickListener): MaterialButton {
        val button = views.button(label, true, listener)
        button.setIconResource(iconRes)
        button.iconSize = views.dp(18)
        button.iconPadding = views.dp(8)
        return button
    }

    @JvmStatic
    fun setBottomInset(view: View, bottom: Int) {
        val base = basePadding.getOrPut(view) { view.paddingBottom }
        val target = base + bottom
        if (view.paddingBottom != target) {
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, target)
        }
        if (view is ViewGroup && view.clipToPadding) {
            view.clipToPadding = false
        }
    }
}
