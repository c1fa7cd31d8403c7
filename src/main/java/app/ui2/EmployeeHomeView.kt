/*
 * Builds the employee home panel as a scrolling column whose sections depend on the account's
 * permissions, and fills its counters, recent tickets and messenger card from the shared state.
 * bind is the entry point: when the account changes it clears and rebuilds the whole layout, and
 * on every call it compares the home summary and loading flag with cached copies, rebuilding only
 * the data-driven containers when they differ. A background coroutine loads ticket options for the
 * create-ticket dialog. It is started from bind or when the view is attached, cancelled on detach,
 * and its result is dropped if the view, account or API client changed meanwhile. Container views
 * and the help button are fields reused across rebuilds, so some are detached from their old
 * parent before being added again.
 */
package app.ui2

import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import app.widget.Badge as Badges
import com.google.android.material.card.MaterialCardView as Card
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import androidx.core.graphics.ColorUtils as ColorUtil
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.helpdesk.Account
import app.helpdesk.ApiClient
import app.helpdesk.HomeSummary
import app.helpdesk.TicketOptions
import app.helpdesk.ApiRepository
import app.helpdesk.Ticket
import app.mail.MainViewModel
import app.mail.Route
import app.mail.Screen
import kotlinx.coroutines.CoroutineScope
import ru.elmelia.nativeapp.MainActivity
import ru.elmelia.nativeapp.R
import app.mail.AppState as ServiceNeutronState
import app.mail.TicketFilter as TicketState
import app.ui.util.AppUtils
import app.ui.util.AppViewUtils
import app.serial.ViewFactory
import a.PriorityFormatter
import java.util.concurrent.CancellationException

class EmployeeHomeView(@JvmField val activity: MainActivity) : PanelContent {
    private val viewFactory = ViewFactory(activity, 5)
    /**
     * Account currently rendered. bind compares it with each state's account to decide on a full
     * rebuild, and isCurrent compares it to discard stale loads; null leaves the content root
     * empty.
     */
    private var account: Account? = null
    private val contentRoot = viewFactory.column(16)
    /**
     * The scroll view is what getView returns, so its attach and detach events (see init) control
     * the worker's lifetime.
     */
    private val scrollView = viewFactory.scrollView(contentRoot)

    // Stats container for ticket counters.
    private val statsContainer = viewFactory.column(0)
    // Recent tickets container.
    private val recentTicketsContainer = viewFactory.column(0)
    // Messenger card container.
    private val messengerContainer = viewFactory.column(0)
    // Help card container.
    private val helpContainer = viewFactory.column(0)
    // Knowledge base search container.
    private val knowledgeSearchContainer = viewFactory.column(0)
    // State.
    private var homeSummary: HomeSummary? = null
    /**
     * Cached copy of "no summary yet and state is loading"; together with homeSummary it decides
     * whether bind must rebuild the data sections.
     */
    private var ticketsLoading: Boolean = false
    // Ticket options loaded in the background.
    private var ticketOptions: TicketOptions? = null
    /**
     * Cleared on every account change and placed in the layout for accounts with knowledge.view.
     */
    private val knowledgeSection = viewFactory.column(0)

    // Coroutine jobs.
    private var employeeWorkersJob: Job? = null
    /**
     * Client the running worker was started for, compared by identity so repeated bind calls don't
     * restart the load. It is reset to null on account change or detach so that the next launch
     * starts again.
     */
    @JvmField var lastApiClient: ApiClient? = null

    // Button shown in the help card.
    private val helpButton: MaterialButton = PriorityFormatter.primaryButton(viewFactory) {
        // The account is read from the view model at click time, not from the field, and
        // ticketOptions may still be null if its load has not finished or failed.
        activity.showCreateTicketDialog(
            activity.viewModel.state.value.account,
            ticketOptions,
        )
    }

    /**
     * Ties the worker to the window: attaching starts the load, detaching stops it.
     */
    init {
        scrollView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // After a detach lastApiClient is null, so a re-attach passes the identity check
                // and reloads.
                launchEmployeeWorkers()
            }

