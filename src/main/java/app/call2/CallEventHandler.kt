/*
 * Applies one decoded call event to the controller, ignoring it unless the session that produced
 * it is still the controller's current call record.
 */
package app.call2

import app.call.CallManager
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * Handles one event from the call event stream while [session] is still the controller's current session.
 */
internal suspend fun handleCallEvent(
    handler: CallController,
    session: CallManager,
    eventType: String,
    delayState: Ref.LongRef,
    payload: JSONObject
) {
    if (handler.callManager !== session) return
    when (eventType) {
        "connected" -> {
            // A connected event completes the fresh deferred the poller set after the last drop,
            // then syncs with call id 0 and resets the backoff to 1 s.
            handler.sessionJob.complete()
            handler.refreshCall(session, 0)
            delayState.element = 1000L
        }

        "call_incoming", "call_updated" -> {
            val callObj = payload.optJSONObject("call")
            // A missing call object or id yields 0, which is skipped.
            val callId = callObj?.optInt("id") ?: 0
            if (callId > 0) {
                handler.refreshCall(session, callId)
            }
        }

        "call_signal" -> {
            val signal = payload.optJSONObject("signal") ?: JSONObject()
            val currentCall = handler.stateFlow.value.call ?: return
            if (signal.optInt("callId") != currentCall.id) return
            // Ignores signals the controller sent itself, recognised by signalFrom equal to the
            // record's state, and signals for a call that is no longer active or ringing.
            if (signal.optString("signalFrom") == handler.callManager?.userId || !currentCall.isActive()) return
            val signalBody = signal.optJSONObject("signal") ?: return
            val signalType = signal.optString("signalType")
            if (signalType !in setOf("offer", "answer", "candidate")) return
            // Signals that arrive before the channel exists are queued, up to 128
            handler.signalChannel?.sendMessage(signalType, signalBody)
                ?: run {
                    val queue = handler.queuedList
                    if (queue.size < 128) queue.add(Triple(currentCall.id, signalType, signalBody))
                }
        }
    }
}
