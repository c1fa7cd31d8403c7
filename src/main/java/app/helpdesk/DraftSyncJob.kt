/*
 * Syncs chat drafts both ways between the server and ChatDraftStore: it first pulls every remote
 * draft into the store's drafts object, then pushes each local draft still marked pending. The
 * pull never overwrites a pending local draft, and the push skips drafts flagged as conflict.
 * After each request the job checks that the store's chatKey still equals its chatId and stops if
 * not, so results never land in a store that has moved to another chat.
 */
package app.helpdesk

import chat.util.MessageUtils
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

class DraftSyncJob(
    private val api: ApiClient,
    private val chatId: String,
    private val state: ChatDraftStore,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) = run()

    suspend fun run() {
        try {
            val response = api.request("/api/v1/chats/drafts")
            val remoteDrafts = MessageUtils.jsonObjectsFromArray(response.optJSONArray("items"))
            if (chatId != state.chatKey) return
            var changed = false
            remoteDrafts.forEach { draft ->
                val key = draft.getInt("chatId").toString()
                val local = state.drafts.optJSONObject(key)
                if (local == null || !local.optBoolean("pending")) {
                    // A draft missing locally counts as changed, because null never equals the
                    // remote text.
                    if (local?.optString("text") != draft.optString("text")) changed = true
                    state.drafts.put(key, JSONObject()
                        .put("text", draft.optString("text"))
                        .put("revision", draft.optLong("revision"))
                    )
                }
            }
            state.saveDrafts()
            if (changed) state.stateAction.invoke()
            // Copies the keys first so the loop runs over a fixed list.
            state.drafts.keys().asSequence().toList().forEach { key ->
                val local = state.drafts.optJSONObject(key)
                if (local == null || !local.optBoolean("pending") || local.optBoolean("conflict")) return@forEach
                val text = local.optString("text")
                try {
                    val body = JSONObject()
                        .put("chatId", key.toInt())
                        .put("text", text)
                        .put("revision", local.optLong("revision"))
                    val saved = api.request("/api/v1/chats/drafts", body).getJSONObject("draft")
                    if (chatId != state.chatKey) return
                    state.drafts.optJSONObject(key)?.let { current ->
                        current.put("revision", saved.getLong("revision"))
                        // If the text was edited while the request ran, the draft stays pending
                        // for the next sync.
                        if (current.optString("text") == text) current.put("pending", false)
                        state.saveDrafts()
                    }
                } catch (error: ApiException) {
                    // Any other API error is rethrown, which ends the push loop, and the outer
                    // catch then swallows it.
                    if (error.statusCode != 409) throw error
                    // Conflict: take the server's latest revision and flag the local draft
                    val latestResponse = api.request("/api/v1/chats/drafts")
                    val latestDrafts = MessageUtils.jsonObjectsFromArray(latestResponse.optJSONArray("items"))
                    val latest = latestDrafts.firstOrNull { it.optInt("chatId") == key.toInt() }
                    if (chatId != state.chatKey) return
                    // With no matching server draft, the revision falls back to 0.
                    state.drafts.optJSONObject(key)?.put("revision", latest?.optLong("revision") ?: 0L)
                        ?.put("conflict", true)
                    state.saveDrafts()
                    state.secondStateAction.invoke()
                }
            }
        } catch (error: Exception) {
            // Cancellation still propagates; every other failure is dropped silently.
            if (error is CancellationException) throw error
        }
    }
}
