/*
 * Builds the profile data for the session's person: the group chats they take part in, the
 * messages of the direct chat with them, and a member list of that person plus the signed-in
 * account. Messages come from the open chat thread when it matches; otherwise SessionLoader
 * fetches them on the IO dispatcher. Any other failure shows a tap-to-retry error.
 */
package app.ui2

import app.helpdesk.ChatPerson
import app.helpdesk.Message
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChatListLoader2(private val owner: BrowserSession) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    /** The form the profile sheet launches it in (the continuation slot is unused). */
    constructor(owner: BrowserSession, completion: kotlin.coroutines.Continuation<*>?) : this(owner)

    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = run()

    suspend fun run() {
        try {
            val state = owner.activity.viewModel.state.value
            // Reuse the open thread only when it belongs to this person
            val cached = state.chatThread
                ?.takeIf { it.chat.peer == owner.person.username }
            val loadedChats = withContext(Dispatchers.IO) { owner.activity.viewModel.currentRepository().fetchChatList() }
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
                else -> withContext(Dispatchers.IO) { SessionLoader(owner, direct).run() } as List<Message>
            }
            owner.browser.setData(ProfileData(
                messages,
                listOfNotNull(
                    owner.person,
                    state.account?.let {
                        // Only the username and name are taken from the account; the other fields
                        // are blank or false.
                        ChatPerson(it.username, it.name, "", "", false, "", "")
                    }
                ),
                groups, false, null, 24
            ))
        } catch (error: Exception) {
            if (error is CancellationException) throw error
            owner.browser.setData(ProfileData(null, null, null, false,
                "Не удалось загрузить данные. Нажмите, чтобы повторить", 7))
        }
    }
}

private fun ProfileView.setData(data: ProfileData) = showData(data)
