/*
 * Fetches the forum sections and shows their names in the new-topic category spinner. The list is
 * stored on the screen before the session check, and TopicPostJob later indexes it by spinner
 * position. The adapter is set only while the screen's session is still the active one, and any
 * failure goes to CommonUtils.showError.
 */
package app.ui2

import android.widget.ArrayAdapter
import app.helpdesk.ForumSectionsQuery
import app.messaging.util.CommonUtils

class SectionAdapterLoader(private val screen: NewTopicScreen) {

    suspend fun load() {
        try {
            screen.pendingAttachments = screen.uploader.execute(ForumSectionsQuery()).sections
            if (screen.session == screen.activity.viewModel.session.apiClient) {
                // 2131427357: item layout resource for the section list
                screen.categorySpinner.adapter =
                    ArrayAdapter(screen.activity, 2131427357, screen.pendingAttachments.map { it.name })
            }
        } catch (error: Exception) {
            CommonUtils.showError(screen.activity, error)
        }
    }
}
