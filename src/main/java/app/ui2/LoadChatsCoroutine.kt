/*
 * Fetches the chat list through the picker activity's repository and returns it.
 */
package app.ui2

suspend fun loadChatsCoroutine(picker: ForwardChatPicker) =
	picker.activity.viewModel.currentRepository().fetchChatList()
