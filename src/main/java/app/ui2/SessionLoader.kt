/*
 * Fetches the messages of the given chat through the activity's repository, passing false, and
 * returns them untyped.
 */
package app.ui2

import app.helpdesk.Chat

class SessionLoader(
    private val owner: BrowserSession,
    private val target: Chat,
) {
    suspend fun run(): Any {
        val viewModel = owner.activity.viewModel
        return viewModel.repository.getChatMessages(target.id, false)
    }
}
