/*
 * Polls the open chat: its messages and live status are fetched and stored while the state still
 * shows the same route and no action is running. Failures are left to the next poll.
 */
package app.mail

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

class ResendWorker(
    private val viewModel: MainViewModel,
    private val route: Route,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val messages = viewModel.repository.loadMessages(route.id, false)
            val status = viewModel.repository.getChatStatus(route.id)
            viewModel.state.update {
                if (it.route == route && !it.busy) it.copy(messages = messages, chatStatus = status) else it
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
        }
    }
}
