/*
 * One live-status poll of the open chat (presence, typing, member counts). The client the request
 * went through is remembered in pollApi, and the reply is stored only while the state still shows
 * the same route. Failures are left to the next poll.
 */
package app.mail

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

class LoadItemCoroutine(
    private val viewModel: MainViewModel,
    private val route: Route,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val api = viewModel.repository.api
        viewModel.pollApi = api
        try {
            val status = viewModel.repository.getChatStatus(route.id)
            viewModel.state.update { if (it.route == route) it.copy(chatStatus = status) else it }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
        } finally {
            if (viewModel.pollApi === api) viewModel.pollApi = null
        }
    }
}
