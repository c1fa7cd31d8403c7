/*
 * Sends date and admin as a JSON body to the duty assign endpoint and returns the response.
 */
package app.helpdesk

import org.json.JSONObject

class DutyAssignRequest(
    private val client: ApiRepository,
    private val date: String,
    private val admin: String
) {
    suspend fun run() = client.api.request(
        "/api/v1/duty/assign",
        JSONObject().put("date", date).put("admin", admin)
    )
}
