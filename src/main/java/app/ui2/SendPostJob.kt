/*
 * Posts a message body with attachments to the controller's topic on the IO dispatcher, then
 * resets the composer and refreshes the view model, or shows an error toast. Both branches act
 * only while the controller's repository is still the view model's current api instance. On every
 * path, rendered is set to false and the send button is enabled again.
 */
package app.ui2

import app.helpdesk.Attachment
import app.helpdesk.Message
import app.messaging.util.CommonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SendPostJob(
    private val controller: ThreadDetailView,
    private val body: String,
    private val attachments: List<Attachment>,
    private val replyTo: String,
    private val quotedMessage: Message,
) {

    suspend fun invokeSuspend() {
        try {
            try {
                withContext(Dispatchers.IO) {
                    controller.presenter.request(
                        path =
                                "/api/v1/forum/topics/${controller.topicId}/posts",
                        body = mapOf("body" to body),
                        // The composer holds the Uris picked in the attachment sheet.
                        attachments = (attachments as List<*>).map { it as? android.net.Uri ?: android.net.Uri.parse((it as Attachment).url) },
                    )
                }
                if (controller.repository ===
                    controller.activity.viewModel.repository.api
                ) {
                    // Each composer part is cleared only if it still matches what this job sent,
                    // so text, a quote or attachments changed during the request are kept. The
                    // input text is compared with replyTo, the typed text (body adds the quote).
                    if (controller.composer.input.text.toString() == replyTo) {
                        controller.composer.input.setText("")
                    }
                    if (controller.quotedReply == quotedMessage) {
                        controller.quotedReply = null
                    }
                    if (controller.attachments == attachments) {
                        controller.attachments = emptyList<Any>()
                    }
                    controller.refreshComposer()
                    controller.activity.viewModel.refresh()
                }
            } catch (exc: Exception) {
                if (controller.repository ===
                    controller.activity.viewModel.repository.api
                ) {
                    CommonUtils.showErrorToast(controller.activity, exc)
                }
            }
            controller.rendered = false
            controller.composer.sendButton.isEnabled = true
        } catch (e: Throwable) {
            controller.rendered = false
            controller.composer.sendButton.isEnabled = true
            throw e
        }
    }
}
