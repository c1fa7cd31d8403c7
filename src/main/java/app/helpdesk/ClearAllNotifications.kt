/*
 * Posts throughId to the clear-all notifications endpoint and returns the raw JSON reply.
 */
package app.helpdesk

import org.json.JSONObject

class ClearAllNotifications(private val repository: ChatApi, private val throughId: Int) {
    suspend operator fun invoke() = repository.http.request("/api/v1/notifications/clear-all", JSONObject().put("throughId", throughId))
}