            override fun onViewDetachedFromWindow(v: View) {
                // Cancelling alone is not enough; clearing lastApiClient below is what lets
                // launchEmployeeWorkers start a new job later for the same client.
                employeeWorkersJob?.cancel()
                employeeWorkersJob = null
                lastApiClient = null
            }
        })
    }

    // True while the view still shows the given account on the given client.
    private fun isCurrent(client: ApiClient, expectedAccount: Account): Boolean =
        scrollView.isAttachedToWindow &&
            account == expectedAccount &&
            activity.viewModel.session.client === client

    // Runs the loader and hands its result to onResult, or null if it failed; cancellation is rethrown.
    private suspend fun <T> loadOrNull(loader: suspend () -> T, onResult: (T?) -> Unit) {
        val result = try {
            loader()
        } catch (e: CancellationException) {
            // Rethrown so a cancelled job stops here instead of calling onResult with null.
            throw e
        } catch (e: Exception) {
            null
        }
        // Runs for failures too, so a failed load still overwrites ticketOptions with null when
        // the view is current.
        onResult(result)
    }

    /**
     * Does nothing without a rendered account, for a pending account, or while detached; otherwise
     * starts at most one load per API client.
     */
    fun launchEmployeeWorkers() {
        val currentAccount = account ?: return
        if (!currentAccount.pending && scrollView.isAttachedToWindow) {
            val session = activity.viewModel.session
            val apiClient = session.client
            // Avoid restarting if already running for current client.
            if (apiClient === lastApiClient) return
            // Recorded before launching, so a second bind before the load finishes returns early
            // above.
            lastApiClient = apiClient

            // The previous job is cancelled first so loads for an old and a new client never run
            // side by side.
            employeeWorkersJob?.cancel()
            // lifecycleScope also cancels the job when the activity's lifecycle is destroyed.
            employeeWorkersJob = activity.lifecycleScope.launch {
                loadOrNull({ activity.viewModel.currentRepository().getTicketOptions() }) { optionsResult ->
                    if (isCurrent(apiClient, currentAccount)) {
                        // Reached only if isCurrent still holds; if the account changed or the
                        // view was detached during the request, the result is discarded.
                        ticketOptions = optionsResult
                    }
                }
                // The home sections (quick actions, article previews, documents) load alongside,
                // each for the permissions it needs.
                @Suppress("UNCHECKED_CAST")
                launch(block = PermissionCoroutine(null, currentAccount, activity.viewModel.currentRepository(), apiClient, this@EmployeeHomeView) as suspend CoroutineScope.() -> Unit)
            }
        }
    }

    fun onAttach() {
        // Start via launchEmployeeWorkers (called from bind).
    }

    /**
     * Called for each new state, often with the same account. The layout is rebuilt only when
     * accountChanged is true and the data sections only when needUpdate is true; every call ends
     * by trying to start the worker.
     */
    override fun bind(state: ServiceNeutronState) {
        // Equality, not identity: an equal account object arriving in a new state does not trigger
        // a rebuild.
        val accountChanged = account != state.account
        if (accountChanged) {
            val newAccount = state.account
            account = newAccount
            // Stopping the old job and clearing lastApiClient and ticketOptions keeps the previous
            // account's options out of the new account's dialog, and lets the launch at the end of
            // bind start fresh.
            employeeWorkersJob?.cancel()
            lastApiClient = null
            ticketOptions = null
            knowledgeSearchContainer.removeAllViews()
            helpContainer.removeAllViews()
            knowledgeSection.removeAllViews()
            // Emptying the root also drops the data containers from it; they are added back below,
            // according to the new account's permissions.
            contentRoot.removeAllViews()
            // For a null account the root stays empty, and bind returns right after syncing the
            // help button.
            if (newAccount != null) {
                val headerRow = viewFactory.row()
                headerRow.addView(
                    viewFactory.text("Поддержка", 27, bold = true),
                    LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f),
                )
                val siteName = newAccount.site
                // The site pill is shown only when the name is not blank.
                if (!siteName.isBlank()) {
                    val pill = Badges.pill(
                        viewFactory,
                        siteName,
                        viewFactory.color(R.color.accent),
                    ).apply {
                        // Width is capped at 110dp with a trailing ellipsis, so a long site name
                        // cannot squeeze the weighted title.
                        maxWidth = viewFactory.dp(110)
                        maxLines = 1
                        ellipsize = TextUtils.TruncateAt.END
                        contentDescription = "Площадка $siteName"
                    }
                    headerRow.addView(
                        pill,
                        LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                        ).apply {
                            marginStart = viewFactory.dp(8)
                        },
                    )
                }
                contentRoot.addView(headerRow)
                contentRoot.addView(viewFactory.spacer(14))
                // A pending account sees only this notice; bind returns before the data sections,
                // and launchEmployeeWorkers refuses pending accounts.
                if (newAccount.pending) {
                    contentRoot.addView(
                        viewFactory.card(
                            viewFactory.message("Вход ожидает подтверждения администратором"),
                            null,
                        ),
                    )
                } else {
                    // Access-controlled sections.
                    if (newAccount.hasPermission("tickets.create")) {
                        // Help hint.
                        val helpContent = viewFactory.column(16)
                        val helpHeaderRow = viewFactory.row()
                        helpHeaderRow.addView(PriorityFormatter.iconBadge(viewFactory, R.drawable.ic_help, true))
                        helpHeaderRow.addView(
                            viewFactory.text("Нужна помощь?", 21, bold = true),
                            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply {
                                marginStart = viewFactory.dp(12)
                            },
                        )
                        helpContent.addView(helpHeaderRow)
                        helpContent.addView(viewFactory.spacer(8))
                        helpContent.addView(
                            viewFactory.text("Опишите проблему, чтобы поддержка могла разобраться.", 15, true),
                        )
                        helpContent.addView(viewFactory.spacer(12))
                        // Button detached from previous parent.
                        val btnParent = helpButton.parent as? ViewGroup
                        if (btnParent != null) btnParent.removeView(helpButton)
                        helpContent.addView(helpButton)
                        val helpCard = viewFactory.card(helpContent, null)
                        helpCard.setTag("employee_home_help")
                        // Alpha 120 out of 255 gives the open colour at about half opacity for the
                        // border.
                        helpCard.strokeColor = ColorUtil.setAlphaComponent(viewFactory.color(R.color.open), 120)
                        contentRoot.addView(helpCard)
                    }

                    if (newAccount.hasPermission("knowledge.view")) {
                        // Knowledge base search.
                        val kbContent = viewFactory.column(14)
                        // Search input.
                        val kbSearch = viewFactory.inputField(
                            "Поиск по базе знаний",
                            singleLine = true,
                        )
                        val kbSearchInput = kbSearch.second
                        kbSearchInput.tag = "employee_knowledge_search"
                        kbSearchInput.imeOptions = EditorInfo.IME_ACTION_SEARCH
                        // Caps the query at 200 characters as typed or pasted.
                        kbSearchInput.filters = arrayOf(InputFilter.LengthFilter(200))

                        // Reads the field when triggered, not when built; null text becomes an
                        // empty string.
                        val triggerKbSearch = {
                            activity.searchKnowledgeBase(kbSearchInput.text?.toString().orEmpty())
                        }

                        val kbSearchLayout = kbSearch.first
                        kbSearchLayout.endIconMode = TextInputLayout.END_ICON_CUSTOM
                        kbSearchLayout.setEndIconDrawable(R.drawable.ic_search)
                        kbSearchLayout.endIconContentDescription = "Найти статьи"
                        kbSearchLayout.setEndIconOnClickListener { triggerKbSearch() }
                        // Returning true consumes the keyboard's search action. Other actions
                        // return false and keep their default handling.
                        kbSearchInput.setOnEditorActionListener { _, actionId, _ ->
                            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                                triggerKbSearch()
                                true
                            } else {
                                false
                            }
                        }
                        kbContent.addView(
                            PriorityFormatter.sectionHeader(viewFactory, "База знаний", "Все статьи") {
                                activity.showPanel(ActiveContent.KNOWLEDGE_BASE_LIST)
                                // The panel is shown before the article load is requested.
                                activity.viewModel.loadKnowledgeBaseArticles()
                            },
                        )
                        kbContent.addView(kbSearchLayout)
                        // Detach knowledgeSearchContainer from any existing parent.
                        (knowledgeSearchContainer.parent as? ViewGroup)?.removeView(knowledgeSearchContainer)
                        // The same search-results container is moved into each newly built
                        // knowledge card, so its contents survive layout rebuilds once it is
                        // refilled.
                        kbContent.addView(knowledgeSearchContainer)
                        contentRoot.addView(viewFactory.card(kbContent, null))
                    }

                    // My tickets stats.
                    if (newAccount.hasPermission("tickets.view")) {
                        // The order of these addView calls sets the on-screen order: stats, help
                        // container, recent tickets, knowledge section, then messenger.
                        contentRoot.addView(statsContainer)
                    }

                    // Help container only if user can create tickets.
                    if (newAccount.hasPermission("tickets.create")) {
                        (quickActionsContainer.parent as? ViewGroup)?.removeView(quickActionsContainer)
                        helpContainer.addView(quickActionsContainer)
                        contentRoot.addView(helpContainer)
                    }

                    // Recent tickets section.
                    if (newAccount.hasPermission("tickets.view")) {
                        contentRoot.addView(recentTicketsContainer)
                    }

                    // Knowledge section.
                    if (newAccount.hasPermission("knowledge.view")) {
                        contentRoot.addView(knowledgeSection)
                        knowledgeSection.addView(favoritesContainer)
                        knowledgeSection.addView(documentsContainer)
                    }

                    // Messenger card.
                    if (newAccount.hasPermission("messenger.access")) {
                        contentRoot.addView(messengerContainer)
                    }
                }
            }
        }

        // Sync busy state on the help button.
        helpButton.isEnabled = !state.busy

        // Decide whether data updates are warranted.
        val currentAccount = account ?: return
        // Data sections are never built for pending accounts.
        if (currentAccount.pending) return

        val summary = state.home
        // Loading counts only while there is no summary yet. For example, summary present and
        // state.loading true gives false, so a refresh keeps the shown tickets instead of swapping
        // in the loading text.
        val isTicketsLoading = summary == null && state.loading
        // After an account change this is always true, so the reused containers are refilled for
        // the new account even if the summary is equal.
        val needUpdate = accountChanged ||
            homeSummary != summary ||
            ticketsLoading != isTicketsLoading

        if (needUpdate) {
            homeSummary = summary
            ticketsLoading = isTicketsLoading

            // Rebuild stats.
            if (currentAccount.hasPermission("tickets.view")) {
                val summaryData = homeSummary
                statsContainer.removeAllViews()
                val statsRow = viewFactory.row()
                statsRow.gravity = Gravity.TOP
                statsRow.isBaselineAligned = false
                // With no summary the value is null, and the card shows a dash instead of a count.
                val openCard = createStatCard(summaryData?.open, TicketState.OPEN)
                // Width 0 with weight 1 on both cards splits the row equally; the 8dp end margin
                // separates them.
                statsRow.addView(
                    openCard,
                    LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f).apply {
                        marginEnd = viewFactory.dp(8)
                    },
                )
                val resolvedCard = createStatCard(summaryData?.resolved, TicketState.RESOLVED)
                statsRow.addView(resolvedCard, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
                statsContainer.addView(
                    viewFactory.text("Сводка по заявкам", 21, bold = true),
                )
                statsContainer.addView(viewFactory.spacer(10))
                statsContainer.addView(statsRow)
                statsContainer.addView(viewFactory.spacer(12))

                // Rebuild recent tickets.
                recentTicketsContainer.removeAllViews()
                recentTicketsContainer.addView(
                    PriorityFormatter.sectionHeader(
                        viewFactory,
                        "Мои последние заявки",
                        "Все",
                    ) { activity.showRootPanel(ActiveContent.TICKETS_LIST) },
                )
                // At most three tickets are shown; a missing summary or recent list gives an empty
                // list.
                val recentItems = summaryData?.recent?.filterIsInstance<Ticket>()?.take(3) ?: emptyList()
                // The branches, in order: loading text while the first summary is pending, a
                // refresh button when there is no summary and nothing is loading, an empty-state
                // card when the summary has no recent tickets, otherwise one row per ticket.
                if (summaryData == null && ticketsLoading) {
                    recentTicketsContainer.addView(
                        viewFactory.text("Загружаем ваши заявки…", 14, true),
                    )
                } else if (summaryData == null) {
                    recentTicketsContainer.addView(
                        AppViewUtils.createTextButton(
                            viewFactory,
                            "Обновить заявки",
                            false,
                        ) { activity.refreshOverview() },
                    )
                } else if (recentItems.isEmpty()) {
                    recentTicketsContainer.addView(
                        viewFactory.card(
                            viewFactory.column(14).apply {
                                addView(
                                    viewFactory.text("Заявок пока нет", 16, bold = true),
                                )
                                addView(viewFactory.spacer(4))
                                addView(
                                    viewFactory.text("Здесь появятся ваши обращения и их статусы.", 14, true),
                                )
                            },
                            null,
                        ),
                    )
                } else {
                    recentItems.forEach { ticket ->
                        recentTicketsContainer.addView(
                            PriorityFormatter.ticketRow(activity, ticket) { activity.openTicket(ticket) },
                        )
                    }
                }
            }

            // Messenger card.
            if (currentAccount.hasPermission("messenger.access")) {
                // Zero when there is no summary. Only a positive count changes the subtitle; for
                // example, 3 unread appends "· 3".
                val unreadCount = homeSummary?.unread ?: 0
                messengerContainer.removeAllViews()
                val messengerTitle = if (unreadCount > 0) {
                    "Непрочитанные сообщения · $unreadCount"
                } else {
                    "Личные и групповые чаты"
                }
                // Opens the conversation list.
                val onOpenMessenger = {
                    activity.showPanel(ActiveContent.CONVERSATION_LIST)
/* Left out of the build: the view model keeps no selected chat (no selectedChatId/selectChat), so there is no stale selection to clear.
                    val selectedChat = activity.viewModel.state.value.chats.firstOrNull { it.id == activity.viewModel.state.value.selectedChatId }
                    if (selectedChat == null) {
                        activity.viewModel.selectChat(null)
                    }
*/
                }
                messengerContainer.addView(
                    viewFactory.card(
                        PriorityFormatter.navigationRow(
                            R.drawable.ic_message,
                            R.drawable.ic_chevron,
                            viewFactory,
                            "Мессенджер",
                            messengerTitle,
                            onOpenMessenger,
                        ),
                        null,
                    ),
                )
            }
        }

        // Start coroutine workers.
        launchEmployeeWorkers()
    }

    /**
     * Back presses are never consumed here.
     */
    override fun onBackPressed(): Boolean = false

    // Stats card for one ticket state.
    private fun createStatCard(value: Int?, status: TicketState): Card {
        // RESOLVED selects the resolved icon, colour and label; every other status gets the open
        // look.
        val isResolved = status == TicketState.RESOLVED
        val statRow = viewFactory.row().apply {
            setPadding(viewFactory.dp(10), viewFactory.dp(10), viewFactory.dp(8), viewFactory.dp(10))
        }
        val iconView = AppUtils.createIconView(
            viewFactory,
            if (isResolved) R.drawable.ic_resolved else R.drawable.ic_help,
            18,
            if (isResolved) viewFactory.color(R.color.resolved) else viewFactory.color(R.color.open),
        )
        statRow.addView(
            iconView,
            LinearLayout.LayoutParams(viewFactory.dp(18), viewFactory.dp(18)).apply {
                marginEnd = viewFactory.dp(8)
            },
        )
        // The first line is the count, or a dash for null; the second is the label.
        val labelCol = viewFactory.column(0)
        labelCol.addView(
            viewFactory.text(value?.toString() ?: "—", 20, bold = true),
        )
        val label = if (isResolved) "Закрытые" else "Открытые"
        labelCol.addView(
            viewFactory.text(label, 12, true),
        )
        statRow.addView(labelCol, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        // Tapping opens the ticket list filtered by this status; the tag is built from the enum
        // name, for example employee_home_resolved for RESOLVED.
        return viewFactory.card(statRow) { activity.showTicketList(status) }.apply {
            tag = "employee_home_${status.name.lowercase()}"
        }
    }

    /** Window focus came back: nothing to refresh here, the page state arrives through bind. */
    override fun reload() = Unit

    // The home sections EmployeeSectionLoader fills: quick actions under the help card, article
    // previews and documents in the knowledge section.
    @JvmField val factory: ViewFactory = viewFactory
    @JvmField val context: MainActivity = activity
    @JvmField var quickActions: TicketOptions? = null
    @JvmField val quickActionsContainer: LinearLayout = viewFactory.column(0)
    @JvmField val favoritesContainer: LinearLayout = viewFactory.column(0)
    @JvmField val documentsContainer: LinearLayout = viewFactory.column(0)

    /**
     * One section load: runs fetch (a failure gives null, cancellation stops) and hands the result
     * to the section's callback, which itself checks that the panel still shows that account.
     */
    suspend fun syncStep(fetch: suspend () -> Any?, apply: (Any?) -> Any?) {
        val result = try {
            fetch()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
        apply(result)
    }

    suspend fun safeInvoke(fetch: suspend () -> Any?, apply: (Any?) -> Any?) = syncStep(fetch, apply)

    companion object {
        /** True while the panel still shows account on client (see the instance check). */
        @JvmStatic
        fun isCurrent(owner: EmployeeHomeView, client: ApiClient, account: Account): Boolean = owner.isCurrent(client, account)

        /** Entry of LoadContinuation: one section load (fetch, then apply), as syncStep. */
        @JvmStatic
        suspend fun load(owner: EmployeeHomeView, fetch: (suspend () -> Any?)?, apply: ((Any?) -> Any?)?) {
            if (fetch != null && apply != null) {
                owner.syncStep(fetch, apply)
            }
        }
    }

    /**
     * The scroll view, not contentRoot, is handed out, so its attach listener sees when the panel
     * enters or leaves the window.
     */
    override fun getView(): View = scrollView
}

// What this panel asks of the activity, the view model and the repository, under its own names.
private fun MainActivity.showCreateTicketDialog(account: Account?, options: TicketOptions?) {
    if (account != null) {
        openTicketForm(options, null)
    }
}
private fun MainActivity.searchKnowledgeBase(query: String) =
    viewModel.navigate(Route(Screen.KNOWLEDGE, knowledgeQuery = query.trim()))
private fun MainActivity.showPanel(content: ActiveContent) = viewModel.navigate(Route(content.page))
private fun MainActivity.showRootPanel(content: ActiveContent) = viewModel.navigate(Route(content.page))
private fun MainActivity.refreshOverview() = viewModel.refresh()
private fun MainActivity.openTicket(ticket: Ticket) = viewModel.navigate(Route(Screen.TICKET, ticket.id, ticket.title))
private fun MainActivity.showTicketList(status: TicketState) =
    viewModel.navigate(Route(Screen.TICKETS, personalTicketTab = status))
private fun MainViewModel.loadKnowledgeBaseArticles() = scheduleRefresh()
private val MainViewModel.session: ApiRepository get() = currentRepository()
private val ApiRepository.client: ApiClient get() = api
