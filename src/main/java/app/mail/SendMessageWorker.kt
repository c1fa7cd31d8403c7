/*
 * Sends the letter of the mail compose form (POST /api/v1/mail/send through ApiRepository.saveDraft
 * / sendReply: JSON, or multipart with the attached files), in the view model's scope. On success
 * the stored draft of this reply is dropped, a toast confirms and the compose page is left; a
 * failure is shown as a toast and the draft stays. Nothing is applied when the account changed
 * while the request ran. The last argument is the unused continuation slot of the coroutine block.
 */
package app.mail

import app.helpdesk.ApiClient
import app.helpdesk.MailReplyDraft
import app.toast.ErrorToast
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

class SendMessageWorker(
    private val viewModel: MainViewModel,
    private val route: Route,
    private val client: ApiClient,
    private val site: String?,
    private val draft: MailReplyDraft,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val repository = viewModel.repository
        if (repository.api !== client) {
            return
        }
        val context = viewModel.getApplication<android.app.Application>()
        try {
            repository.saveDraft(draft, route.mailKey.ifBlank { null }, "/api/v1/mail/send")
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            if (repository.api === client) {
                ErrorToast(1, context, error.message ?: "Не удалось отправить письмо").show()
            }
            return
        }
        if (repository.api !== client) {
            return
        }
        if (route.id > 0 && route.mailKey.isEmpty()) {
            viewModel.replyDrafts.remove(route.id)
        } else {
            viewModel.composeDrafts.remove(Triple(site ?: "", route.mailKey, route.mailForward))
        }
        ErrorToast(0, context, "Письмо отправлено").show()
        if (viewModel.state.value.route == route) {
            viewModel.navigateBack()
        }
    }
}
