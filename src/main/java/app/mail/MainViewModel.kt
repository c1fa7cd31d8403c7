/*
 * Holds the app's screen state as one immutable AppState in a MutableStateFlow and exposes it
 * read-only as uiState. UI entry points check the current route and account, then either swap in a
 * new state through compare-and-set loops or hand work to coroutine blocks. Loading for the
 * current route always goes through scheduleRefresh, which keeps at most one refreshJob. User
 * actions go through runAction, which marks the state busy, cancels the refresh and starts
 * actionJob. Chat polling is coordinated by syncPolling, pollChatLive and restartPolling, gated by
 * the visible flag, and endSession clears the per-account drafts and caches.
 */
package app.mail

import android.app.Application
import android.net.Uri
import android.os.SystemClock
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.helpdesk.ApiClient
import app.helpdesk.ApiException
import app.helpdesk.ApiRepository
import app.helpdesk.Attachment
import app.helpdesk.ChatApi
import app.helpdesk.ChatComposerDraft
import app.helpdesk.ChatDraftStore
import app.helpdesk.Callback
import app.helpdesk.DraftSyncJob
import app.helpdesk.MailConversation
import app.helpdesk.MailboxListing
import app.helpdesk.DutyViewModel
import app.helpdesk.MailFolder
import app.helpdesk.MailItem
import app.helpdesk.MailReplyDraft
import app.helpdesk.MailUiAction
import app.helpdesk.Message
import app.webrtc.CreateTicketAction
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import ru.elmelia.nativeapp.BlypApplication
import java.io.File
import java.io.IOException
import kotlin.coroutines.coroutineContext

/**
 * Every method reads state.value once and writes back with compareAndSet, so a concurrent update
 * makes the write loop retry on the fresh value instead of overwriting it.
 */
class MainViewModel(app: Application) : AndroidViewModel(app) {
    /**
     * The cast requires the running Application to be a BlypApplication; any other type throws
     * ClassCastException while the view model is constructed.
     */
    @JvmField
    val repository = (app as BlypApplication).settings.value
    @JvmField
    val state = MutableStateFlow(AppState())
    @JvmField
    val uiState: StateFlow<AppState> = state.asStateFlow()
    /**
     * Set only by setCallActive; while false, restartPolling launches nothing and
     * syncPolling(true) does not start a chat poll.
     */
    @JvmField
    var active = false
    private var refreshJob: Job? = null
    /**
     * Set when scheduleRefresh is asked to refresh while a refresh or action is still running, and
     * cleared when a new refresh is launched; a refresh that ends launches the pending one.
     */
    private var refreshPending = false
    private var initJob: Job? = null
    private var actionJob: Job? = null
    private var stateJob: Job? = null
    private var observedApi: ApiClient? = null
    private var chatPollJob: Job? = null
    /**
     * Chat id and elapsed-realtime timestamp of the last forced poll; syncPolling uses them to
     * throttle repeated polls, and 0 means no chat is being polled.
     */
    private var pollingChatId = 0
    private var delayJob: Job? = null
    private var lastPollTime = 0L
    @JvmField
    val notifications = DutyViewModel(viewModelScope, AppStateAction(this, 0))
    /**
     * Cleared on every navigation and on endSession.
     */
    @JvmField internal val pendingIds = LinkedHashSet<String>()
    @JvmField internal val loadedMessages = LinkedHashMap<String, Message>()
    private val draftStore = ChatDraftStore(app, repository, viewModelScope, AppStateAction(this, 1), AppStateAction(this, 2))
    @JvmField
    val composerDrafts = LinkedHashMap<Int, ChatComposerDraft>()
    @JvmField internal val replyDrafts = LinkedHashMap<Int, MailReplyDraft>()
    /**
     * Keyed by (site, mail key, reply flag), matching the lookup in findMailDraft.
     */
    @JvmField internal val composeDrafts = LinkedHashMap<Triple<String, String, Boolean>, MailReplyDraft>()
    /**
     * Page number passed to FetchPageCoroutine; reset to 1 whenever the folder, query or site
     * changes and on endSession.
     */
    @JvmField internal var page = 1
    @JvmField internal val mailCache = LinkedHashMap<String, MailboxListing>()
    @JvmField internal val letterCache = LinkedHashMap<String, MailConversation>()
    private var lastKey: String
    private var lastSite: String
    internal var pollApi: ApiClient? = null
    /**
     * True after navigating to a mail message and false after opening an item from the message
     * screen; scheduleRefresh passes it on as openCachedMessage.
     */
    private var messageOpened = false

