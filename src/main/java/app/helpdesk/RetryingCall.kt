/*
 * Runs an action and then reloads duty under the view model's lock, but only while kind still
 * equals its generation, so a superseded attempt changes nothing.
 */
package app.helpdesk

import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.withLock

class RetryingCall(private val repo: DutyViewModel, private val kind: Int, private val action: suspend (ChatApi) -> Unit, private val initial: ChatApi) {
    suspend fun run() {
        try {
            repo.lock.withLock {
                if (kind != repo.generation) return@withLock
                action(initial)
                if (kind == repo.generation) repo.loadDuty(initial, kind)
            }
        } catch (error: Exception) {
            if (error is CancellationException) throw error
            // Errors from an outdated generation are dropped; a 401 also calls sessionHandler
            // before the message is set.
            if (kind == repo.generation) {
                if (error is ApiException && error.statusCode == 401) repo.sessionHandler.invoke()
                repo.state.update { it.copy(error = if (error is ApiException) error.message else "Не удалось подтвердить изменение. Обновите уведомления перед повтором.") }
                repo.requests.trySend(Unit)
            }
        } finally {
            // busy is cleared only for the current generation.
            if (kind == repo.generation) repo.state.update { it.copy(busy = false) }
        }
    }
}
