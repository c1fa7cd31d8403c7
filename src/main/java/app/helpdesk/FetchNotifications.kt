/*
 * Loads up to 100 notifications in one request and maps each item. The unread count and total
 * default to 0 when the reply lacks them.
 */
package app.helpdesk

import app.notify.Notification2
import chat.util.MessageUtils

class FetchNotifications(private val repository: ChatApi) {
    suspend operator fun invoke(): NotificationPage = repository.http.request("/api/v1/notifications?pageSize=100")
        .let { body ->
            val items = MessageUtils.jsonObjectsFromArray(body.optJSONArray("items")).map { Notification2.fromJson(it) }
            NotificationPage(items, body.optInt("unreadCount"), body.optInt("total"))
        }
}