    init {
        startInitialLoad()

        // Both collectors run for the whole lifetime of viewModelScope and end only when the view
        // model is cleared.
        viewModelScope.launch { ConnectionStateCollector(this@MainViewModel)() }

        viewModelScope.launch { state.map { it.route }.distinctUntilChanged().collect(ChatEventHandler(this@MainViewModel, 1)) }
        lastKey = ""
        lastSite = ""
    }

    /**
     * ApiClient instances are compared with !=, so the ChatApi wrapper is rebuilt only when the
     * repository hands out a different client and repeated calls cost nothing.
     */
    internal fun syncApi() {
        val api = repository.api
        if (observedApi != api) {
            observedApi = api
            notifications.setCurrent(ChatApi(api))
        }
    }

    internal suspend fun endSession() {
        // The caller's own Job is excluded from the cancel list, so calling this from inside one
        // of those jobs does not cut short the cleanup below.
        val current = coroutineContext[Job]
        listOf(refreshJob, actionJob, initJob)
            .filterNotNull()
            .filter { it != current }
            .forEach { it.cancel() }
        notifications.setCurrent(null)
        observedApi = null
        // State is reset before the drafts and caches are cleared, and set again at the end with
        // the session-ended message for the login screen.
        state.value = AppState(restoring = false)
        repository.prefetchData()

        replyDrafts.clear()
        composeDrafts.clear()
        page = 1
        loadedMessages.clear()
        composerDrafts.clear()
        draftTexts.clear()
        composerTexts.clear()
        mailCache.clear()
        letterCache.clear()
        pendingIds.clear()

        state.value = AppState(restoring = false, error = "Сеанс завершён. Войдите снова.")
    }

    fun startInitialLoad() {
        // Ensures at most one initial load: skipped while an action is busy or a previous initJob
        // is still active.
        if (state.value.busy || initJob?.isActive == true) return

        initJob = viewModelScope.launch(block = RefreshStateJob(this))
    }

    /**
     * ApiException shows the server's message (empty if none); IllegalArgumentException uses its
     * message or a "check your input" fallback; IOException becomes a connection hint; anything
     * else gets a generic retry message.
     */
    internal fun errorMessage(error: Exception): String {
        return when (error) {
            is ApiException -> error.message.orEmpty()
            is IllegalArgumentException -> error.message ?: "Проверьте введённые данные"
            is IOException -> "Нет связи с сервером. Проверьте интернет и повторите."
            else -> "Не удалось выполнить действие. Попробуйте снова."
        }
    }

    /**
     * Defaults are read from state at call time, so a caller can change one filter and keep the
     * rest.
     */
    fun searchMail(
        folder: MailFolder = state.value.mailFolder,
        query: String = state.value.mailQuery,
        site: String = state.value.mailSite,
        from: String = state.value.mailFrom
    ) {
        val currentState = state.value
        // Only acts on the mail list screen.
        if (currentState.route.page != Screen.MAIL) return
        // Query is trimmed and capped at 240 characters, e.g. "  invoice " becomes "invoice", so a
        // change in surrounding whitespace alone hits the no-change return below.
        val normalizedQuery = query.trim().take(240)
        val currentSite = currentState.mailSite

        if ( currentState.mailFolder == folder &&
            currentState.mailQuery == normalizedQuery &&
            currentSite == site &&
            currentState.mailFrom == from ) {
            return
        }

        // The running fetch is cancelled so results for the old filters cannot land after the new
        // ones, and paging restarts at 1.
        refreshJob?.cancel()
        refreshJob = null
        page = 1

        while (true) {
            val current = state.value
            // canAddMailTask survives only when the site stays the same; the list is dropped so
            // the UI shows no stale items.
            val updated = current.copy(
                mailFolder = folder,
                mailQuery = normalizedQuery,
                mailSite = site,
                mailFrom = from,
                mailPage = null,
                error = null,
                canAddMailTask = current.canAddMailTask && site == currentSite
            )

            if (state.compareAndSet(current, updated)) {
                break
            }
        }

        // refreshJob was nulled above, so this starts a new fetch unless an action is busy, in
        // which case it only marks the refresh as pending.
        scheduleRefresh()
    }

