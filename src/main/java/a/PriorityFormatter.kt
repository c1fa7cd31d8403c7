/*
 * View builders of the employee home and the ticket lists, and the ticket priority labels. Rows,
 * headers, icon tiles and buttons share one look (rounded tiles tinted with the accent colour,
 * 14/12 sp two-line rows, a trailing chevron), so the home sections built in EmployeeHomeView,
 * EmployeeSectionLoader and the placeholders stay consistent. format/priorityLabel turn the API
 * priority codes (low, medium, high, critical) into the labels of the ticket form.
 */
package a

import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import app.helpdesk.ApiRepository
import app.helpdesk.Ticket
import app.helpdesk.WorkspaceItem
import app.serial.ViewFactory
import app.ui.util.AppUtils
import app.widget.Badge
import chat.util.MessageUtils
import com.google.android.material.button.MaterialButton
import org.json.JSONObject
import ru.elmelia.nativeapp.MainActivity

object PriorityFormatter {
    private const val ACCENT = 2131034174
    private const val TEXT_SECONDARY = 2131034882
    private const val DANGER = 2131034176

    /** The label of a priority code; an unknown code is shown as it is. */
    @JvmStatic
    fun format(priority: String?): String = when (priority) {
        "low" -> "Низкий"
        "medium" -> "Обычный"
        "high" -> "Высокий"
        "critical" -> "Срочный"
        null -> ""
        else -> priority
    }

    @JvmStatic
    fun priorityLabel(priority: String?): String = format(priority)

    /** A small rounded label; colorRes is a colour resource. */
    @JvmStatic
    fun createBadge(factory: ViewFactory, text: CharSequence, colorRes: Int): View =
        Badge.create(factory, text, factory.color(colorRes))

    /** A 40 dp rounded tile with the icon tinted in the accent colour (accent: filled tile, white icon). */
    @JvmStatic
    fun icon(factory: ViewFactory, iconRes: Int, accent: Boolean): View {
        val accentColor = factory.color(ACCENT)
        val view = ImageView(factory.context)
        view.setImageResource(iconRes)
        view.scaleType = ImageView.ScaleType.CENTER_INSIDE
        view.setColorFilter(if (accent) -1 else accentColor)
        view.background = GradientDrawable().apply {
            cornerRadius = factory.dp(12).toFloat()
            setColor(if (accent) accentColor else (accentColor and 0x00FFFFFF) or 0x22000000)
        }
        val padding = factory.dp(9)
        view.setPadding(padding, padding, padding, padding)
        view.layoutParams = LinearLayout.LayoutParams(factory.dp(40), factory.dp(40))
        return view
    }

    @JvmStatic
    fun iconBadge(factory: ViewFactory, iconRes: Int, accent: Boolean): View = icon(factory, iconRes, accent)

    /** A one-pixel separator line between rows. */
    @JvmStatic
    fun divider(factory: ViewFactory): View {
        val view = View(factory.context)
        view.setBackgroundColor((factory.color(TEXT_SECONDARY) and 0x00FFFFFF) or 0x33000000)
        view.layoutParams = LinearLayout.LayoutParams(-1, maxOf(1, factory.dp(1) / 2)).apply {
            topMargin = factory.dp(2)
            bottomMargin = factory.dp(2)
        }
        return view
    }

