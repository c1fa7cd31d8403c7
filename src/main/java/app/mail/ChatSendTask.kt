/*
 * Sends what the composer holds for one route. On a chat page an edited message gets the new text,
 * a forward draft sends each chosen message as a forward (then the typed text, if any), and
 * anything else is sent as a new message, as a reply when the draft has one. The composer draft of
 * that chat is dropped afterwards and the synced draft text cleared. On a ticket page the text is
 * posted as a ticket reply. replyAuthor is the name the reply quote shows.
 */
package app.mail

import app.helpdesk.ChatComposerDraft
import app.helpdesk.Message
import app.messaging.util.CommonUtils

class ChatSendTask(
    private val route: Route,
    private val viewModel: MainViewModel,
    private val text: String,
    private val draft: ChatComposerDraft?,
    private val hasAttachment: Boolean,
    private val replyAuthor: String?,
) : suspend () -> Unit {

    override suspend fun invoke() {
        val repository = viewModel.repository
        if (route.page == Screen.TICKET) {
            repository.sendTicketMessage(route.id, text)
            // The sent text leaves the ticket's composer unless it was changed meanwhile.
            SyncDraftSuspend(viewModel, route, text, draft, null).invokeSuspend(Unit)
            return
        }
        val chatId = route.id
        val edit = draft?.edit
        val forward = draft?.forward
        when {
            // An edited message with attachments may keep an empty text.
            edit != null -> if (text.isNotBlank() || hasAttachment) {
                repository.editOrDeleteMessage(chatId, edit.id, text, false)
            }
            forward != null -> {
                for (message in forward.messages.filterIsInstance<Message>()) {
                    val author = forward.displayName(message)
                    repository.send(chatId, CommonUtils.buildForwardText(message, author, forward.hideSender), 0)
                }
                if (text.isNotBlank()) repository.send(chatId, text, 0)
            }
            else -> repository.send(chatId, text, draft?.reply?.id ?: 0)
        }
        viewModel.composerDrafts.remove(chatId)
        viewModel.saveChatDraft(chatId, "")
    }
}
