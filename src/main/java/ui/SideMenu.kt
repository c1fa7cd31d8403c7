/*
 * The side menu in the start drawer: a header row (avatar, app title and user name, close button),
 * the page items under it and a footer with the sign-out button. The activity rebuilds the header
 * and footer itself and adds the items through addItem whenever the (user, route) pair in lastKey
 * changes; setting a new lastKey empties the item list first. The item of the page shown is
 * highlighted; tapping an item closes the drawer and opens its page.
 */
package ui

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import android.widget.LinearLayout
import app.helpdesk.Account
import app.mail.AppState
import app.mail.Route
import app.mail.Screen
import app.serial.ViewFactory
import ru.elmelia.nativeapp.MainActivity

class SideMenu(
    @JvmField val activity: MainActivity,
    @JvmField val closeAction: () -> Any?,
) : LinearLayout(activity) {
    val views = ViewFactory(activity)

    val header: LinearLayout = views.row(0)

    val items: LinearLayout = views.column(0)

    val footer: LinearLayout = views.column(0)

    var lastKey: Pair<Account, Route>? = null
        set(value) {
            field = value
            items.removeAllViews()
        }

    init {
        orientation = VERTICAL
        setPadding(views.dp(16), views.dp(16), views.dp(16), views.dp(16))
        header.gravity = 16
        addView(header, LayoutParams(-1, -2))
        addView(views.spacer(18))
        addView(views.scroll(items), LayoutParams(-1, 0, 1f))
        addView(footer, LayoutParams(-1, -2))
    }

    fun addItem(state: AppState, label: String, iconRes: Int, page: Screen) {
        val selected = state.route.page == page
        val row = views.row(0)
        row.gravity = 16
        row.setPadding(views.dp(12), views.dp(12), views.dp(12), views.dp(12))
        row.isClickable = true
        row.isFocusable = true
        row.contentDescription = label
        val tint = views.color(if (selected) 2131034137 else 2131034225)
        if (selected) {
            row.background = GradientDrawable().apply {
                cornerRadius = views.dp(14).toFloat()
                setColor(views.color(2131034901))
            }
        }
        val icon = ImageView(activity)
        icon.setImageResource(iconRes)
        icon.imageTintList = ColorStateList.valueOf(tint)
        val iconParams = LayoutParams(views.dp(22), views.dp(22))
        iconParams.marginEnd = views.dp(14)
        row.addView(icon, iconParams)
        val text = views.text(label, 15, bold = selected)
        text.setTextColor(tint)
        row.addView(text, LayoutParams(0, -2, 1f))
        row.setOnClickListener {
            closeAction()
            activity.viewModel.navigate(Route(page))
        }
        items.addView(row, LayoutParams(-1, -2))
    }
}
