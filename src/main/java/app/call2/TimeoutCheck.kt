/*
 * After a 1.6-second wait, if the same call is still shown but is neither active nor ringing, it
 * is marked as ignored, the state is reset and the media jobs are resynced.
 */
package app.call2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class TimeoutCheck(val controller: CallController, val call: NativeCall) : suspend (CoroutineScope) -> Unit { override suspend fun invoke(scope: CoroutineScope) {
    delay(1_600)
    val current = controller.stateFlow.value.call
    if (current != null && current.id == call.id) {
        val stateFlow = controller.stateFlow
        val latest = stateFlow.value.call
        if (latest != null && !latest.isActive()) {
            controller.ignoredCallId = call.id
            stateFlow.value = CallState()
            controller.updatePolling()
        }
    }
}
}
