/*
 * Runs one call's connection: prepares audio and the call service, builds and starts a LiveKit or
 * peer transport, marks the state connected, replays signals queued for this call and restarts the
 * manager's pending loop. Any failure other than cancellation is written into the manager state
 * and ends the call.
 */
package app.call2

import app.net.ApiClient
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.json.JSONObject
import kotlin.coroutines.coroutineContext

/** Connects the media transport for one call and keeps it running until the coroutine is cancelled. */
class SessionConnector(
    private val manager: CallManager,
    private val client: ApiClient,
    private val call: NativeCall,
    private val onEndForEveryone: () -> Unit,
    private val sendAware: (String, JSONObject) -> Unit,
    private val onFailure: () -> Unit
) {
    suspend fun run() {
        try {
            manager.prepareAudio()
            val state = manager.state
            manager.startCallService(state.value.video)
            // Child scope of this coroutine for the transport's own work.
            val transportScope = CoroutineScope(coroutineContext + SupervisorJob(coroutineContext[Job]))
            // The transport gets the video flag read from state, the same value the call service
            // was started with.
            val configured = call.copy(video = state.value.video)
            // Only the exact value livekit picks LiveKitCallMedia, and any other value falls back
            // to PeerCall.
            val transport: CallTransport = if (call.transport == "livekit") {
                LiveKitCallMedia(
                    manager.context,
                    client,
                    configured,
                    transportScope,
                    onEndForEveryone,
                    sendAware,
                    onFailure
                )
            } else {
                PeerCall(
                    manager.context,
                    client,
                    configured,
                    transportScope,
                    onEndForEveryone,
                    sendAware,
                    onFailure
                )
            }
            // This is assigned before start(), so if start throws, the transport is already on the
            // manager when endCall runs.
            manager.transport = transport
            transport.start()
            state.update { it.copy(connected = true) }
            // Media is up: deliver the signals for this call that queued while connecting.
            val queued = manager.queuedSignals
            // Each queued entry holds a call id and two signal arguments. Entries for other ids
            // are never delivered, and the clear below drops them too.
            queued.filter { it.first == call.id }.forEach { transport.handleSignal(it.second, it.third) }
            queued.clear()
            manager.pendingJob?.cancel()
            // The old job is cancelled first so only one pendingLoop runs. It is launched in the
            // manager's scope rather than in this coroutine.
            manager.pendingJob = manager.scope.launch { manager.pendingLoop() }
            awaitCancellation()
        } catch (error: Exception) {
            // Cancellation is caught as an Exception here, so it is rethrown to keep a normal
            // hang-up from being reported as an error.
            if (error is CancellationException) {
                throw error
            }
            manager.state.update {
                val message = error.message ?: "ошибка соединения"
                it.copy(error = "Не удалось подключить звук: $message")
            }
            manager.endCall()
        }
    }
}
