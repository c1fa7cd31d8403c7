/*
 * Calls the activity view model's API for the panel's chat: it either renames the chat to the
 * trimmed field text as private, or sends "delete".
 */
package app.ui2

import app.helpdesk.ChatThread
import ru.elmelia.nativeapp.MainActivity
import kotlin.text.trim

// action 0 saves the edited title, any other value deletes the group
internal suspend fun TelegramLinkPanel.`SaveOrDeleteSuspend`(
    action: Int,
) {
    val viewModel = (activity as MainActivity).viewModel
    // If groupInfo is not a ChatThread, the cast throws.
    val chatId = (groupInfo as ChatThread).chat.id
    when (action) {
        0 -> viewModel.api.updateGroupChat(
            chatId = chatId,
            title = deleteButton.second.text.toString().trim(),
            isPrivate = true,
        )
        else -> viewModel.api.manageGroupMember(chatId, "delete", "")
    }
}
