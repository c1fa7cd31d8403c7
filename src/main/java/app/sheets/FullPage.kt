/*
 * Opens a view as a page of its own: a dialog without title or frame whose window takes the full
 * screen width and, with fullHeight, the full height (otherwise it wraps its content at the
 * bottom). The window background is transparent, so the view draws its own, and the keyboard
 * resizes the page instead of covering it. The dialog is shown at once and returned.
 */
package app.sheets

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import ru.elmelia.nativeapp.MainActivity

fun openFullPage(activity: MainActivity, content: View, fullHeight: Boolean = false): Dialog {
    val dialog = Dialog(activity)
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog.setContentView(content)
    dialog.window?.apply {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setLayout(ViewGroup.LayoutParams.MATCH_PARENT, if (fullHeight) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT)
        setGravity(if (fullHeight) Gravity.FILL else Gravity.BOTTOM)
        @Suppress("DEPRECATION")
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }
    dialog.show()
    return dialog
}