    /**
     * The key must be visible in the current list (mail screen) or be the selected message
     * (message screen); on any other screen, or with an unknown key, the call is ignored.
     */
    fun openMailItem(
        key: String,
        keepReplyDraft: Boolean? = null,
        keepComposeDraft: Boolean? = null
    ) {
        val current = state.value
        val detail = current.mailDetail
        val route = current.route

        val targetSite = when (route.page) {
            Screen.MAIL -> {
                val pageData = current.mailPage ?: return
                if (pageData.items.none { (it as MailItem).key == key }) {
                    return
                }
                current.mailSite
            }

            Screen.MAIL_MESSAGE -> {
                if (detail == null || detail.selected.key != key) {
                    return
                }
                detail.site
            }

            else -> return
        }

        // Opening from the message screen clears the flag so a later refresh is not told to open
        // the cached message.
        if (route.page == Screen.MAIL_MESSAGE) {
            messageOpened = false
        }

        runAction(CreateTicketAction(this, key, targetSite, keepReplyDraft, keepComposeDraft, current, 2))
    }

    /**
     * Accepts a key only when it is present in the currently loaded mail page on the list screen.
     */
    fun mailAction(key: String, action: MailUiAction) {
        val current = state.value

        if (current.route.page != Screen.MAIL) {
            return
        }

        val pageData = current.mailPage ?: return

        if (pageData.items.none { (it as MailItem).key == key }) {
            return
        }

        runAction(MessageActionTask(this, key, current, action))
    }

    /**
     * When the call goes inactive, chat polling is stopped and any live poll cancelled before
     * visible is cleared; restartPolling then only cancels stateJob, because visible is false.
     */
    fun setForeground(value: Boolean) {
        val callController = getApplication<BlypApplication>().callController.value
        callController.keepPolling = value
        callController.updatePolling()
        if (!value) {
            syncPolling(false)
            chatPollJob?.cancel()
        }
        active = value
        notifications.setActive(value)
        restartPolling()
    }

