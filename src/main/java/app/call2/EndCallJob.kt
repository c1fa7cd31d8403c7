/*
 * Answers a call on the server and applies the returned session, starting the foreground call
 * service first. On failure both call ids are reset and the service is stopped. A 409 status waits
 * for the session instead of reporting an error, and busy is always cleared.
 */
package app.call2

import android.content.Context
import android.content.Intent
import app.call.CallManager
import app.helpdesk.ApiException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import ru.elmelia.nativeapp.calls.CallForegroundService

class EndCallJob(
    val controller: CallController,
    val call: NativeCall,
    val video: Boolean,
    val service: CallManager
) : suspend (CoroutineScope) -> Unit { override suspend fun invoke(scope: CoroutineScope) {
    val context: Context = controller.context
    val stateFlow = controller.stateFlow
    try {
        // Camera is on only when both the call and the request allow video: call.video true with
        // video false gives false.
        stateFlow.update { it.copy(camera = call.video && video) }
        controller.startCallService(video = call.video && video)
        val session = service.respondToCall(call.id, true)
        controller.currentCallId = call.id
        controller.declinedCallId = 0
        controller.onSessionUpdate(session)
    } catch (error: Exception) {
        // Cancellation is rethrown rather than reported as an error, and the finally block still
        // clears busy.
        if (error is CancellationException) {
            throw error
        }
        controller.declinedCallId = 0
        controller.currentCallId = 0
        context.stopService(Intent(context, CallForegroundService::class.java))
        if (error is ApiException && error.statusCode == 409) {
            controller.refreshCall(service, call.id)
        } else {
            stateFlow.update { it.copy(error = error.message) }
        }
    } finally {
        stateFlow.update { it.copy(busy = false) }
    }
}
}
