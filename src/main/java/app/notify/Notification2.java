/*
 * AppNotification's companion: builds one AppNotification from an item of
 * GET /api/v1/notifications or from the "notification" object of POST
 * /api/v1/notifications/{id}/open (id, type, title, body, createdAt, read, entityType, entityId,
 * mailSite).
 */
package app.notify;

import app.helpdesk.AppNotification;
import org.json.JSONObject;

public final class Notification2 {
    public static AppNotification fromJson(JSONObject json) {
        return new AppNotification(json.optInt("id"), json.optString("type"), json.optString("title"), json.optString("body"),
                json.optString("createdAt"), json.optBoolean("read"), json.optString("entityType"), json.optInt("entityId"),
                json.optString("mailSite"));
    }
}
