/*
 * Ends the call on the server, and runCatching discards any failure.
 */
package app.call2

import app.call.CallManager
import kotlinx.coroutines.CoroutineScope

class RejectCall(val service: CallManager, val call: NativeCall) : suspend (CoroutineScope) -> Unit { override suspend fun invoke(scope: CoroutineScope) {
    runCatching { service.endCall(call.id) }
}
}
