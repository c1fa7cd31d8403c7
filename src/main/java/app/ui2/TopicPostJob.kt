/*
 * Posts a new forum topic with its attachments. AttachmentSender runs on Dispatchers.IO and sends
 * the attachment files plus the section id, title and body fields to the forum topics endpoint.
 * The section id comes from the list SectionAdapterLoader stored, picked by the spinner's
 * position. On success the app opens the new topic, and any error is shown through
 * CommonUtils.showError.
 */
package app.ui2

import app.helpdesk.AttachmentSender
import app.mail.Route
import app.mail.Screen
import app.messaging.util.CommonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class TopicPostJob(private val screen: NewTopicScreen) {

    suspend fun post() {
        try {
            val route: JSONObject =
                withContext(
                    Dispatchers.IO,
                    AttachmentSender(
                        attachmentUris = screen.attachmentList as List<android.net.Uri>,
                        formFields =
                            mapOf(
                                "section_id" to
                                    (screen.pendingAttachments[screen.categorySpinner.getSelectedItemPosition()] as app.helpdesk.ForumSection)
                                        .id
                                        .toString(),
                                "title" to (screen.titleField.second as android.widget.TextView).getText().toString(),
                                "body" to screen.composer.input.getText().toString()
                            ),
                        host = screen.uploader,
                        path = "/api/v1/forum/topics"
                    )
                )
            // The topic is created either way, but navigation happens only if the session still
            // matches the active one.
            if (screen.session == screen.activity.viewModel.repository.api) {
                screen.activity.viewModel.navigate(
                    Route(
                        Screen.FORUM_TOPIC,
                        route.getInt("id"),
                        (screen.titleField.second as android.widget.TextView).getText().toString(),
                        null, null, false, null, null, false, 2040
                    )
                )
            }
        } catch (error: Exception) {
            if (error is kotlinx.coroutines.CancellationException) throw error
            CommonUtils.showError(screen.activity, error)
        } finally {
            // Runs whether posting succeeded or failed, clearing the attached flag and re-enabling
            // the send button.
            screen.attached = false
            screen.composer.sendButton.isEnabled = true
        }
    }
}
