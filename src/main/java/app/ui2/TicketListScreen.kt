/*
 * Builds a scrollable helpdesk ticket screen: a search row with filter and create buttons, four
 * tab buttons, two stat cards, and a card that holds the ticket list and pagination. The screen is
 * split into three parts: bind receives each AppState, updates the create button and the stats,
 * and calls renderTickets. renderTickets filters the stored tickets by filterState, sorts them,
 * shows ten per page, and rebuilds the card and pagination views. filterState, currentState and
 * currentPage are shared by rendering, tab styling and the listeners built with this screen.
 * renderedItems lets bind skip work when nothing it shows has changed.
 */
package app.ui2

import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import a.PriorityFormatter
import app.helpdesk.ChatOption as FilterOption
import app.helpdesk.Ticket
import app.layout.GlobalLayoutRelay
import app.mail.AppState
import app.serial.ViewFactory
import chat.util.MessageUtils
import app.ui.util.AppUtils
import app.ui.util.AppViewUtils
import format.FormatUtils
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import java.time.OffsetDateTime
import java.time.ZoneId
import ru.elmelia.nativeapp.MainActivity

class TicketListScreen(@JvmField val activity: MainActivity) : PanelContent {
    @JvmField val uiFactory = ViewFactory(activity, 5)
    private val rootLayout = uiFactory.column(14)
    private val scrollView = uiFactory.scrollWrap(rootLayout)
    private val searchField = ViewFactory.createInputField(uiFactory, "Поиск заявок", false, false, 6)
    private val tabsContainer = uiFactory.row()
    /**
     * A linked map keeps insertion order, so updateTabStyles walks the tabs in the same order they
     * were added.
     */
    private val tabButtons = linkedMapOf<String, MaterialButton>()
    private val filterButton = MessageUtils.createIconButton(uiFactory, "Фильтры заявок", 2131165420, FilterDialogAction(this, 0))
    private val filterLabel = ViewFactory.createLabel(uiFactory, "", 12, true, false, 8)
    private val createButton = MessageUtils.createIconButton(uiFactory, "Создать заявку", 2131165411, FilterDialogAction(this, 1))
    private val statsRow = uiFactory.row().apply { gravity = Gravity.TOP }
    private val attentionStat = ViewFactory.createLabel(uiFactory, "—", 26, false, true, 4)
    private val avgResponseStat = ViewFactory.createLabel(uiFactory, "—", 26, false, true, 4)
    private val ticketListBlock = uiFactory.column(12).apply { tag = "ticket_list_block" }
    private val ticketCardsContainer = uiFactory.column(0)
    private val paginationContainer = uiFactory.column(0)
    private val emptyStateText = uiFactory.createTextView("")
    /**
     * Read by renderTickets and updateTabStyles; the tab key here must match one of the keys given
     * to the tab buttons for a tab to appear selected.
     */
    @JvmField var filterState = TicketFilters("", 1, activity.viewModel.uiState.value.route.personalTicketTab.name.lowercase())
    /**
     * Holds the last state passed to bind; renderTickets reads tickets, account and loading from
     * here rather than taking a parameter.
     */
    @JvmField var currentState = AppState()
    /**
     * One-based page number, kept across renders and bounded against the page count on every
     * render.
     */
    @JvmField var currentPage = 1
    /**
     * Null until the first bind, so the first bind never returns early.
     */
    private var renderedItems: List<Any?>? = null

