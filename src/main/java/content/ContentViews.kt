/*
 * View helpers of the content pages (the team-task detail page of AuthFlowController): a status
 * badge, a short bold label on a rounded background tinted with the status colour, laid out at
 * its own width; and a text block, a selectable body text whose links are clickable.
 */
package content

import android.text.util.Linkify
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.ColorUtils
import app.serial.ViewFactory
import app.ui.util.AppUtils

object ContentViews {

    /** [text] in [color] on a pill of the same colour at low opacity. */
    @JvmStatic
    fun createBadge(factory: ViewFactory, text: String, color: Int): AppCompatTextView {
        val badge = factory.text(text, 13, false, true)
        badge.setTextColor(color)
        badge.background = AppUtils.createRoundedDrawable(factory, ColorUtils.setAlphaComponent(color, 0x2E))
        badge.setPadding(factory.dp(12), factory.dp(5), factory.dp(12), factory.dp(5))
        badge.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return badge
    }

    /** Body text of 15 sp that can be selected and copied; web addresses and mails open on tap. */
    @JvmStatic
    fun createTextBlock(factory: ViewFactory, text: String): AppCompatTextView {
        val block = factory.text(null, 15)
        block.setTextIsSelectable(true)
        // The mask must be set before the text so that the links are made when it is set.
        block.autoLinkMask = Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES
        block.text = text
        block.setLineSpacing(0f, 1.2f)
        return block
    }
}
