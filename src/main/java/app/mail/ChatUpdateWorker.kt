/*
 * Sends the files picked in the attachment sheet to the ticket or chat of the given state, with
 * the caption going along with the first file, within the given size limit per file.
 */
package app.mail

import android.net.Uri

class ChatUpdateWorker(
    private val state: AppState,
    private val viewModel: MainViewModel,
    private val uris: List<Uri>,
    private val sizeLimit: Long,
    private val caption: String,
) : suspend () -> Unit {

    override suspend fun invoke() {
        val route = state.route
        when (route.page) {
            Screen.TICKET -> viewModel.repository.uploadTicketAttachments(route.id, uris, sizeLimit, caption)
            Screen.CHAT -> viewModel.repository.uploadAttachments(route.id, uris, sizeLimit, caption)
            else -> return
        }
    }
}
