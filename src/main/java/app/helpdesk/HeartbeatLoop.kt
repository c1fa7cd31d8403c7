/*
 * Every 15 seconds it signals the requests channel that PollingLoop reads. trySend never suspends,
 * so the signal is dropped when the channel is full.
 */
package app.helpdesk

import kotlinx.coroutines.CoroutineScope

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal class HeartbeatLoop(
    private val viewModel: DutyViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) = run()

    suspend fun run() {
        while (currentCoroutineContext().isActive) {
            viewModel.requests.trySend(Unit)
            delay(15_000)
        }
    }
}
