/*
 * The pill-shaped tab strip of ProfileView. It is a rounded container holding a horizontal
 * scroller, and the scroller holds one row, labels, into which the owner adds a text view per tab.
 * Tabs wider than the strip scroll sideways; reveal brings one label into view, centring it where
 * the row allows.
 */
package app.ui2

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import app.serial.ViewFactory
import ru.elmelia.nativeapp.MainActivity
import ru.elmelia.nativeapp.R

class FolderTabs(activity: MainActivity) : FrameLayout(activity) {
    private val views = ViewFactory(activity, 5)

    /** The row of tab labels; the owner adds and styles them. */
    @JvmField
    val labels: LinearLayout = views.row().apply {
        setPadding(views.dp(3), views.dp(3), views.dp(3), views.dp(3))
    }

    @JvmField
    val scroller: HorizontalScrollView = HorizontalScrollView(activity).apply {
        isHorizontalScrollBarEnabled = false
        overScrollMode = View.OVER_SCROLL_NEVER
        isFillViewport = true
        addView(labels, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    init {
        background = GradientDrawable().apply {
            cornerRadius = views.dp(20).toFloat()
            setColor(views.color(R.color.card))
        }
        clipToOutline = true
        addView(scroller, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /** Scrolls smoothly so that label (a child of labels) is centred in the strip, or as near as the ends allow. */
    fun reveal(label: View) {
        val target = label.left + label.width / 2 - scroller.width / 2
        scroller.smoothScrollTo(target.coerceAtLeast(0), 0)
    }
}
