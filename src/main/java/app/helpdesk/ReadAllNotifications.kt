/*
 * Marks all notifications read with an empty JSON POST and returns the raw reply.
 */
package app.helpdesk

import org.json.JSONObject

class ReadAllNotifications(private val repository: ChatApi) {
    suspend operator fun invoke() = repository.http.request("/api/v1/notifications/read-all", JSONObject())
}
