/*
 * Opens the direct chat with one user from a profile card: asks the server for the direct chat
 * with that username (POST /api/v1/chats/direct creates it when it does not exist yet) and then
 * shows it. It runs as a view-model action, so the busy flag and error handling are the action's.
 */
package tasks

import app.mail.MainViewModel
import app.mail.Route
import app.mail.Screen

class MediaManagerJob(
    private val viewModel: MainViewModel,
    private val username: String,
) : suspend () -> Unit {
    override suspend fun invoke() {
        val chat = viewModel.repository.createDirectChat(username)
        viewModel.navigate(Route(Screen.CHAT, chat.id, chat.title, null, null, false, null, null, false, 2040))
    }
}