    /**
     * A tappable row: icon tile, title with an optional subtitle (hidden when blank) and a trailing
     * icon (usually a chevron).
     */
    @JvmStatic
    fun listRow(iconRes: Int, trailingRes: Int, factory: ViewFactory, title: CharSequence, subtitle: CharSequence, action: () -> Any?): View {
        val row = factory.row()
        row.gravity = Gravity.CENTER_VERTICAL
        row.minimumHeight = factory.dp(56)
        row.setPadding(0, factory.dp(8), 0, factory.dp(8))
        row.isClickable = true
        row.background = factory.context.getDrawable(android.R.drawable.list_selector_background)
        row.setOnClickListener { action() }
        row.addView(icon(factory, iconRes, false))
        val texts = factory.column(0)
        val titleView = factory.text(title, 15, bold = true)
        titleView.maxLines = 2
        titleView.ellipsize = TextUtils.TruncateAt.END
        texts.addView(titleView)
        if (subtitle.isNotBlank()) {
            val subtitleView = factory.text(subtitle, 12, muted = true)
            subtitleView.maxLines = 2
            subtitleView.ellipsize = TextUtils.TruncateAt.END
            texts.addView(subtitleView)
        }
        row.addView(texts, LinearLayout.LayoutParams(0, -2, 1f).apply {
            marginStart = factory.dp(12)
            marginEnd = factory.dp(8)
        })
        val trailing = AppUtils.createIconView(factory, trailingRes, 18, factory.color(TEXT_SECONDARY))
        row.addView(trailing, LinearLayout.LayoutParams(factory.dp(18), factory.dp(18)))
        return row
    }

    @JvmStatic
    fun navigationRow(iconRes: Int, trailingRes: Int, factory: ViewFactory, title: CharSequence, subtitle: CharSequence, action: () -> Any?): View =
        listRow(iconRes, trailingRes, factory, title, subtitle, action)

    /** A section title with a text button at the end ("Все", "Все статьи"). */
    @JvmStatic
    fun sectionHeader(factory: ViewFactory, title: CharSequence, actionLabel: CharSequence, action: () -> Any?): View {
        val row = factory.row()
        row.gravity = Gravity.CENTER_VERTICAL
        row.addView(factory.text(title, 19, bold = true), LinearLayout.LayoutParams(0, -2, 1f))
        val button = factory.button(actionLabel, false, action)
        row.addView(button, LinearLayout.LayoutParams(-2, -2))
        return row
    }

    /** The full-width "Создать заявку" button of the help card. */
    @JvmStatic
    fun primaryButton(factory: ViewFactory, action: () -> Unit): MaterialButton {
        val button = factory.button("Создать заявку", true, action)
        button.layoutParams = LinearLayout.LayoutParams(-1, -2)
        return button
    }

    /** A ticket card row: title, then "#id · status · priority" with the priority in red when urgent. */
    @JvmStatic
    fun ticketRow(activity: MainActivity, ticket: Ticket, onClick: () -> Any?): View {
        val factory = ViewFactory(activity, 5)
        val column = factory.column(12)
        val title = factory.text(ticket.title.ifBlank { "Заявка #${ticket.id}" }, 15, bold = true)
        title.maxLines = 2
        title.ellipsize = TextUtils.TruncateAt.END
        column.addView(title)
        column.addView(factory.spacer(6))
        val chips = factory.row()
        chips.gravity = Gravity.CENTER_VERTICAL
        chips.addView(factory.text("#${ticket.id}", 12, muted = true))
        chips.addView(factory.spacer(8))
        chips.addView(createBadge(factory, MessageUtils.translateStatus(ticket.status), if (ticket.status == "resolved") 2131034175 else ACCENT))
        if (ticket.priority.isNotBlank()) {
            chips.addView(factory.spacer(6))
            chips.addView(createBadge(factory, format(ticket.priority), if (ticket.priority == "critical" || ticket.priority == "high") DANGER else ACCENT))
        }
        column.addView(chips)
        val card = factory.card(column, onClick)
        card.tag = "ticket_row_${ticket.id}"
        card.layoutParams = LinearLayout.LayoutParams(-1, -2).apply { bottomMargin = factory.dp(8) }
        return card
    }

    /** The row of one ticket in a list; action opens it. */
    @JvmStatic
    fun create(activity: MainActivity, ticket: Ticket, action: () -> Any?): View = ticketRow(activity, ticket, action)

    /** A knowledge article preview as listed by /api/v1/knowledge/articles. */
    @JvmStatic
    fun parseArticle(json: JSONObject): WorkspaceItem = ApiRepository.parseWorkspaceItem(json)
}
