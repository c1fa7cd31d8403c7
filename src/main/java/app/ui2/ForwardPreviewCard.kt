/*
 * Card of the forward review sheet: a vertical container clipped to its rounded background, with
 * the title block on top and the preview list below.
 */
package app.ui2

import android.widget.LinearLayout
import app.serial.ViewFactory
import ru.elmelia.nativeapp.MainActivity

class ForwardPreviewCard(activity: MainActivity, private val ui: ViewFactory) : LinearLayout(activity) {
    init {
        orientation = VERTICAL
        clipToOutline = true
        elevation = ui.dp(2).toFloat()
    }
}
