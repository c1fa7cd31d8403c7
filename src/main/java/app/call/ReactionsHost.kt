/*
 * The long-press menu of one chat message: a dialog over the chat whose full-screen
 * OutsideTouchLayout (outside) holds a card (container) with a row of quick reactions and a
 * scrolling list of message actions, optionally topped by the message's read info. The chat
 * screen builds the rows (ChatScreen.showMessageActions); this object holds the pieces, places the
 * card next to the touch point inside the safe area (update, re-run on insets changes and after
 * the dialog is shown), tells the outside layout whether a tap hit the card (containsPoint) and
 * closes itself when the anchor view leaves the window. A tapped reaction goes to callback (an
 * ActionCallback2 that toggles it on the message, ActionClickListener kind 14); a tapped action
 * row runs its BlypAction (kind 15). Several callers name the same pieces differently (toolkit /
 * viewFactory / ui, outside / touchLayout / overlay, container / panel / card, view / anchor,
 * readInfo / seenView), so those names are kept side by side.
 */
package app.call

import android.app.Dialog
import android.graphics.PointF
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.Insets
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import app.helpdesk.Message
import app.serial.ViewFactory
import app.ui2.ActionClickListener
import app.ui2.BlypAction
import app.ui2.DialogDismissRunnable
import app.ui2.EmojiPickerView
import app.ui2.OutsideTouchLayout
import app.ui2.ReadInfoView
import ru.elmelia.nativeapp.MainActivity

class ReactionsHost(
    @JvmField
    val activity: MainActivity,
    /** The message row (or bubble) the menu was opened from. */
    @JvmField val view: View,
    @JvmField val message: Message,
    @JvmField val actions: ArrayList<BlypAction>,
    /** The touch point in screen coordinates. */
    @JvmField val point: PointF,
    /** Receives the chosen reaction emoji. */
    @JvmField val callback: Function1<*, *>,
) : OnApplyWindowInsetsListener {
    @JvmField val toolkit = ViewFactory(activity, 5)
    @JvmField val viewFactory = toolkit
    @JvmField val dialog = Dialog(activity)
    @JvmField val outside = OutsideTouchLayout(this, activity)
    @JvmField val touchLayout = outside
    @JvmField val container: LinearLayout = toolkit.vertical(0)
    @JvmField val panel = container
    @JvmField val reactionRow: LinearLayout = toolkit.horizontal()
    @JvmField val menuList: LinearLayout = toolkit.vertical(0)
    @JvmField var readInfo: ReadInfoView? = null

    /** Safe area (system bars, cutout and keyboard) of the overlay, from the last insets pass. */
    @JvmField var safeInsets: Insets = Insets.NONE

    /** Closes the menu when the anchor row is recycled or the chat leaves the window. */
    @JvmField val attachListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) = Unit

        override fun onViewDetachedFromWindow(v: View) {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
    }

    val ui: ViewFactory get() = toolkit
    val overlay: OutsideTouchLayout get() = outside
    val card: LinearLayout get() = container
    val anchor: View get() = view
    var seenView: ReadInfoView?
        get() = readInfo
        set(value) { readInfo = value }

    /** One quick-reaction button; a tap closes the menu and hands the emoji to callback. */
    fun reactionButton(emoji: String): View {
        val button = TextView(activity)
        button.text = emoji
        button.textSize = 22f
        button.gravity = Gravity.CENTER
        button.includeFontPadding = false
        button.contentDescription = "Реакция $emoji"
        button.background = activity.getDrawable(android.R.drawable.list_selector_background)
        button.setOnClickListener(ActionClickListener(14, this, emoji))
        return button
    }

    /**
     * Replaces the quick row by the full emoji picker (tagged "all_message_reactions", which makes
     * the action list give it room); a picked emoji is handled like a quick reaction.
     */
    fun showAllReactions() {
        if (container.findViewWithTag<View>("all_message_reactions") != null) {
            return
        }
        val picker = EmojiPickerView(activity, { emoji: Any? ->
            dialog.dismiss()
            @Suppress("UNCHECKED_CAST")
            (callback as Function1<Any?, Any?>).invoke(emoji)
        }, { dialog.dismiss() })
        picker.tag = "all_message_reactions"
        reactionRow.visibility = View.GONE
        container.addView(picker, 0, LinearLayout.LayoutParams(-1, toolkit.dp(280)))
        container.post(DialogDismissRunnable(this, 0))
    }

    /** True when (x, y), in the coordinates of [parent] (the overlay), falls on the card. */
    fun containsPoint(parent: View, x: Int, y: Int): Boolean {
        val card = container
        if (card.parent !== parent) {
            return false
        }
        val left = card.left + card.translationX
        val top = card.top + card.translationY
        return x >= left && x < left + card.width && y >= top && y < top + card.height
    }

    /**
     * Places the card at the touch point: centred on it horizontally and opening downwards when
     * it fits below, upwards otherwise, always kept 12 dp inside the safe area.
     */
    fun update() {
        val card = container
        val host = outside
        if (!card.isLaidOut || !host.isLaidOut) {
            card.post(DialogDismissRunnable(this, 0))
            return
        }
        val margin = toolkit.dp(12)
        val location = IntArray(2)
        host.getLocationOnScreen(location)
        val x = point.x - location[0]
        val y = point.y - location[1]
        val minLeft = (safeInsets.left + margin).toFloat()
        val maxLeft = (host.width - safeInsets.right - margin - card.width).toFloat()
        val left = if (maxLeft < minLeft) minLeft else (x - card.width / 2f).coerceIn(minLeft, maxLeft)
        val minTop = (safeInsets.top + margin).toFloat()
        val maxTop = (host.height - safeInsets.bottom - margin - card.height).toFloat()
        val below = y + margin
        val wanted = if (below <= maxTop) below else y - margin - card.height
        val top = if (maxTop < minTop) minTop else wanted.coerceIn(minTop, maxTop)
        // Placed through its margins: the enter animation of the dialog (DialogShowListener) owns
        // the card's translation.
        val params = card.layoutParams as? FrameLayout.LayoutParams ?: return
        if (params.gravity != (Gravity.TOP or Gravity.START) || params.leftMargin != left.toInt() || params.topMargin != top.toInt()) {
            params.gravity = Gravity.TOP or Gravity.START
            params.leftMargin = left.toInt()
            params.topMargin = top.toInt()
            card.layoutParams = params
        }
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        safeInsets = Insets.max(
            insets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout()),
            insets.getInsets(WindowInsetsCompat.Type.ime())
        )
        update()
        return insets
    }
}
