/*
 * Loads preview messages off the main thread and submits them with a completion callback. The
 * empty-chat text is shown only when no messages came back. Failures other than cancellation show
 * an error text instead.
 */
package app.ui2

import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun messagesLoadCoroutine(owner: ChatPreviewDialog) {
        val n = owner.loadingView
        try {
            val messages = withContext(Dispatchers.Default) { chatHistoryCoroutine(owner) }
            owner.adapter.submitList(messages) { owner.onMessagesSubmitted(messages) }
            n.setVisibility(if (messages.isEmpty()) 0 else 8)
            n.text = "В чате пока нет сообщений"
        } catch (exception: Exception) {
            if (exception is CancellationException) throw exception
            n.text = "Не удалось загрузить предпросмотр"
        }
    }

/** Launch block of messagesLoadCoroutine for a chat preview dialog. */
class MessagesLoadCoroutine(private val owner: ChatPreviewDialog) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = messagesLoadCoroutine(owner)
}