    /**
     * Ignored when no account is loaded. Mail and team-task screens need the admin role plus the
     * permission; the other listed groups need only the permission; pages not listed are not
     * checked.
     */
    fun navigate(route: Route) {
        val account = state.value.account ?: return

        fun allow(permission: String): Boolean {
            return account.role == "admin" && account.hasPermission(permission)
        }

        when (route.page) {
            in setOf(
                Screen.MAIL,
                Screen.MAIL_MESSAGE,
                Screen.MAIL_COMPOSE
            ) -> if (!allow("mail.manage")) return

            in setOf(
                Screen.TEAM_TASKS,
                Screen.TEAM_TASK
            ) -> if (!allow("tasks.manage")) return

            in setOf(
                Screen.KNOWLEDGE,
                Screen.KNOWLEDGE_ARTICLE,
                Screen.KNOWLEDGE_EDIT
            ) -> if (!account.hasPermission("knowledge.view")) return

            in setOf(
                Screen.FORUM,
                Screen.FORUM_TOPIC,
                Screen.FORUM_CREATE
            ) -> if (!account.hasPermission("forum.access")) return

            in setOf(
                Screen.TICKETS,
                Screen.TICKET
            ) -> if (!account.hasPermission("tickets.view")) return

            in setOf(
                Screen.CHATS,
                Screen.CHAT
            ) -> if (!account.hasPermission("messenger.access")) return

            else -> {}
        }

        if (route.page == Screen.MAIL_MESSAGE) {
            messageOpened = true
        }

        // A site equal to the account's own site, ignoring case, is stored as empty, e.g. account
        // site "Main" and route site "main" give "".
        val requestedSite = route.mailSite.let { value ->
            if (value.equals(account.site, ignoreCase = true)) "" else value
        }

        // && binds tighter than ||, so this reads: (message screen with an id and no mail key) or
        // (a site given), and the stored site differs; then the loaded page is dropped and paging
        // restarts.
        if ((route.page == Screen.MAIL_MESSAGE &&
                    route.id > 0 &&
                    route.mailKey.isEmpty() ||
                    route.mailSite.isNotEmpty()) &&
            state.value.mailSite != requestedSite
        ) {
            page = 1
            while (true) {
                val current = state.value
                val updated = current.copy(
                    mailPage = null,
                    mailSite = requestedSite,
                    canAddMailTask = false
                )

                if (state.compareAndSet(current, updated)) {
                    break
                }
            }
        }

        selectDraftAccount()

        if (route.page == Screen.CHAT) {
            // Keep the list of recently visited chats for this account
            val preferences = repository.context.getSharedPreferences("chat_visits", 0)
            val visitsKey = repository.chatVisitsKey(account.username)
            val visits = runCatching {
                JSONArray(preferences.getString(visitsKey, "[]")).let { array -> List(array.length()) { array.getInt(it) } }
            }.getOrDefault(emptyList())
            val editor = preferences.edit()
            // Moves this chat's id to the end of the list, removing any earlier copy, e.g. [3, 7,
            // 5] visiting 7 gives [3, 5, 7].
            val recent = (visits.filter { it != route.id } + listOf(route.id)).takeLast(20)
            editor.putString(visitsKey, JSONArray(recent).toString()).apply()
        }

        // The old route's fetch, pending ids and chat polling are stopped before the route
        // switches, so their results cannot be applied to the new screen.
        refreshJob?.cancel()
        refreshJob = null
        pendingIds.clear()
        syncPolling(false)

        while (true) {
            val current = state.value

            // Route-specific data is cleared. Messages, chat details, group thread and chat status
            // are kept only when navigating to an equal route, e.g. re-opening the same chat keeps
            // its messages on screen while they reload.
            val updated = current.copy(
                route = route,

                loading = false,
                error = null,

                mailDetail = null,
                // The compose form fills itself from the first context it sees, so the last form's
                // context must not outlive its page.
                mailReplyContext = null,
                forum = null,
                workspaceItems = null,
                workspaceDetail = null,
                teamTasks = null,
                thread = null,

                messages = current.messages.takeIf {
                    current.route == route
                }.orEmpty(),

                chatThread = current.chatThread.takeIf {
                    current.route == route
                },

                chatStatus = current.chatStatus.takeIf {
                    current.route == route
                }
            )

            if (state.compareAndSet(current, updated)) {
                break
            }
        }

        scheduleRefresh()
    }

    /**
     * Returns false only on the home screen, so the caller can let the system handle back there.
     * Every other screen goes to its parent through navigate, which still runs the permission
     * checks, and returns true even if navigate ignores the route.
     */
    fun navigateBack(): Boolean {
        val current = state.value.route

        when (current.page) {
            Screen.HOME -> return false

            Screen.MAIL_MESSAGE -> {
                navigate(Route(Screen.MAIL))
                return true
            }

            Screen.MAIL_COMPOSE -> {
                navigate(
                    if (current.id > 0 || current.mailKey.isNotEmpty()) {
                        current.copy(page = Screen.MAIL_MESSAGE, mailForward = false)
                    } else {
                        Route(Screen.MAIL)
                    }
                )
                return true
            }

            Screen.CHAT -> {
                navigate(Route(Screen.CHATS))
                return true
            }

            Screen.TICKET -> {
                navigate(
                    Route(
                        Screen.TICKETS,
                        personalTicketTab = current.personalTicketTab
                    )
                )
                return true
            }

            Screen.SETTINGS -> {
                navigate(
                    if (current.id > 0) {
                        Route(Screen.SETTINGS)
                    } else {
                        Route(Screen.PROFILE)
                    }
                )
                return true
            }

            Screen.TEAM_TASK -> {
                navigate(
                    current.copy(
                        page = Screen.TEAM_TASKS,
                        id = 0
                    )
                )
                return true
            }

            Screen.KNOWLEDGE_ARTICLE -> {
                navigate(
                    Route(
                        Screen.KNOWLEDGE,
                        knowledgeQuery = current.knowledgeQuery
                    )
                )
                return true
            }

            Screen.KNOWLEDGE_EDIT -> {
                navigate(
                    if (current.id > 0) {
                        Route(
                            Screen.KNOWLEDGE_ARTICLE,
                            id = current.id
                        )
                    } else {
                        Route(Screen.KNOWLEDGE)
                    }
                )
                return true
            }

            Screen.FORUM_TOPIC,
            Screen.FORUM_CREATE -> {
                navigate(Route(Screen.FORUM))
                return true
            }

            else -> {
                navigate(Route(Screen.HOME))
                return true
            }
        }
    }

