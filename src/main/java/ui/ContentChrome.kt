/*
 * Root view of a content screen: the screen's views go into content, and an optional footer row
 * (actions such as reply or save) floats at the bottom. The activity keeps content's bottom margin
 * free for the bottom bar and passes the full bottom space in bottomInset; update then keeps the
 * footer above that space and pads the scrolling body so its end is not hidden under the footer.
 */
package ui

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.serial.ViewFactory
import ru.elmelia.nativeapp.MainActivity

class ContentChrome(activity: MainActivity) : FrameLayout(activity) {
    val views = ViewFactory(activity)

    val content = FrameLayout(activity)

    val footer: LinearLayout = views.row(0)

    /** The scrolling view inside content whose end must clear the footer, if any. */
    var body: View? = null

    var bottomInset = 0

    init {
        addView(content, LayoutParams(-1, -1))
        footer.visibility = View.GONE
        footer.setPadding(views.dp(12), views.dp(8), views.dp(12), views.dp(8))
        addView(footer, LayoutParams(-1, -2, Gravity.BOTTOM))
    }

    fun update() {
        val params = footer.layoutParams as LayoutParams
        val contentMargin = (content.layoutParams as LayoutParams).bottomMargin
        val footerMargin = maxOf(contentMargin, bottomInset)
        if (params.bottomMargin != footerMargin) {
            params.bottomMargin = footerMargin
            footer.layoutParams = params
        }
        val scroll = body ?: return
        val footerSpace = if (footer.visibility == View.VISIBLE && footer.childCount > 0) footer.height + footerMargin - contentMargin else 0
        val target = views.dp(16) + footerSpace
        if (scroll.paddingBottom != target) {
            scroll.setPadding(scroll.paddingLeft, scroll.paddingTop, scroll.paddingRight, target)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) post { update() }
    }
}
