/*
 * Fetches one ticket's main record by id through the repository's api.
 */
package app.helpdesk

import org.json.JSONObject

internal suspend fun fetchTicket(env: ApiRepository, ticketId: Int): JSONObject =
    env.api.request("/api/v1/tickets/$ticketId")
