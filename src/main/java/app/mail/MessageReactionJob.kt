/*
 * Runs message operations for one chat through the repository: sending text, toggling an emoji
 * reaction on a message, and pinning messages.
 */
package app.mail

import app.helpdesk.Message
import app.helpdesk.ChatReaction
import org.json.JSONObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MessageReactionJob(
    val viewModel: MainViewModel,
    private val emoji: String,
    private val message: Message,
    private val chatData: Route
){
    suspend fun sendMessage(text: String, replyTo: Int){
        val result = viewModel.repository.send(chatData.id, text, replyTo)
        // Sending runs on the calling dispatcher, then the result goes to onMessageSent on the
        // main thread.
        withContext(Dispatchers.Main) {
            viewModel.onMessageSent(chatData, result)
        }
    }
    suspend fun toggleReaction(){
        // The reaction is switched on unless the user has already set this emoji
        viewModel.repository.api.request("/api/v1/chats/${chatData.id}/reactions", JSONObject().put("messageId", message.id).put(
            "emoji",
            emoji
        ).put("active", message.reactions.filterIsInstance<ChatReaction>().none { it.emoji == emoji && it.mine }))
    }
    suspend fun pinAll(ids: List<Int>){
        // distinct drops duplicate ids so each message is pinned once, e.g. [3, 3, 5] makes two
        // calls.
        ids.distinct().forEach {
            viewModel.repository.pinMessage(chatData.id, it, false)
        }
    }
}
