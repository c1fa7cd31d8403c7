/*
 * Builds a ChatThread for one chat by pairing the chat request with a concurrent message load,
 * then parsing the chat JSON into the thread, pins, a username-to-name map and participant badges.
 * For group chats, it also fetches the group details.
 */
package app.helpdesk

import app.forum.ForumParsers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.loadChatDetails(client: ApiRepository, chatId: Int): ChatThread {
    // Started before the chat request so the two calls overlap; it is awaited only after the chat
    // is parsed, and its failure surfaces there.
    val messagesPending = async { client.loadMessages(chatId, false) }
    val response = client.api.request("/api/v1/chats/$chatId")
    val chatJson = response.getJSONObject("chat")!!
    val chat = ForumParsers.parseThread(chatJson)
    val messages = messagesPending.await()
    val pins = response
        .optJSONArray("pins").objects()
        .map { ChatPin(it.optInt("id"), it.optString("body")) }
    val participantNames = mutableMapOf<String, String>().also { names ->
        chatJson.optJSONArray("participants").objects().forEach { names[it.optString("username")] = it.optString("name") }
    }
    val people = chatJson.optJSONArray("participants").objects().map { p -> ChatPerson(p.optString("username"), p.optString("name"), p.optString("role"), p.optString("site"), p.optBoolean("online"), p.optString("lastActiveAt"), p.optString("groupRole")) }
    val group = if (chatJson.optString("type") == "group") {
        // A group without details (404) is loaded without them
        try {
            client.getChatGroup(chatId)
        } catch (e: ApiException) {
            if (e.statusCode != 404) throw e
            null
        }
    } else null
    return ChatThread(chat, messages, pins, participantNames, people, group)
}
