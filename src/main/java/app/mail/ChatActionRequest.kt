/*
 * Sends ticket and chat commands through the repository; ticketId and action are read only by
 * takeTicketAction.
 */
package app.mail

import app.helpdesk.ChatPerson
import app.helpdesk.ChatThread
import app.ui2.TelegramLinkPanel
import org.json.JSONObject
import ru.elmelia.nativeapp.MainActivity

class ChatActionRequest(
    private val viewModel: MainViewModel,
    private val ticketId: Int,
    private val action: String
){
    suspend fun takeTicketAction() {
        val self = viewModel.repository

        // Only take, close and reopen are allowed; any other action throws
        // IllegalArgumentException before a request is sent.
        require(action in setOf("take", "close", "reopen"))
        self.api.request("/api/v1/tickets/$ticketId/$action", JSONObject())
    }
    suspend fun editMessage(chat: Route, id: Int){
       viewModel.repository.editOrDeleteMessage(chat.id,id,"",true)
    }
    /**
     * Invites the member at index i; an index outside members throws before any request is made.
     */
    suspend fun inviteMember(panel: TelegramLinkPanel, members: ArrayList<ChatPerson>, i: Int)
    {
        (panel.activity as MainActivity).viewModel.repository.manageGroupMember((panel.content as ChatThread).chat.id,"invite",members[i].username)
    }
}
