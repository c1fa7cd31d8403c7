/*
 * Runs as a coroutine block that posts one local ICE candidate as a "candidate" signal for the
 * peer call's id. The JSON body carries the candidate line, its media id and its line index.
 * Errors are swallowed, but cancellation is rethrown so the launching job can still stop.
 */
package app.call2

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import livekit.org.webrtc.IceCandidate
import org.json.JSONObject

/**
 * Sends a local ICE candidate of the peer call through the signalling API.
 * Failures other than cancellation are ignored.
 */
class IceCandidateSender(
    private val state: PeerCall,
    /** The ICE candidate to send */
    private val candidate: IceCandidate
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(value: CoroutineScope) {
        try {
            val api = state.api
            val callId = state.config.id
            val body = JSONObject()
                .put("candidate", candidate.sdp)
                .put("sdpMid", candidate.sdpMid)
                .put("sdpMLineIndex", candidate.sdpMLineIndex)
            api.sendSignal(callId, "candidate", body)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
        }
    }
}
