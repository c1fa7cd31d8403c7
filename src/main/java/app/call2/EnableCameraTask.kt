/*
 * Sends the camera flag over the transport and mirrors it into state and the foreground service.
 * On failure the service goes back to the stored camera state and an error is set.
 */
package app.call2

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

class EnableCameraTask(
    val transport: CallTransport,
    val controller: CallController,
    val enabled: Boolean
) : suspend (CoroutineScope) -> Unit { override suspend fun invoke(scope: CoroutineScope) {
    val stateFlow = controller.stateFlow
    try {
        if (enabled) {
            controller.startCallService(video = true)
        }
        transport.sendFlag(enabled)
        // Skips the state update if the signal channel was replaced while the flag was being sent.
        if (controller.signalChannel !== transport) {
            return
        }
        stateFlow.update { it.copy(camera = enabled) }
        controller.startCallService(video = enabled)
    } catch (error: Exception) {
        if (error is CancellationException) {
            throw error
        }
        controller.startCallService(video = stateFlow.value.camera)
        stateFlow.update { it.copy(error = "Не удалось включить камеру. Проверьте разрешение.") }
    }
}
}
