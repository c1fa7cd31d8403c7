/*
 * A ringing incoming call is declined and any other call is ended, both on the server and in the
 * local status.
 */
package app.call2

import app.call.CallManager
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

class HangUpCall(val service: CallManager, val call: NativeCall, val controller: CallController) : suspend (CoroutineScope) -> Unit { override suspend fun invoke(scope: CoroutineScope) {
    val stateFlow = controller.stateFlow
    try {
        try {
            if (call.incoming && call.status == "ringing") {
                service.respondToCall(call.id, false)
            } else {
                service.endCall(call.id)
            }
            controller.onSessionUpdate(call.copy(status = if (call.incoming && call.status == "ringing") "declined" else "ended"))
        } catch (error: Exception) {
            if (error is CancellationException) {
                throw error
            }
            // A server failure only sets an error, so answering and busy are still reset below.
            stateFlow.update { it.copy(error = "Не удалось завершить звонок на сервере. Повторите завершение.") }
        }
        controller.hangingUp = false
        stateFlow.update { it.copy(busy = false) }
    } catch (error: Throwable) {
        controller.hangingUp = false
        stateFlow.update { it.copy(busy = false) }
        throw error
    }
}
}