    /**
     * Hides the error and drops its text in one atomic update.
     */
    fun dismissError() {
        while (true) {
            val current = state.value
            val updated = current.copy(
                error = null
            )

            if (state.compareAndSet(current, updated)) {
                break
            }
        }
    }

    /**
     * Also drops the pending challenge, so the challenge and its error disappear together.
     */
    fun dismissChallenge() {
        while (true) {
            val current = state.value
            val updated = current.copy(
                challenge = null,
                error = null
            )

            if (state.compareAndSet(current, updated)) {
                break
            }
        }
    }

    fun currentRepository(): ApiRepository {
        return repository
    }

    /**
     * A numeric id without a mail key selects an existing-message reply draft, e.g. id 5 and empty
     * key give replyDrafts[5]; otherwise the compose draft for (site, key, reply) is used. Returns
     * null when none exists.
     */
    fun findMailDraft(id: Int, key: String, site: String, reply: Boolean): MailReplyDraft? {
        return if (id > 0 && key.isEmpty()) {
            replyDrafts[id]
        } else {
            composeDrafts[Triple(site, key, reply)]
        }
    }

    fun saveChatDraft(chatId: Int, text: String) {
        val account = state.value.account?.username.orEmpty()
        draftStore.selectChat(account)

        // With no chat key for the current account there is nowhere to store the draft, so the
        // text is dropped.
        if (draftStore.chatKey.isEmpty()) {
            return
        }

        val drafts = draftStore.drafts

        val metadata =
            drafts.optJSONObject(chatId.toString())
                ?: JSONObject()

        // The entry is marked pending and any earlier conflict flag is cleared, since the local
        // text is now the latest version.
        metadata
            .put("text", text)
            .put("pending", true)
            .put("conflict", false)

        drafts.put(chatId.toString(), metadata)

        draftStore.saveDrafts()
        draftStore.stateAction.invoke()
        // Any earlier push is cancelled before a new one starts, so only the most recent text is
        // pushed by this path.
        draftStore.saveJob?.cancel()
        draftStore.saveJob = draftStore.scope.launch(block = DraftSyncJob(repository.api, draftStore.chatKey, draftStore))
    }

    /**
     * Returns an empty string when the chat has no stored draft or no text.
     */
    fun loadChatDraftText(chatId: Int): String {
        val account = state.value.account?.username.orEmpty()
        draftStore.selectChat(account)

        return draftStore.drafts
            .optJSONObject(chatId.toString())
            ?.optString("text")
            .orEmpty()
    }

    fun updateFolders(folders: LinkedHashMap<*, *>, general: Boolean) {
        val account = state.value.account
        // Ignored when no account is loaded or it is still pending.
        if (account != null && !account.pending) {
            runAction(FolderUpdateTask(this, folders, general))
        }
    }

    /**
     * Runs through runAction, so when another action is busy the call returns at once and onDone
     * is not invoked.
     */
    fun openAttachment(file: Attachment, onDone: (File) -> Any?) {
        runAction { FileTransferSuspend(0, this, file, onDone)() }
    }

