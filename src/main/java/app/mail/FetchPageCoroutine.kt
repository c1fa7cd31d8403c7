/*
 * Loads the data of one route into the view model's state: the dashboard on HOME, the ticket list
 * of the route's tab, a ticket thread, the chat list, a chat with its live status, one page of a
 * mail folder, a letter, the compose form, a forum topic, the team week board or one task, and the
 * knowledge articles. loading is set while the request runs. A result is stored only while the
 * state still shows the same route, so a reply that arrives after navigation is dropped. A 401
 * ends the session; any other failure becomes the state's error.
 */
package app.mail

import app.helpdesk.PageData
import app.helpdesk.ApiException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

class FetchPageCoroutine(
    private val page: Int,
    private val viewModel: MainViewModel,
    private val route: Route,
    private val openCachedMessage: Boolean,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val state = viewModel.state
        val repository = viewModel.repository
        val account = state.value.account ?: return
        state.update { if (it.route == route) it.copy(loading = true) else it }
        try {
            when (route.page) {
                Screen.HOME -> if (account.role == "admin") {
                    val adminHome = repository.getDashboardSummary()
                    store { it.copy(adminHome = adminHome) }
                } else {
                    val home = repository.getHomeDashboard()
                    val options = if (account.hasPermission("tickets.create")) repository.getTicketOptions() else null
                    val chats = if (account.hasPermission("messenger.access")) repository.fetchChats() else null
                    store {
                        it.copy(
                            home = home,
                            options = options ?: it.options,
                            chats = chats?.items ?: it.chats,
                            chatFolders = chats?.getFolders() ?: it.chatFolders,
                        )
                    }
                }
                Screen.TICKETS -> {
                    // The whole list: the screen picks the tab, search and filters itself; the
                    // route's tab (all, open, resolved) is only the tab it starts on.
                    val listing = repository.getTickets("all", "", page)
                    val options = if (account.hasPermission("tickets.create")) state.value.options ?: repository.getTicketOptions() else null
                    store {
                        it.copy(tickets = listing.items, ticketSummary = listing.summary, ticketListingLoaded = true, options = options ?: it.options)
                    }
                }
                Screen.TICKET -> {
                    val thread = repository.loadTicket(route.id)
                    val options = state.value.options ?: repository.getTicketOptions()
                    store { it.copy(thread = thread, options = options) }
                }
                Screen.CHATS -> {
                    val chats = repository.fetchChats()
                    store { it.copy(chats = chats.items, chatFolders = chats.getFolders()) }
                }
                Screen.CHAT -> {
                    val thread = repository.loadChat(route.id)
                    val status = repository.getChatStatus(route.id)
                    store { it.copy(chatThread = thread, messages = thread.messages, chatStatus = status) }
                }
                Screen.MAIL -> {
                    val current = state.value
                    val cacheKey = listOf(current.mailFolder.name, current.mailQuery, current.mailSite, current.mailFrom, page).joinToString("|")
                    val listing = repository.loadMailPage(page, current.mailFolder.name, current.mailQuery, current.mailSite.ifEmpty { null }, current.mailFrom.ifEmpty { null })
                    viewModel.mailCache[cacheKey] = listing
                    store {
                        // Only a reply for the filters still shown is stored.
                        if (it.mailFolder != current.mailFolder || it.mailQuery != current.mailQuery || it.mailSite != current.mailSite || it.mailFrom != current.mailFrom) {
                            it
                        } else {
                            // A later page (loadMore) is added below the letters already shown.
                            val shown = it.mailPage
                            it.copy(
                                mailPage = if (page > 1 && shown != null) PageData(ArrayList(shown.items + listing.page.items), listing.page.total) else listing.page,
                                mailUnread = listing.unread,
                                mailSites = listing.sites as? List<*> ?: it.mailSites,
                                canAddMailTask = listing.canAddTask,
                            )
                        }
                    }
                }
                Screen.MAIL_MESSAGE -> {
                    val site = route.mailSite.ifEmpty { state.value.mailSite }
                    // A letter reached by id alone (a notification) is looked up through that id.
                    val key = route.mailKey.ifEmpty { "notification:" + route.id }
                    val cacheKey = "$site|$key"
                    val cached = if (openCachedMessage) viewModel.letterCache[cacheKey] else null
                    if (cached != null) store { it.copy(mailDetail = cached) }
                    val detail = repository.getLetter(key, site.ifEmpty { null })
                    viewModel.letterCache[cacheKey] = detail
                    store { it.copy(mailDetail = detail) }
                }
                Screen.MAIL_COMPOSE -> {
                    val context = if (route.id > 0 && route.mailKey.isEmpty()) {
                        repository.getReplyDraft(route.id)
                    } else {
                        repository.getComposeDraft(route.mailKey.ifEmpty { null }, route.mailSite.ifEmpty { null }, route.mailForward)
                    }
                    store { it.copy(mailReplyContext = context) }
                }
                Screen.FORUM_TOPIC -> {
                    val topic = repository.getForumTopic(route.id)
                    store { it.copy(forum = topic) }
                }
                Screen.TEAM_TASKS -> {
                    // The planner keeps the shown week's Monday (ISO date) in the route's title.
                    val week = route.title?.takeIf { runCatching { java.time.LocalDate.parse(it) }.isSuccess }
                    val tasks = repository.getTeamTasks(route.taskSite, week)
                    store { it.copy(teamTasks = tasks, workspaceItems = tasks.items) }
                }
                Screen.TEAM_TASK -> {
                    val task = repository.getArticleOrTask("task", route.id)
                    store { it.copy(workspaceDetail = task) }
                }
                Screen.KNOWLEDGE -> {
                    val articles = repository.getKnowledgeOrTaskList("knowledge", route.knowledgeQuery.ifEmpty { null })
                    store { it.copy(workspaceItems = articles) }
                }
                // The profile and settings pages show the account itself (name, photo, two-factor state).
                Screen.PROFILE, Screen.PROFILE_EDIT, Screen.SETTINGS -> {
                    val fresh = repository.fetchCurrentUser()
                    store { it.copy(account = fresh) }
                }
                else -> store { it }
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (e is ApiException && e.statusCode == 401) {
                viewModel.handleUnauthorized()
                return
            }
            store { it.copy(error = viewModel.errorMessage(e)) }
        }
    }

    /**
     * Applies update and clears loading, but only while the state still shows this route.
     */
    private fun store(update: (AppState) -> AppState) {
        viewModel.state.update { if (it.route == route) update(it).copy(loading = false) else it }
    }
}
