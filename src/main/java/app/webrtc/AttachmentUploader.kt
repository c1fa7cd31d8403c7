/*
 * One coroutine block (suspend () -> Unit) for an upload or a people/group request, chosen by kind.
 * host is the view model or screen the block works for and value the thing it acts on. Kind 1
 * opens the direct chat with a username (the server creates it when missing), kind 2 uploads a
 * picked file to the chat or ticket that is open, kind 3 removes a duty assignment shown in the
 * duty calendar, kind 4 sets a picked photo as the group's photo and kind 5 removes a member from
 * the group. Callers pass null for the completion, as for a block that has not been started yet.
 */
package app.webrtc

import android.net.Uri
import app.helpdesk.ChatPerson
import app.helpdesk.ChatThread
import app.helpdesk.DutyPerson
import app.mail.MainViewModel
import app.mail.Route
import app.mail.Screen
import app.ui2.DutyCalendarView
import app.ui2.SaveChangesSuspend
import app.ui2.TelegramLinkPanel
import kotlin.coroutines.Continuation
import ru.elmelia.nativeapp.MainActivity

class AttachmentUploader(
    private val host: Any?,
    private val value: Any?,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    private val kind: Int,
) : suspend () -> Unit {

    override suspend fun invoke() {
        when (kind) {
            1 -> {
                val viewModel = host as MainViewModel
                val chat = viewModel.currentRepository().createDirectChat(value as String)
                viewModel.navigate(Route(Screen.CHAT, chat.id, chat.title))
            }
            2 -> {
                val viewModel = host as MainViewModel
                val state = viewModel.state.value
                val route = state.route
                // The ticket options carry the server's size limit for one attachment.
                val limit = state.options?.attachmentLimit ?: 0L
                when (route.page) {
                    Screen.CHAT -> viewModel.currentRepository().uploadAttachments(route.id, listOf(value as Uri), limit, null)
                    Screen.TICKET -> viewModel.currentRepository().uploadTicketAttachments(route.id, listOf(value as Uri), limit, null)
                    else -> {}
                }
            }
            3 -> {
                // The id of a shown assignee is the id of the assignment to remove.
                (host as DutyCalendarView).unassignRequest((value as DutyPerson).personId)
            }
            4 -> {
                val panel = host as TelegramLinkPanel
                val chatId = (panel.content as ChatThread).chat.id
                panel.SaveChangesSuspend(false) {
                    (panel.activity as MainActivity).viewModel.currentRepository().updateGroupAvatar(chatId, value as Uri, emptyMap())
                }
            }
            else -> {
                val panel = host as TelegramLinkPanel
                val chatId = (panel.content as ChatThread).chat.id
                panel.SaveChangesSuspend(false) {
                    (panel.activity as MainActivity).viewModel.currentRepository().manageGroupMember(chatId, "remove", (value as ChatPerson).username)
                }
            }
        }
    }
}
