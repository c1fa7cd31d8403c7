/*
 * Holds notification state for one Notification source, publishes it as a StateFlow and runs its
 * fetches on the given scope. setCurrent swaps the source: it cancels the running jobs, bumps a
 * generation counter, resets the state and tries to start polling. setActive decides whether
 * polling may run at all. Each launched coroutine captures the generation at launch and drops its
 * state writes once that value has changed, so results from a replaced source never overwrite the
 * new state. reload runs a caller-supplied action with the busy flag set.
 */
package app.helpdesk

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import app.mail.AppStateAction
import app.helpdesk.NotificationState
import app.helpdesk.NotificationPage

class DutyViewModel(
    private val scope: CoroutineScope,
    val sessionHandler: AppStateAction
) {

    @JvmField
    val state = MutableStateFlow(NotificationState())
    private val _stateFlow = state
    val stateFlow: StateFlow<NotificationState> = _stateFlow.asStateFlow()

    /**
     * With 64 extra buffer slots, emitters do not suspend until 64 events are waiting on a slow
     * collector.
     */
    private val _eventFlow = MutableSharedFlow<String>(extraBufferCapacity = 64)
    val eventFlow: SharedFlow<String> = _eventFlow.asSharedFlow()

    private var pollingJob: Job? = null
    var currentApi: ChatApi? = null
    private var cooldownUntil: Long = 0
    /**
     * End of the mark-read pause as the notification panel sees it (cooldownUntil); 0 lifts it.
     */
    var lastSeenAt: Long
        get() = cooldownUntil
        set(value) {
            cooldownUntil = value
        }
    /**
     * Incremented on every source switch; launched work compares its captured copy with this value
     * before it writes state.
     */
    internal var generation: Int = 0
    private var activePolling: Boolean = false
    var panelOpen: Boolean = false
    private var loadJob: Job? = null

    val lock = Mutex()
    @JvmField
    val requests = Channel<Unit>(Channel.CONFLATED)

    fun setCurrent(api: ChatApi?) {
        // The check is on identity, so passing the same instance again keeps jobs and state
        // untouched, while an equal but distinct instance still resets everything.
        if (currentApi === api) return
        pollingJob?.cancel()
        loadJob?.cancel()
        // Cancellation takes effect later, so a finally or catch block from the old job already
        // sees the new generation and skips its write.
        generation++
        currentApi = api
        panelOpen = false
        cooldownUntil = 0
        _stateFlow.value = NotificationState()
        // Does nothing unless setActive(true) was called earlier.
        startPolling()
    }

    fun reload(action: suspend (ChatApi) -> Unit) {
        val api = currentApi ?: return
        // A second reload while one is running is ignored; busy is cleared in finally, even on
        // failure or cancellation.
        if (_stateFlow.value.busy) return
        val gen = generation
        _stateFlow.update { it.copy(busy = true, error = null) }
        loadJob = scope.launch {
            try {
                RetryingCall(this@DutyViewModel, gen, action, api).run()
            } finally {
                // If the source was switched in the meantime, busy belongs to the fresh state and
                // is left alone.
                if (gen == generation) _stateFlow.update { it.copy(busy = false) }
            }
        }
    }

    fun setActive(active: Boolean) {
        activePolling = active
        // Always restarts, so even setActive(true) during polling cancels the running job and
        // launches a new one.
        pollingJob?.cancel()
        pollingJob = null
        if (active) startPolling()
    }

    fun startPolling() {
        val api = currentApi ?: return
        if (activePolling) {
            // isActive != true covers both a missing job and a finished or cancelled one.
            if (pollingJob?.isActive != true) {
                val gen = generation
                pollingJob = scope.launch {
                    launch { PollingLoop(gen, this@DutyViewModel, api).run() }
                    launch { EventStreamReconnector(api, gen, this@DutyViewModel).run() }
                    launch { HeartbeatLoop(this@DutyViewModel).run() }
                }
            }
        }
    }

    suspend fun loadDuty(api: ChatApi, gen: Int) {
        if (gen != generation) return
        _stateFlow.update { it.copy(isLoading = true) }
        try {
            var page: NotificationPage = withContext(Dispatchers.IO) { FetchNotifications(api)() }
            if (gen != generation) return
            _stateFlow.update { it.copy(page = page, error = null) }
            // Refresh once more after marking, but not more often than the cooldown allows
            if (panelOpen && page.unread > 0 && System.currentTimeMillis() >= cooldownUntil) {
                try {
                    withContext(Dispatchers.IO) { ReadAllNotifications(api)() }
                    page = withContext(Dispatchers.IO) { FetchNotifications(api)() }
                } catch (e: Exception) {
                    if (e is CancellationException) throw e
                    // A failed mark-all or refetch blocks the next attempt for 30 seconds, then
                    // rethrows to the outer handler, which reports the error.
                    cooldownUntil = System.currentTimeMillis() + 30_000
                    throw e
                }
            }
            if (gen == generation) {
                _stateFlow.update { it.copy(page = page, isLoading = false, error = null) }
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine ends instead of being shown as a
            // connection error.
            if (e is CancellationException) throw e
            if (gen != generation) return
            // A 401 calls the session handler before the error is shown; ApiException shows its
            // own message and anything else shows a fixed no-connection text.
            if (e is ApiException && e.statusCode == 401) sessionHandler.invoke()
            _stateFlow.update {
                it.copy(
                    isLoading = false,
                    error = if (e is ApiException) e.message else "Нет связи с сервером. Повторяем подключение…"
                )
            }
        }
    }

    /**
     * Called with the data of each server event: passes the event name (its "type") on to
     * eventFlow and asks the polling loop for a fresh notification page.
     */
    fun onEvent(data: String) {
        val type = runCatching { org.json.JSONObject(data).optString("type") }.getOrDefault("")
        if (type.isNotEmpty()) _eventFlow.tryEmit(type)
        requests.trySend(Unit)
    }

    /** Passes a server event name on to eventFlow (the event callback, ActionHandler kind 1). */
    fun emitEvent(type: String) {
        _eventFlow.tryEmit(type)
    }

    /** Asks the polling loop for a fresh notification page. */
    fun requestRefresh() {
        requests.trySend(Unit)
    }

    companion object {
        @JvmStatic
        suspend fun loadDuty(viewModel: DutyViewModel, api: ChatApi, gen: Int) = viewModel.loadDuty(api, gen)
    }
}

/** Kotlin-style copy of the Java NotificationState, keeping every field not named. */
internal fun NotificationState.copy(
    page: NotificationPage = this.page,
    isLoading: Boolean = this.loading,
    busy: Boolean = this.busy,
    error: String? = this.error,
): NotificationState = NotificationState(page, isLoading, busy, error)