    fun sendChatText(text: String) {
        val route = state.value.route
        // A draft is looked up only on a chat screen, by the route's chat id.
        val draft = route.takeIf { it.page == Screen.CHAT }
            ?.let { composerDrafts[it.id] }

        // Counts as having an attachment when the edited draft has a non-empty attachment list or
        // a single attachment.
        val hasAttachment = draft?.edit?.let {
            it.album.isNotEmpty() || it.attachment != null
        } == true

        val replyAuthor = draft?.reply?.let { reply ->
            val author = reply.author
            // A reply author is shown by their group-thread name when one is known, and otherwise
            // by the raw author value.
            state.value.chatThread?.names?.get(author) as String? ?: author
        }

        // Nothing is sent when the text is blank and there is neither a forward nor an attachment,
        // e.g. "   " alone is ignored.
        if (
            text.isBlank() &&
            draft?.forward == null &&
            !hasAttachment
        ) {
            return
        }

        // Polling is stopped before sending so a poll cannot run alongside the send.
        syncPolling(false)

        runAction(ChatSendTask(route, this, text, draft, hasAttachment, replyAuthor))
    }

    fun addReaction(message: Message, reaction: String) {
        val route = state.value.route

        // Reactions are accepted only on a chat screen.
        if (route.page != Screen.CHAT) {
            return
        }

        runAction { MessageReactionJob(this, reaction, message, route).toggleReaction() }
    }

    fun attachFile(uri: Uri) {
        val account = state.value.account
        // Uploads require a loaded, non-pending account.
        val ready = account != null && !account.pending

        if (!ready) {
            return
        }

        runAction { uploadAttachment(uri) }
    }

    /**
     * Points the draft store at the current account, or at an empty name when logged out, and
     * reloads its drafts in the background.
     */
    fun selectDraftAccount() {
        val account = state.value.account?.username.orEmpty()

        draftStore.selectChat(account)
        draftStore.loadDraftInBackground()
    }

    fun pollChatLive() {
        val currentState = state.value
        val route = currentState.route

        // Runs only on a chat screen with a ready account, and never starts a second poll while
        // one is active.
        if (
            route.page != Screen.CHAT ||
            currentState.account == null ||
            currentState.account.pending
        ) {
            return
        }

        if (chatPollJob?.isActive == true) {
            return
        }

        val requestApi = repository.api

        // Skipped when pollApi is the same client the repository now uses.
        if (pollApi == requestApi) {
            return
        }

        chatPollJob = viewModelScope.launch(block = LoadItemCoroutine(this, route))
    }

    /**
     * force = false stops polling and hands the last polled chat id, if any, to MailboxSyncWorker;
     * force = true starts a poll for the visible chat screen.
     */
    fun syncPolling(force: Boolean) {
        val current = state.value
        val route = current.route
        val account = current.account
        val ready = account != null && !account.pending

        if (!ready) {
            return
        }

        if (!force) {
            delayJob?.cancel()

            val chatId = pollingChatId
            pollingChatId = 0
            lastPollTime = 0L

            if (chatId > 0) {
                viewModelScope.launch(block = MailboxSyncWorker(this, chatId))
            }

            return
        }

        if (route.page != Screen.CHAT || !active) {
            return
        }

        // The delayed refresh is restarted on every forced call, even when the poll itself is
        // throttled below.
        delayJob?.cancel()

        delayJob = viewModelScope.launch(block = DelayedRefreshWorker(this))

        val now = SystemClock.elapsedRealtime()

        // Throttles repeat polls of the same chat to one per 2500 ms, e.g. last poll at 10000 and
        // now 11200 gives 1200 < 2500, so it is skipped; a different chat id always polls.
        val shouldSkip =
            pollingChatId == route.id &&
                    now - lastPollTime < 2500L

        if (shouldSkip) {
            return
        }

        pollingChatId = route.id
        lastPollTime = now

        viewModelScope.launch(block = ResendWorker(this, route))
    }

    /**
     * The old supervisor is always cancelled, so at most one runs, and a new one starts only while
     * visible.
     */
    fun restartPolling() {
        stateJob?.cancel()

        if (!active) {
            return
        }

        stateJob = viewModelScope.launch(block = PollingSupervisorCoroutine(this))
    }

