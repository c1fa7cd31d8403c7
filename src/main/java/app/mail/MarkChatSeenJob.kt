/*
 * Marks a chat read once its newest message has been on screen (ApiRepository.markChatRead). key
 * ("chat:<id>:<last message id>") was put into the view model's pendingIds before the launch so the
 * same message is reported once; a failed request takes it out again so a later scroll retries.
 * The last argument is the unused continuation slot of the coroutine block.
 */
package app.mail

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

class MarkChatSeenJob(
    private val viewModel: MainViewModel,
    private val key: String,
    private val route: Route,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            viewModel.currentRepository().markChatRead(route.id)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            viewModel.pendingIds.remove(key)
        }
    }
}
