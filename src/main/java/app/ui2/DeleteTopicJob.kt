/*
 * Sends a DELETE for the controller's topic and navigates to the forum screen, or shows an error
 * toast on failure. Both happen only while the controller's repository is still the view model's
 * current api instance.
 */
package app.ui2

import app.mail.Route
import app.mail.Screen
import app.messaging.util.CommonUtils
import kotlinx.coroutines.CoroutineScope

class DeleteTopicJob(
    private val controller: ThreadDetailView,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = invokeSuspend()

    suspend fun invokeSuspend() {
        try {
            // There is no dispatcher switch here, so the request runs in the caller's coroutine
            // context.
            controller.repository.request(
                method = "DELETE",
                path = "/api/v1/forum/topics/${controller.topicId}",
            )
            if (controller.repository === controller.activity.viewModel.repository.api) {
                controller.activity.viewModel.navigate(Route(Screen.FORUM))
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
