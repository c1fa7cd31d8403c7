/*
 * Starts an audio call on a chat once the previous disconnect has finished or five seconds have
 * passed. It then registers the call with the controller, starts the call service and waits for
 * the session. On failure it ends any active or ringing call, frees resources and replaces the
 * state with an error. The busy flag is cleared only while target is still the current call
 * record.
 */
package app.call2

import app.call.CallManager
import app.helpdesk.Chat
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withTimeout

class DirectCallStart(
    val target: CallManager,
    val channel: Chat,
    val manager: CallController,
) : suspend (CoroutineScope) -> Unit { override suspend fun invoke(scope: CoroutineScope) {
    val state = manager.stateFlow
    try {
        try {
            // Ждём завершения предыдущего подключения, но не дольше 5 секунд.
            withTimeout(5_000L) {
                runCallWaitForDisconnect(manager = manager)
            }

            // Reached only if the disconnect finished in time, because a timeout jumps to the
            // catch.
            val created = target.startAudioCall(channel)

            // Звонок уже заменён другим во время ожидания — ничего не запускаем.
            if (manager.callManager !== target) {
                runCatching { target.endCall(created.id) }
                return
            }

            manager.currentCallId = created.id
            manager.onSessionUpdate(created)
            manager.startCallService(video = false)
            manager.refreshCall(target, created.id)
        } catch (e: Exception) {
            // Отмену пробрасываем, кроме таймаута ожидания.
            if (e is CancellationException && e !is TimeoutCancellationException) throw e
            // Если звонок уже активен или звонит — завершаем его
            // и освобождаем ресурсы.
            val active = state.value.call?.takeIf { it.isActive() }
            if (active != null) {
                manager.currentCallId = 0
                // hungUpCallId keeps the id being ended while currentCallId is reset to 0.
                manager.hungUpCallId = active.id
                // runCatching lets the cleanup continue even if ending the call fails.
                runCatching { target.endCall(active.id) }
                manager.releaseCallResources()
                manager.stopRingingOutput()
            }
            val errText = when (e) {
                is TimeoutCancellationException ->
                    "Нет соединения с сервером звонков. Попробуйте ещё раз."
                else ->
                    e.message ?: "Не удалось начать звонок"
            }
            // Replacing the whole state drops the call data and keeps only the error.
            state.value = CallState(error = errText)
        }
    } finally {
        // Снимаем busy, только если звонок всё ещё этот.
        if (manager.callManager === target) {
            state.update { it.copy(busy = false) }
        }
    }
}
}
