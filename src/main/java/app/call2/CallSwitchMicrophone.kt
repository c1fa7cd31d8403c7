/*
 * Sends the mute option over the session, then updates the shared call state; failures become an
 * error text.
 */
package app.call2

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

class CallSwitchMicrophone(val session: CallTransport, val manager: CallController, val mute: Boolean) : suspend (CoroutineScope) -> Unit { override suspend fun invoke(scope: CoroutineScope) {
    val state = manager.stateFlow
    try {
        session.requestWithOptions(mute)
        // The state is only changed while this session is still the controller's signal channel.
        if (manager.signalChannel === session) state.update { it.copy(muted = !mute) }
    } catch (ce: CancellationException) {
        throw ce
    } catch (e: Exception) {
        state.update { it.copy(error = "Не удалось переключить микрофон") }
    }
}
}
