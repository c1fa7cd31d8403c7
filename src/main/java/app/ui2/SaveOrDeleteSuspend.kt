/*
 * Calls the activity view model's API for the panel's chat: it either renames the chat to the
 * trimmed field text as private, or sends "delete".
 */
package app.ui2

import app.helpdesk.ChatThread
import com.google.android.material.textfield.TextInputEditText
import ru.elmelia.nativeapp.MainActivity
import kotlin.text.trim

/** Runs SaveOrDeleteSuspend(action) on the panel with the busy state, dialog closing and error line of SaveChangesSuspend. */
class SaveOrDeleteSuspend(private val panel: TelegramLinkPanel, private val action: Int) : suspend () -> Unit {
    override suspend fun invoke() = panel.`SaveChangesSuspend`(action != 0) { panel.`SaveOrDeleteSuspend`(action) }
}

// action 0 saves the edited title, any other value deletes the group
internal suspend fun TelegramLinkPanel.`SaveOrDeleteSuspend`(
    action: Int,
) {
    val viewModel = (activity as MainActivity).viewModel.currentRepository()
    // If content is not a ChatThread, the cast throws.
    val chatId = (content as ChatThread).chat.id
    when (action) {
        0 -> viewModel.updateGroupChat(
            chatId = chatId,
            fields = mapOf("title" to ((unlinkButton as Pair<*, *>).second as TextInputEditText).text.toString().trim(), "private" to "true"),
        )
        else -> viewModel.manageGroupMember(chatId, "delete", "")
    }
}
