/*
 * Runs when chat polling stops: the chat that was polled last is marked read on the server, so
 * what the user saw there does not come back as unread. A failure is ignored.
 */
package app.mail

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

class MailboxSyncWorker(
    private val viewModel: MainViewModel,
    private val chatId: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            viewModel.repository.markChatRead(chatId)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
        }
    }
}
