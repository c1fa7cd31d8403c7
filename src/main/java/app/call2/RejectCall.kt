/*
 * Ends the call on the server, and runCatching discards any failure.
 */
package app.call2

import app.call.CallManager
import kotlinx.coroutines.CoroutineScope

private suspend fun rejectCall(scope: CoroutineScope, service: CallManager, call: NativeCall) {
    runCatching { service.endCall(call.id) }
}
