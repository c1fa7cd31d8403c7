/*
 * Fetches the forum sections and shows their names in the new-topic category spinner. The list is
 * stored on the screen before the session check, and TopicPostJob later indexes it by spinner
 * position. The adapter is set only while the screen's session is still the active one, and any
 * failure goes to CommonUtils.showError.
 */
package app.ui2

import android.widget.ArrayAdapter
import app.helpdesk.ForumFilter
import app.helpdesk.ForumSection
import app.messaging.util.CommonUtils
import kotlinx.coroutines.CoroutineScope

class SectionAdapterLoader(private val screen: NewTopicScreen) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = load()

    suspend fun load() {
        try {
            screen.pendingAttachments = screen.activity.viewModel.currentRepository().getForumTopics(ForumFilter()).sections
            if (screen.session == screen.activity.viewModel.currentRepository().api) {
                // 2131427357: item layout resource for the section list
                screen.categorySpinner.adapter =
                    ArrayAdapter(screen.activity, 2131427357, screen.pendingAttachments.map { (it as ForumSection).name })
            }
        } catch (error: Exception) {
            if (error is kotlinx.coroutines.CancellationException) throw error
            CommonUtils.showError(screen.activity, error)
        }
    }
}
