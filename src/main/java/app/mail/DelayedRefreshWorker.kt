/*
 * The delayed half of a forced chat poll: 2.5 s later, when the throttle has passed, the open chat
 * is polled once more, so a poll skipped by the throttle is not lost.
 */
package app.mail

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedRefreshWorker(
    private val viewModel: MainViewModel,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        delay(2500L)
        val route = viewModel.state.value.route
        if (route.page == Screen.CHAT && viewModel.active) {
            ResendWorker(viewModel, route).invoke(scope)
        }
    }
}
