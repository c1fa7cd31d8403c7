/*
 * Sends the chosen reaction for the controller's topic on the IO dispatcher, then refreshes the
 * view model, or shows an error toast on failure. Both follow-ups run only while the controller's
 * repository is the same instance as the view model's current api, so a result that arrives after
 * that instance changed is dropped.
 */
package app.ui2

import app.helpdesk.ForumArticle
import app.messaging.util.CommonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TopicReactionJob(
    private val controller: ThreadDetailView,
    private val reactionSource: ForumArticle,
    private val reaction: String,
) {

    suspend fun invokeSuspend() {
        try {
            withContext(Dispatchers.IO) {
                controller.presenter.request(
                    path =
                            "/api/v1/forum/topics/${controller.topicId}/reaction",
                    body = mapOf(
                        "reaction" to
                                if (reactionSource.reaction == reaction) "" else reaction,
                    ),
                    attachments = emptyList(),
                )
            }
            if (controller.repository === controller.activity.viewModel.repository.api) {
                controller.activity.viewModel.refresh()
            }
        } catch (exc: Exception) {
            if (exc is kotlinx.coroutines.CancellationException) throw exc
            if (controller.repository ===
                controller.activity.viewModel.repository.api
            ) {
                CommonUtils.showErrorToast(controller.activity, exc)
            }
        }
    }
}
