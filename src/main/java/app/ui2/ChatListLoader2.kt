/*
 * Builds the profile data for the session's person: the group chats they take part in, the
 * messages of the direct chat with them, and a member list of that person plus the signed-in
 * account. Messages come from the open chat thread when it matches; otherwise SessionLoader
 * fetches them on the IO dispatcher. Any other failure shows a tap-to-retry error.
 */
package app.ui2

import app.helpdesk.ChatPerson
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChatListLoader2(private val owner: BrowserSession) {
    suspend fun run() {
        try {
            val state = owner.activity.viewModel.stateHolder.state.value
            // Reuse the open thread only when it belongs to this person
            val cached = state.chatThread
                ?.takeIf { it.chat.peer == owner.person.username }
            val loadedChats = withContext(Dispatchers.IO) { loadChatList(owner) }
            val groups = loadedChats.filter { chat ->
                chat.type == "group" && owner.person.username in chat.participants
            }
            val direct = loadedChats.firstOrNull { chat ->
                chat.type == "direct" && chat.peer == owner.person.username
            }
            // A matching cached thread is used even if its message list is empty. With no direct
            // chat the list is empty and nothing is fetched.
            val messages = cached?.messages ?: when {
                direct == null -> emptyList()
                else -> withContext(Dispatchers.IO) { SessionLoader(owner, direct).run() } as List<ChatMessage>
            }
            owner.browser.setData(ProfileData(
                messages = messages,
                members = listOfNotNull(
                    owner.person,
                    state.account?.let {
                        // Only the username and name are taken from the account; the other fields
                        // are blank or false.
                        ChatPerson(it.username, it.name, "", "", false, "", "")
                    }
                ),
                groups = groups
            ))
        } catch (error: Exception) {
            if (error is CancellationException) throw error
            owner.browser.setData(ProfileData(
                error = "Не удалось загрузить данные. Нажмите, чтобы повторить"))
        }
    }
}