    init {
        (searchField.second as TextInputEditText).contentDescription =
            "Поиск по номеру, теме или автору"

        rootLayout.addView(
            AppViewUtils.createSearchRow(
                uiFactory,
                searchField,
                filterLabel,
                filterButton,
                createButton,
            )
        )
        rootLayout.addView(uiFactory.space(4))

        // The tabs sit in a horizontal scroller so that they can be wider than the screen without
        // wrapping.
        val tabsScroller = HorizontalScrollView(activity).apply {
            isHorizontalScrollBarEnabled = false
            tag = "ticket_tabs"
            addView(tabsContainer, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        // Each pair is a visible label and a tab key; renderTickets and updateTabStyles compare
        // that key with filterState.tab, and the key also forms the button tag, such as
        // ticket_tab_open.
        listOf(
            "Открытые" to "open",
            "Мои" to "mine",
            "Закрытые" to "resolved",
            "Все" to "all",
        ).forEach { (label, tab) ->
            val button = uiFactory.button(label, false, ActionTask(14, this, tab)).apply {
                // The minimum sizes are cleared so that each button is sized by its text and its
                // 12dp side padding inside a fixed 40dp-high slot.
                textSize = 13f
                minWidth = 0
                minimumWidth = 0
                minHeight = 0
                minimumHeight = 0
                setPadding(uiFactory.dp(12), 0, uiFactory.dp(12), 0)
                maxLines = 1
                tag = "ticket_tab_$tab"
            }
            tabButtons[tab] = button
            tabsContainer.addView(button, LinearLayout.LayoutParams(-2, uiFactory.dp(40)).apply {
                marginEnd = uiFactory.dp(6)
            })
        }
        rootLayout.addView(tabsScroller)
        rootLayout.addView(uiFactory.space(12))
        // Runs after the loop, once every button is in tabButtons, so the starting tab is
        // highlighted.
        updateTabStyles()

        // The order of these calls matters: addStatCard gives only the first card an end margin.
        addStatCard("Требуют внимания", 2131165426, attentionStat, 2131034173)
        addStatCard(
            "Среднее время ответа",
            2131165424,
            avgResponseStat,
            2131034175
        )
        rootLayout.addView(statsRow)
        rootLayout.addView(uiFactory.space(20))

        ticketListBlock.addView(AppUtils.createLabeledRow(uiFactory, "Заявки", 2131165423, 18))
        ticketListBlock.addView(uiFactory.space(10))
        ticketListBlock.addView(emptyStateText)
        ticketListBlock.addView(ticketCardsContainer)
        ticketListBlock.addView(paginationContainer)
        rootLayout.addView(uiFactory.card(ticketListBlock, null).apply { tag = "ticket_list_card" })

        // The listeners are registered last, after every view they could touch has been created
        // and attached.
        scrollView.viewTreeObserver.addOnGlobalLayoutListener(
            GlobalLayoutRelay(2, this)
        )
        (searchField.second as TextView).addTextChangedListener(
            DispatchingTextWatcher(17, this)
        )
    }

    override fun getView(): View = scrollView

    override fun reload() {}

    override fun bind(state: AppState) {
        currentState = state
        // A null account or a missing permission both hide the button.
        createButton.visibility = if (state.account?.hasPermission("tickets.create") == true) View.VISIBLE else View.GONE
        createButton.isEnabled = !state.busy && state.options != null
        // The flag is true only while loading with no tickets at all; a reload over tickets
        // already shown does not count.
        val shouldShowSkeleton = state.loading && state.tickets.isEmpty()
        // Skip re-rendering when nothing shown on this screen has changed.
        val bindKey = listOf(state.tickets, state.ticketSummary, state.account, shouldShowSkeleton, state.options)
        // List equality compares element by element with equals, so a new but equal tickets list
        // or summary still counts as unchanged and skips rendering.
        if (renderedItems == bindKey) return
        renderedItems = bindKey
        // A null summary shows a dash in both stat cards.
        attentionStat.text = state.ticketSummary?.attention?.toString() ?: "—"
        avgResponseStat.text = state.ticketSummary?.average ?: "—"
        // Passes false so a data refresh keeps the current page and scroll position instead of
        // jumping to the list.
        renderTickets(false)
    }

    override fun onBackPressed(): Boolean = false

    /**
     * Builds one stat card: a title row whose text auto-sizes from 9 to 12sp, then the value view,
     * which auto-sizes from 12 to 26sp on one line. The card is added to statsRow with weight 1,
     * so the cards split the row width evenly.
     */
    private fun addStatCard(
        title: String,
        icon: Int,
        value: AppCompatTextView,
        valueColor: Int,
    ) {
        val content = uiFactory.column(12)
        content.addView(
            AppUtils.createLabeledRow(uiFactory, title, icon, 12).also {
                (it.getChildAt(1) as TextView).setAutoSizeTextTypeUniformWithConfiguration(
                    9,
                    12,
                    1,
                    TypedValue.COMPLEX_UNIT_SP
                )
            },
            LinearLayout.LayoutParams(-1, uiFactory.dp(40)),
        )
        content.addView(uiFactory.space(8))
        value.apply {
            setTextColor(uiFactory.color(valueColor))
            maxLines = 1
            setAutoSizeTextTypeUniformWithConfiguration(
                12,
                26,
                1,
                TypedValue.COMPLEX_UNIT_SP
            )
        }
        content.addView(value, LinearLayout.LayoutParams(-1, uiFactory.dp(36)))

        val card = uiFactory.card(content, null)
        // Zero width with weight 1 gives each card an equal share of the row.
        val layoutParams = LinearLayout.LayoutParams(0, uiFactory.dp(120), 1f)
        // Only the first card gets an end margin, which becomes the gap between the two cards.
        if (statsRow.childCount == 0) {
            layoutParams.marginEnd = uiFactory.dp(10)
        }
        statsRow.addView(card, layoutParams)
    }

    /**
     * Adds a caption and a spinner over the given options to the container and returns the spinner
     * so the caller can read the chosen FilterOption.
     */
    fun addOptionSpinner(
        container: LinearLayout,
        label: String,
        options: List<FilterOption>,
        selected: String,
    ): ThemedSpinner {
        container.addView(ViewFactory.createLabel(uiFactory, label, 13, true, false, 8))
        val spinner = ThemedSpinner(activity)
        spinner.adapter = ArrayAdapter(activity, 2131427357, options)
        // Falls back to the first option when the selected value is not in the list.
        val index = options.indexOfFirst { it.key == selected }
        spinner.setSelection(if (index >= 0) index else 0)
        container.addView(spinner, LinearLayout.LayoutParams(-1, uiFactory.dp(48)))
        return spinner
    }

    /**
     * The selected tab gets one tint with white text and every other tab gets a second tint with a
     * theme text colour; isSelected is kept in step for state-based drawables.
     */
    fun updateTabStyles() {
        tabButtons.forEach { (tab, button) ->
            val selected = tab == filterState.tab
            button.isSelected = selected
            button.backgroundTintList = ColorStateList.valueOf(
                uiFactory.color(
                    if (selected) 2131034174 else 2131034901
                )
            )
            button.setTextColor(if (selected) Color.WHITE else uiFactory.color(2131034882))
        }
    }

    /**
     * resetPage only decides whether to scroll the list block into view afterwards; it does not
     * change currentPage, which is only bounded by the page count.
     */
    fun renderTickets(resetPage: Boolean) {
        val filters = filterState
        val state = currentState
        val now = OffsetDateTime.now()
        // A period of 1 means from the start of today in the system zone; a larger period goes
        // back that many whole days (7 becomes 604800 seconds); zero or a negative value means no
        // date limit.
        val cutoff = when {
            filters.period == 1 -> now.toLocalDate().atStartOfDay(ZoneId.systemDefault()).toInstant()
            filters.period > 0 -> now.toInstant().minusSeconds(filters.period * 24L * 60L * 60L)
            else -> null
        }
        // A leading # is removed, so #42 matches ticket 42; a blank query matches every ticket,
        // because any string contains the empty string.
        val query = filters.query.trim().removePrefix("#")
        // For the mine tab, an admin sees non-resolved tickets assigned to them and anyone else
        // sees tickets they wrote, in any status. Both cases compare names ignoring case. The key
        // all, and any other unknown key, keeps every ticket.
        val filtered = (state.tickets as List<Ticket>).filter { ticket ->
            val inTab = when (filters.tab) {
                "mine" -> if (state.account?.role == "admin") ticket.assignee.equals(state.account?.username, ignoreCase = true) && ticket.status != "resolved" else ticket.author.equals(state.account?.username, ignoreCase = true)
                "resolved" -> ticket.status == "resolved"
                "open" -> ticket.status != "resolved"
                else -> true
            }
            // A blank priority, category or department filter places no limit; otherwise the
            // ticket must match it exactly.
            inTab &&
                (filters.priority.isBlank() || filters.priority == ticket.priority) &&
                (filters.category.isBlank() || filters.category == ticket.category) &&
                (filters.site.isBlank() || filters.site == ticket.site) &&
                (cutoff == null || runCatching {
                    // A ticket created exactly at the cutoff is kept; if createdAt cannot be
                    // parsed, the exception is caught and the ticket is dropped whenever a period
                    // is set.
                    !OffsetDateTime.parse(ticket.createdAt).toInstant().isBefore(cutoff)
                }.getOrDefault(false)) &&
                listOf(ticket.id.toString(), ticket.title, ticket.description, ticket.author, ticket.assignee, ticket.department)
                    .any { it.contains(query, ignoreCase = true) }
        }
        // The sort key priority orders by severity and then puts the newest id first; old orders
        // by ascending id; any other key puts the newest id first.
        val sorted = when (filters.order) {
            "priority" -> filtered.sortedWith(compareBy<Ticket> {
                // Known priorities rank 0 to 3; an unknown value such as urgent gives an index of
                // -1 and is mapped to 9, which places it after low.
                listOf("critical", "high", "medium", "low").indexOf(it.priority).let { index -> if (index < 0) 9 else index }
            }.thenByDescending { it.id })
            "old" -> filtered.sortedBy { it.id }
            else -> filtered.sortedByDescending { it.id }
        }
        // This is ceiling division with a floor of one page: 0 results give 1 page and 25 results
        // give (25+9)/10 = 3 pages.
        val totalPages = maxOf(1, (sorted.size + 9) / 10)
        // The bounds 1 and totalPages matter when a filter shrinks the results: page 3 with 12
        // results becomes page 2.
        currentPage = AppViewUtils.coerceInInt(currentPage, 1, totalPages)
        // All cards are rebuilt from scratch on each render; no views are reused.
        ticketCardsContainer.removeAllViews()
        // Page 2 drops the first 10 results and takes results 11 to 20.
        sorted.drop((currentPage - 1) * 10).take(10).forEach { ticket ->
            val cardFactory = ViewFactory(activity, 5)
            // The tag carries the ticket id, so each card can be found by ticket.
            val card = cardFactory.column(14).apply { tag = "ticket_card_${ticket.id}" }
            FormatUtils.addWithMargin(
                card,
                ViewFactory.createLabel(cardFactory, "#${ticket.id}", 12, true, false, 8),
                cardFactory,
                7
            )
            FormatUtils.addWithMargin(
                card,
                ViewFactory.createLabel(cardFactory, ticket.title, 17, false, true, 4).apply {
                    maxLines = 2
                    ellipsize = TextUtils.TruncateAt.END
                },
                cardFactory,
                5
            )
            card.addView(
                ViewFactory.createLabel(cardFactory, listOf(ticket.author, ticket.department).filter(String::isNotBlank).joinToString(" · "), 12, true, false, 8).apply {
                    maxLines = 1
                    ellipsize = TextUtils.TruncateAt.END
                }
            )
            card.addView(cardFactory.space(10))

            val chipRow = cardFactory.row()
            // The status badge colour has three cases: resolved, in_progress, and everything else.
            chipRow.addView(
                PriorityFormatter.createBadge(
                    cardFactory,
                    MessageUtils.translateStatus(ticket.status),
                    when (ticket.status) {
                        "resolved" -> 2131034175
                        "in_progress" -> 2131034173
                        else -> 2131034174
                    }
                ),
                LinearLayout.LayoutParams(-2, -2).apply { marginEnd = cardFactory.dp(8) }
            )
            chipRow.addView(
                PriorityFormatter.createBadge(
                    cardFactory,
                    PriorityFormatter.priorityLabel(ticket.priority),
                    if (ticket.priority in setOf("critical", "high")) 2131034176 else 2131034174
                )
            )
            card.addView(chipRow)
            card.addView(cardFactory.space(12))

            val meta = cardFactory.row()
            meta.addView(
                AppUtils.createIconView(cardFactory, 2131165427, 20, cardFactory.color(2131034882)),
                LinearLayout.LayoutParams(cardFactory.dp(20), cardFactory.dp(20)).apply { marginEnd = cardFactory.dp(7) }
            )
            meta.addView(
                ViewFactory.createLabel(cardFactory, ticket.assignee.ifBlank { "Не назначен" }, 13, false, false, 12).apply {
                    maxLines = 1
                    ellipsize = TextUtils.TruncateAt.END
                },
                LinearLayout.LayoutParams(0, -2, 1f)
            )
            meta.addView(ViewFactory.createLabel(cardFactory, MessageUtils.formatTimestamp(ticket.createdAt), 11, true, false, 8))
            card.addView(meta)
            // Each card's action is built with the activity and this ticket, not with the screen.
            ticketCardsContainer.addView(cardFactory.card(card, ActionTask(15, activity, ticket)))
        }
        // Both texts are set every time, but the label is visible only when no tickets pass the
        // filters; while loading with nothing stored, it shows the loading text.
        emptyStateText.text = if (state.loading && state.tickets.isEmpty()) "Загружаем заявки…" else "Заявок по этому фильтру нет"
        emptyStateText.visibility = if (sorted.isEmpty()) View.VISIBLE else View.GONE
        // The label and the button's accessibility text both reflect the current number of active
        // filters.
        filterLabel.text = if (filterState.activeFilterCount() == 0) "Поиск и фильтры" else "Активных фильтров: ${filterState.activeFilterCount()}"
        filterButton.contentDescription = "Фильтры заявок: ${filterState.activeFilterCount()}"
        // Pagination is rebuilt on each render so its text and button states match the new slice.
        paginationContainer.removeAllViews()
        paginationContainer.addView(uiFactory.space(8))
        // With 25 results on page 3 this reads 21–25 of 25.
        val showing = if (sorted.isEmpty()) "Показано 0 из 0 заявок" else "Показано ${(currentPage - 1) * 10 + 1}–${minOf(currentPage * 10, sorted.size)} из ${sorted.size} заявок"
        paginationContainer.addView(ViewFactory.createLabel(uiFactory, showing, 12, true, false, 8))
        paginationContainer.addView(uiFactory.space(8))
        val paginationRow = uiFactory.row()
        // The previous and next buttons share this helper; the target page goes into the button's
        // action, and the label chooses the accessibility text.
        fun addPageButton(label: String, page: Int, enabled: Boolean) {
            paginationRow.addView(
                uiFactory.button(label, false, MenuAction(this, page, 3)).apply {
                    isEnabled = enabled
                    contentDescription = if (label == "‹") "Предыдущая страница заявок" else "Следующая страница заявок"
                    minWidth = 0
                    minimumWidth = 0
                    setPadding(uiFactory.dp(12), 0, uiFactory.dp(12), 0)
                },
                LinearLayout.LayoutParams(uiFactory.dp(44), uiFactory.dp(44))
            )
        }
        // Previous is disabled on page 1 and next on the last page, so with a single page both are
        // disabled.
        addPageButton("‹", currentPage - 1, currentPage > 1)
        paginationRow.addView(
            ViewFactory.createLabel(
                uiFactory,
                "$currentPage / $totalPages",
                14,
                false,
                true,
                4
            ).apply {
                gravity = Gravity.CENTER
                tag = "ticket_page"
            },
            LinearLayout.LayoutParams(0, uiFactory.dp(44), 1f)
        )
        addPageButton("›", currentPage + 1, currentPage < totalPages)
        paginationContainer.addView(paginationRow)
        // The scroll is posted so it runs after layout, when ticketListBlock.top reflects the
        // newly built cards.
        if (resetPage) scrollView.post {
            scrollView.scrollTo(0, ticketListBlock.top)
        }
    }
}
