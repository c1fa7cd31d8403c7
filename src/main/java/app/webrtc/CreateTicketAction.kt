/*
 * An action the view model runs, chosen by kind. Kind 1 creates a ticket from the new-ticket form
 * (title, description, category key, priority key, draft prefix): the form's drafts are dropped,
 * the new ticket is opened and "Заявка №N создана" shown. Kind 2 opens a letter (key, site, keep
 * the reply draft, keep the compose draft, state when asked): the letter is fetched into the
 * letter cache, drafts of that letter are dropped unless kept, and the letter page opens while the
 * user is still where they asked.
 */
package app.webrtc

import app.mail.AppState
import app.mail.MainViewModel
import app.mail.Route
import app.mail.Screen
import app.mail.TicketFieldsClearer
import app.mail.copy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

class CreateTicketAction(
    private val viewModel: MainViewModel,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val fifth: Any?,
    private val kind: Int,
) : suspend () -> Unit {

    override suspend fun invoke() {
        val repository = viewModel.repository
        when (kind) {
            1 -> {
                val id = repository.createTicket(first as String, second as String, third as String, fourth as String)
                withContext(Dispatchers.Main) {
                    TicketFieldsClearer(id, null, viewModel, fifth as String).invoke(this, null)
                    viewModel.state.update { it.copy(mailNotice = "Заявка №$id создана") }
                }
            }
            else -> {
                val key = first as String
                val site = second as String
                val keepReplyDraft = third as Boolean?
                val keepComposeDraft = fourth as Boolean?
                val asked = fifth as AppState
                val detail = repository.getLetter(key, site.ifEmpty { null })
                withContext(Dispatchers.Main) {
                    viewModel.letterCache["$site|$key"] = detail
                    if (keepReplyDraft != true) viewModel.replyDrafts.remove(detail.selected.id)
                    if (keepComposeDraft != true) viewModel.composeDrafts.keys.removeAll { it.first == site && it.second == key }
                    if (viewModel.state.value.route == asked.route) {
                        viewModel.navigate(Route(Screen.MAIL_MESSAGE, detail.selected.id, detail.selected.subject, key, site))
                    }
                }
            }
        }
    }
}
