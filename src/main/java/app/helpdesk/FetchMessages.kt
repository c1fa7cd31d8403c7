/*
 * Fetches the message list and read sets of one ticket by id.
 */
package app.helpdesk

import org.json.JSONObject

internal suspend fun fetchMessages(env: ApiRepository, ticketId: Int): JSONObject =
    env.api.request("/api/v1/tickets/$ticketId/messages")
