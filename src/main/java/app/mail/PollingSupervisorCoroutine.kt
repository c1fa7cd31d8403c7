/*
 * Keeps the open chat fresh while the app is visible: every 5 seconds a chat poll is forced
 * (syncPolling throttles repeats and ignores pages other than a chat). restartPolling cancels it
 * when the app leaves the foreground.
 */
package app.mail

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class PollingSupervisorCoroutine(
    private val viewModel: MainViewModel,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        while (scope.isActive && viewModel.active) {
            viewModel.syncPolling(true)
            delay(5000L)
        }
    }
}
