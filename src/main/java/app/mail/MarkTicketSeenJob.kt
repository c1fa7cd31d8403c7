/*
 * Reports ticket messages that became visible on the ticket screen as read
 * (ApiRepository.markTicketsRead). Their keys were put into the view model's pendingIds before the
 * launch so later scrolls do not report them again; when the request fails they are taken out, so
 * the next scroll retries. The first argument is the unused continuation slot of the coroutine
 * block.
 */
package app.mail

import app.helpdesk.Message
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

class MarkTicketSeenJob(
    completion: Continuation<*>?,
    private val viewModel: MainViewModel,
    private val route: Route,
    private val messages: List<Message>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            viewModel.currentRepository().markTicketsRead(route.id, messages)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            viewModel.pendingIds.removeAll(messages.map { it.key }.toSet())
        }
    }
}
