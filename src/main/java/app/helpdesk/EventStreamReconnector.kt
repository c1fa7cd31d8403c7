/*
 * Keeps the events stream open and passes each event to the view model. After any end or failure,
 * it reopens the stream 3 seconds later until the coroutine is cancelled.
 */
package app.helpdesk

import kotlinx.coroutines.CoroutineScope

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal class EventStreamReconnector(
    private val chatApi: ChatApi,
    private val id: Int,
    private val viewModel: DutyViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) = run()

    suspend fun run() {
        while (currentCoroutineContext().isActive) {
            try {
                chatApi.http.streamEvents("/api/v1/events") { event -> viewModel.onEvent(event) }
            } catch (e: Exception) {
                // Rethrown so cancellation stops the loop instead of counting as a stream failure.
                if (e is CancellationException) throw e
                // An unauthorized stream ends the session instead of reconnecting
                if (e is ApiException && e.statusCode == 401) {
                    // Signs out only if this reconnector's id is still the view model's current
                    // stream id; either way the loop ends.
                    if (id == viewModel.generation) {
                        viewModel.sessionHandler.invoke()
                    }
                    return
                }
            }
            delay(3000)
        }
    }
}
