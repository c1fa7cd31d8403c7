/*
 * Loads the previewed chat's messages through the view model repository.
 */
package app.ui2

suspend fun chatHistoryCoroutine(owner: ChatPreviewDialog) =
    owner.activity.viewModel.repository.loadMessages(owner.chat.id, true)
