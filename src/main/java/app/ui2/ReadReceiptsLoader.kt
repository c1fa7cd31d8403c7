package app.ui2

import app.helpdesk.MessageReader
import chat.util.MessageUtils

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

class ReadReceiptsLoader(
    private val holder: ReadInfoView,
    private val chatId: Int,
    private val messageId: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = load()

    suspend fun load() {
        try {
            val response = holder.store.request("/api/v1/chats/$chatId/message-reads?message_id=$messageId")
            // A response that arrives after the holder's store has stopped being the repository's
            // current api is dropped without touching any view.
            if (holder.store !== holder.activity.viewModel.currentRepository().api) return
            holder.readers = MessageUtils.jsonObjectsFromArray(response.optJSONArray("receipts")).map { item ->
                MessageReader(
                    item.optString("username"),
                    item.optString("display_name").ifBlank { item.optString("username") },
                    item.optString("avatar_path"),
                    item.optString("read_at")
                )
            }
            // is_group chooses the wording: groups show how many people viewed the message,
            // otherwise the first receipt's read time is shown, or a not-yet-read message if no
            // receipts came back.
            holder.loaded = response.optBoolean("is_group")
            val statusText = holder.statusText
            statusText.text = if (holder.loaded) {
                "Просмотрели: ${holder.readers.size}"
            } else {
                val reader = holder.readers.firstOrNull() as MessageReader?
                if (reader != null) {
                    "Прочитано ${MessageUtils.formatTimestamp(reader.time)}"
                } else {
                    "Пока не прочитано"
                }
            }
            // Only group chats get a clickable row, with a content description that announces the
            // viewer count.
            if (holder.loaded) {
                holder.root.isClickable = true
                holder.root.contentDescription = "Просмотрели: ${holder.readers.size}. Открыть список"
                holder.root.setOnClickListener(ViewClickListener(10, holder))
            }
        } catch (error: Exception) {
            // Cancellation is rethrown so coroutine cancellation still propagates; other failures
            // show the error text only under the same current-api check used after the request.
            if (error is CancellationException) throw error
            if (holder.store === holder.activity.viewModel.currentRepository().api) {
                holder.statusText.text = "Не удалось проверить прочтения"
            }
        }
    }
}
