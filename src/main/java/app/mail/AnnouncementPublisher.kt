/*
 * Publishes a site announcement with a trimmed body and a lifetime in hours, then notifies the
 * view model on the main thread.
 */
package app.mail

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class AnnouncementPublisher(
    private val viewModel: MainViewModel,
    private val site: String,
    private val body: String,
    private val ttlHours: Int
) : suspend () -> Unit {
    override suspend fun invoke() {

        // Leading and trailing whitespace is removed; an all-whitespace body is sent as empty.
        val cleanText = body.trim()
        viewModel.repository.api.request("/api/v1/announcements", JSONObject().put("site", site).put(
            "body",
            cleanText
        ).put("ttlHours", ttlHours))
        withContext(Dispatchers.Main) {
            viewModel.onAnnouncementPublished()
        }
    }
}
