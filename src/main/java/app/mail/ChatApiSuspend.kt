/*
 * Builds a JSON body from the constructor values and posts it through the session's API client,
 * picking the endpoint by kind; arg is cast to the type its branch expects, so a mismatched arg
 * throws a cast exception.
 */
package app.mail

import org.json.JSONArray
import org.json.JSONObject

// Kind 0 deletes messages of a chat, any other kind updates a chat folder.
class ChatApiSuspend(
    private val kind: Int,
    private val session: MainViewModel,
    private val arg: Any,
    private val chatIds: List<Int>,
    private val remove: Boolean,
) : suspend () -> Unit {
    override suspend fun invoke() {
        when (kind) {
            0 -> {
                val id = (arg as Route).id
                session.repository.api.request(
                    "/api/v1/chats/$id/messages-delete",
                    JSONObject()
                        .put("messageIds", JSONArray(chatIds))
                        .put("mode", if (remove) "all" else "me"),
                )
            }
            else -> {
                // One request carries every listed chat id at once, with the remove flag sent
                // alongside the folder name.
                session.repository.api.request(
                    "/api/v1/chats/folders",
                    JSONObject()
                        .put("name", arg as String)
                        .put("chatIds", JSONArray(chatIds))
                        .put("remove", remove),
                )
            }
        }
    }
}