    /**
     * Needs a loaded account. While a refresh is running or an action is busy, it only marks the
     * refresh as pending; otherwise it launches a fetch for the current page and route.
     */
    fun scheduleRefresh() {
        if (state.value.account == null) {
            return
        }

        val job = refreshJob

        if (job?.isActive == true || state.value.busy) {
            refreshPending = true
            return
        }

        refreshPending = false

        val route =
            state.value.route

        val openCachedMessage =
            route.page == Screen.MAIL_MESSAGE &&
                    messageOpened

        refreshJob = viewModelScope.launch(
            block = FetchPageCoroutine(page, this, route, openCachedMessage)
        )
        // A refresh asked for while this one ran is launched once it ends; a cancelled one leaves
        // it to the action that cancelled it.
        refreshJob?.invokeOnCompletion { if (it == null && refreshPending) scheduleRefresh() }
    }

    /**
     * Ignored while another action is busy. Any refresh is cancelled, and busy is set with the
     * loading flag and error cleared in one atomic update, before the block runs inside
     * SessionRefreshTask on actionJob.
     */
    fun runAction(block: suspend () -> Unit) {
        if (state.value.busy) {
            return
        }

        refreshJob?.cancel()

        while (true) {
            val current = state.value
            val updated = current.copy(
                busy = true,
                loading = false,
                error = null
            )

            if (state.compareAndSet(current, updated)) {
                break
            }
        }

        actionJob = viewModelScope.launch { refreshSession(this@MainViewModel, block) }
    }

    /**
     * Texts typed into form fields that are kept while the form is closed: the new-ticket form
     * ("title"/"description" under its draft prefix) and the announcement form ("announcement").
     */
    @JvmField
    val draftTexts = LinkedHashMap<String, String>()

    /**
     * Text typed into the composer of a chat or ticket route while it is not sent yet.
     */
    @JvmField
    val composerTexts = LinkedHashMap<Route, String>()

    /**
     * What the sign-in screen prefills and sends: the last login and server typed there, and the
     * "remember this device" choice made on the first step.
     */
    @JvmField
    var savedUsername = ""
    @JvmField
    var savedServer = ""
    @JvmField
    var rememberDevice = false

    /**
     * Loads the current page again; the same as scheduleRefresh.
     */
    fun refresh() = scheduleRefresh()

    /**
     * Runs after an action succeeded: the page is loaded again so it shows the result, including
     * a refresh that was asked for while the action ran.
     */
    fun onRefreshDone() {
        refreshPending = false
        scheduleRefresh()
    }

    /**
     * A request was refused with 401: the session is ended and the sign-in screen shows the
     * session-ended notice.
     */
    fun handleUnauthorized() {
        viewModelScope.launch { endSession() }
    }

    /**
     * Suspends until the session restore at start has finished, whatever its outcome.
     */
    suspend fun awaitConnection() {
        state.first { !it.restoring }
    }

    /**
     * Reloads the presence and typing state of the open chat; ignored on other pages and when the
     * page changed before the reply came.
     */
    fun refreshChatStatus() {
        val route = state.value.route
        if (route.page != Screen.CHAT) return
        viewModelScope.launch {
            try {
                val status = repository.getChatStatus(route.id)
                state.update { if (it.route == route) it.copy(chatStatus = status) else it }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
            }
        }
    }

    /**
     * A server event changed messages or lists: the current page is loaded again.
     */
    fun refreshMessages() = scheduleRefresh()

    /**
     * The route changed while the app is visible: chat polling follows the new route.
     */
    fun onRouteChanged() {
        syncPolling(true)
        pollChatLive()
    }

    /**
     * The announcement went out: its typed text is dropped and announcementSent counts up, so the
     * admin panel clears its form.
     */
    fun onAnnouncementPublished() {
        viewModelScope.launch { ClearAnnouncementCoroutine(this@MainViewModel, null).invoke(this, null) }
    }

    /**
     * Turns the letter into a ticket or a team task (mail list menu).
     */
    fun createFromMail(key: String, type: Callback) {
        mailAction(key, if (type == Callback.TICKET) MailUiAction.TICKET else MailUiAction.TASK)
    }

