/*
 * Window-insets listener of the new-message page. The page is drawn edge to edge, so the status
 * bar inset moves the 54dp header down and lengthens the top fade by the same amount, the
 * navigation bar or keyboard inset (whichever is larger) lengthens the bottom fade, and the user
 * list gets matching top and bottom padding so its first row starts under the header and its last
 * row can scroll clear of the bottom. The insets are passed on unchanged.
 */
package app.ui2

import android.view.View
import android.view.ViewGroup
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

class PageInsetsListener(
    private val header: View,
    private val fadeStart: View,
    private val fadeEnd: View,
    private val page: NewMessagePage,
) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val ime = insets.getInsets(WindowInsetsCompat.Type.ime())
        val top = bars.top
        val bottom = maxOf(bars.bottom, ime.bottom)
        val ui = page.uiFactory
        (header.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.topMargin = top
            header.layoutParams = it
        }
        fadeStart.layoutParams = fadeStart.layoutParams.apply { height = ui.dp(70) + top }
        fadeEnd.layoutParams = fadeEnd.layoutParams.apply { height = ui.dp(36) + bottom }
        page.userList.setPadding(bars.left, ui.dp(54) + top, bars.right, ui.dp(14) + bottom)
        return insets
    }
}
