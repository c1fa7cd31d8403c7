/*
 * Runs ClearAllNotifications with the stored mode on the IO dispatcher and suspends until it
 * returns.
 */
package app.helpdesk

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChatLoader(private val mode: Int) : suspend (ChatApi) -> Unit {
    override suspend fun invoke(p1: ChatApi) = run(p1)

    suspend fun run(chatApi: ChatApi) {
        withContext(Dispatchers.IO) {
            app.helpdesk.ClearAllNotifications(chatApi, mode)()
        }
    }
}
