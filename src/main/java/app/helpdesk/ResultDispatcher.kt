/*
 * Opens the notification for event.id on the IO dispatcher and hands the result to the listener.
 */
package app.helpdesk

import disk.cache.ActionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ResultDispatcher(
    private val event: AppNotification,
    private val store: DutyViewModel,
    private val listener: ActionHandler,
) : suspend (ChatApi) -> Unit {
    override suspend fun invoke(p1: ChatApi) = run(p1)

    suspend fun run(chatApi: ChatApi) {
        val notification = withContext(Dispatchers.IO) { app.helpdesk.OpenNotification(chatApi, event.id)() }
        // The result is dropped if store.current changed in the meantime.
        if (chatApi == store.currentApi) listener.invoke(notification)
    }
}
