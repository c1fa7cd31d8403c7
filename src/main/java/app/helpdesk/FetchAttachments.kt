/*
 * Fetches both attachment lists of one ticket by id.
 */
package app.helpdesk

import org.json.JSONObject

internal suspend fun fetchAttachments(env: ApiRepository, ticketId: Int): JSONObject =
    env.api.request("/api/v1/tickets/$ticketId/attachments")
