/*
 * Runs one call's connection: prepares audio and the call service, builds and starts a LiveKit or
 * peer transport, marks the state connected, replays signals queued for this call and restarts the
 * manager's pending loop. Any failure other than cancellation is written into the manager state
 * and ends the call.
 */
package app.call2

import app.call.CallManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.json.JSONObject
import stubs.media.StandInMedia
import kotlin.coroutines.coroutineContext

/** Connects the media transport for one call and keeps it running until the coroutine is cancelled. */
class SessionConnector(
    private val api: CallManager,
    private val call: NativeCall,
    private val manager: CallController
) : suspend (CoroutineScope) -> Unit {
    // The transport reports its connected flag, its video feed and its errors into this call's state.
    private val onEndForEveryone = StateUpdater(manager, call, 0)
    private val sendAware = DispatchAction(0, manager, call)
    private val onFailure = StateUpdater(manager, call, 1)

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            manager.enableCallAudio()
            val state = manager.stateFlow
            manager.startCallService(state.value.camera)
            // Child scope of this coroutine for the transport's own work.
            val transportScope = CoroutineScope(coroutineContext + SupervisorJob(coroutineContext[Job]))
            // The transport gets the video flag read from state, the same value the call service
            // was started with.
            val configured = call.copy(video = state.value.camera)
            // Only the exact value livekit picks LiveKitCallMedia, and any other value falls back
            // to PeerCall; where the native media cannot run, StandInMedia supplies a stand-in.
            val transport: CallTransport = StandInMedia.transport(manager.context, api, configured, transportScope, onEndForEveryone, sendAware, onFailure) ?: if (call.transport == "livekit") {
                LiveKitCallMedia(
                    manager.context,
                    api.client,
                    configured,
                    transportScope,
                    onEndForEveryone,
                    sendAware,
                    onFailure
                )
            } else {
                PeerCall(
                    manager.context,
                    api,
                    configured,
                    transportScope,
                    onEndForEveryone,
                    sendAware,
                    onFailure
                )
            }
            // This is assigned before awaitReply(), so if it throws, the transport is already on the
            // manager when endCall runs.
            manager.signalChannel = transport
            transport.awaitReply()
            state.update { it.copy(mediaReady = true) }
            // Media is up: deliver the signals for this call that queued while connecting.
            val queued = manager.queuedList
            // Each queued entry holds a call id and two signal arguments. Entries for other ids
            // are never delivered, and the clear below drops them too.
            queued.filter { it.first == call.id }.forEach { transport.sendMessage(it.second, it.third) }
            queued.clear()
            manager.pendingJob?.cancel()
            // The old job is cancelled first so only one pendingLoop runs. It is launched in the
            // manager's scope rather than in this coroutine.
            manager.pendingJob = manager.scope.launch { runCallDurationUpdater(this, manager) }
            awaitCancellation()
        } catch (error: Exception) {
            // Cancellation is caught as an Exception here, so it is rethrown to keep a normal
            // hang-up from being reported as an error.
            if (error is CancellationException) {
                throw error
            }
            manager.stateFlow.update {
                val message = error.message ?: "ошибка соединения"
                it.copy(error = "Не удалось подключить звук: $message")
            }
            manager.hangUp()
        }
    }
}
