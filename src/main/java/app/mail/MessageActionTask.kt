/*
 * Runs one letter action from the mail list or the letter page (archive, read state, pin, or
 * turning the letter into a ticket or a team task) on the given site, by default the one the list
 * shows. A letter turned into a ticket or task is then handed to TicketCreatedCoroutine, which
 * opens it and shows the confirmation.
 */
package app.mail

import app.helpdesk.Callback
import app.helpdesk.MailUiAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MessageActionTask(
    private val viewModel: MainViewModel,
    private val key: String,
    private val state: AppState,
    private val action: MailUiAction,
    private val site: String = state.mailSite,
) : suspend () -> Unit {

    override suspend fun invoke() {
        val result = viewModel.repository.sendLetterAction(key, action.action, site.ifEmpty { null })
        val type = when (action) {
            MailUiAction.TICKET -> Callback.TICKET
            MailUiAction.TASK -> Callback.TASK
            else -> return
        }
        withContext(Dispatchers.Main) {
            TicketCreatedCoroutine(viewModel, state, result, type, null).invoke(this, null)
        }
    }
}
