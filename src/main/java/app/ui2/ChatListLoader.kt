/*
 * Loads chats on the IO dispatcher, stores them in the picker and redraws its list; on failure the
 * empty view shows a tap-to-retry message that calls load again.
 */
package app.ui2

import kotlinx.coroutines.withContext

suspend fun chatListLoader(picker: ForwardChatPicker) {
	try {
		val chats = withContext(kotlinx.coroutines.Dispatchers.IO) {
			loadChatsCoroutine(picker)
		}
		picker.chats = chats
		picker.updateList()
		return
	} catch (exception: Exception) {
		if (exception is java.util.concurrent.CancellationException) throw exception
		picker.emptyView.text = "Не удалось загрузить чаты. Нажмите, чтобы повторить"
		picker.emptyView.visibility = android.view.View.VISIBLE
		picker.emptyView.setOnClickListener { picker.load() }
	}
}
