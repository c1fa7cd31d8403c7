/*
 * Reloads duty data once for each signal read from the view model's requests channel, after a 100
 * ms pause and while holding the view model's lock.
 */
package app.helpdesk

import kotlinx.coroutines.CoroutineScope

import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.withLock

internal class PollingLoop(
    private val pollId: Int,
    private val viewModel: DutyViewModel,
    private val session: ChatApi,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) = run()

    suspend fun run() {
        for (request in viewModel.requests) {
            delay(100)
            viewModel.lock.withLock {
                viewModel.loadDuty(session, pollId)
            }
        }
    }
}
