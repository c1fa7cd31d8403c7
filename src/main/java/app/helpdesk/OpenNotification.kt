/*
 * Posts an empty JSON body to open one notification, then parses the required "notification"
 * object from the reply.
 */
package app.helpdesk

import app.notify.Notification2
import org.json.JSONObject

class OpenNotification(private val repository: ChatApi, private val notificationId: Int) {
    suspend operator fun invoke(): AppNotification = Notification2.fromJson(repository.http.request("/api/v1/notifications/$notificationId/open", JSONObject()).getJSONObject("notification"))
}