    /**
     * Marks a letter read or unread, or moves it to or from the archive; a null flag is left as it
     * is.
     */
    @JvmOverloads
    fun updateMail(key: String, read: Boolean? = null, archived: Boolean? = null) {
        if (archived != null) {
            mailAction(key, if (archived) MailUiAction.ARCHIVE else MailUiAction.UNARCHIVE)
        } else if (read != null) {
            mailAction(key, if (read) MailUiAction.READ else MailUiAction.UNREAD)
        }
    }

    /**
     * A chat message the server stored: it is shown at once at the end of the open chat, before
     * the next reload brings the full list.
     */
    fun onMessageSent(route: Route, message: Message?) {
        if (message == null) return
        state.update {
            if (it.route == route && it.messages.none { m -> (m as? Message)?.id == message.id }) it.copy(messages = it.messages + message) else it
        }
    }

    /**
     * Saves the profile fields (displayName, workEmail, workPhone, position, department,
     * officeRoom) and stores the account the server sends back. removeAvatar also deletes the
     * profile photo first; null fields then only re-reads the account.
     */
    @JvmOverloads
    fun saveProfile(fields: Map<String, String>?, removeAvatar: Boolean = false) {
        runAction {
            val account = repository.updateProfile(fields, removeAvatar)
            state.update { it.copy(account = account) }
        }
    }

    /**
     * Sets the picked image as the profile photo and stores the account the server sends back.
     */
    fun uploadAvatar(uri: Uri) {
        runAction {
            val account = repository.uploadAvatar(uri)
            state.update { it.copy(account = account) }
        }
    }

    /**
     * Uploads one picked file to the open chat or ticket, within the ticket options' size limit.
     */
    private suspend fun uploadAttachment(uri: Uri) {
        val route = state.value.route
        val limit = state.value.options?.attachmentLimit ?: 0L
        when (route.page) {
            Screen.CHAT -> repository.uploadAttachments(route.id, listOf(uri), limit, null)
            Screen.TICKET -> repository.uploadTicketAttachments(route.id, listOf(uri), limit, null)
            else -> return
        }
    }

    /** Java's getter form of [uiState] (several Java screens read it as getUiState()). */
    fun getUiState(): StateFlow<AppState> = uiState

    /**
     * Loads mail page [page] of the shown folder; a page after the first is added below the letters
     * already listed (FetchPageCoroutine). The mail list bumps page first when it reaches the end.
     */
    fun loadMore() = scheduleRefresh()

    /** Elapsed-realtime time of the last typing notice sent for the open chat; 0 after a stop. */
    private var lastTypingAt = 0L

    /**
     * Tells the server that the user is typing in the open chat (POST /chats/{id}/typing), at most
     * once every 3 s; false (blank text) only lets the next keystroke send at once.
     */
    fun setTyping(typing: Boolean) {
        val current = state.value
        val account = current.account
        if (!typing || current.route.page != Screen.CHAT || account == null || account.pending) {
            lastTypingAt = 0L
            return
        }
        val now = SystemClock.elapsedRealtime()
        if (lastTypingAt != 0L && now - lastTypingAt < 3000L) return
        lastTypingAt = now
        val chatId = current.route.id
        viewModelScope.launch {
            try {
                repository.setTyping(chatId)
            } catch (e: Exception) {
                // A lost typing notice is not worth an error on screen.
                if (e is CancellationException) throw e
            }
        }
    }

    /**
     * Shows the team planner for another week: [route] is the TEAM_TASKS route whose title holds
     * the Monday (ISO date) of that week; ignored on other pages.
     */
    fun shiftWeek(route: Route) {
        if (state.value.route.page != Screen.TEAM_TASKS || route.page != Screen.TEAM_TASKS) return
        navigate(route)
    }

    /** The polling supervisor job (restartPolling), for the Java password-change flow to stop it. */
    fun getPollJob(): Job? = stateJob

    /** The running page fetch (scheduleRefresh), if any. */
    fun getRefreshJob(): Job? = refreshJob

    /** The session restore / initial load at start (startInitialLoad), if any. */
    fun getRestoreJob(): Job? = initJob

    /** Stores a job the Java password-change flow launched as the running action. */
    fun setActionJob(job: Job?) {
        actionJob = job
    }
}
