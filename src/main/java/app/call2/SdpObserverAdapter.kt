/*
 * SdpObserver that resumes one suspended PeerCall step. Kind 1 waits for a created description
 * (createOffer/createAnswer) and resumes with it; kind 2 waits for a description to be applied
 * (setLocalDescription/setRemoteDescription) and resumes with Unit. A failure of either kind
 * resumes the coroutine with an IllegalStateException carrying WebRTC's message. A continuation
 * that was already resumed or cancelled is left alone.
 */
package app.call2

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import livekit.org.webrtc.SdpObserver
import livekit.org.webrtc.SessionDescription

class SdpObserverAdapter(private val continuation: CancellableContinuation<*>, private val kind: Int) : SdpObserver {
    @Suppress("UNCHECKED_CAST")
    override fun onCreateSuccess(description: SessionDescription) {
        if (kind == 1 && continuation.isActive) (continuation as CancellableContinuation<SessionDescription>).resume(description)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onSetSuccess() {
        if (kind == 2 && continuation.isActive) (continuation as CancellableContinuation<Unit>).resume(Unit)
    }

    override fun onCreateFailure(error: String?) {
        if (continuation.isActive) continuation.resumeWithException(IllegalStateException(error ?: "createDescription failed"))
    }

    override fun onSetFailure(error: String?) {
        if (continuation.isActive) continuation.resumeWithException(IllegalStateException(error ?: "setDescription failed"))
    }
}
