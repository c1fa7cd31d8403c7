/*
 * Sends a DELETE for one duty assignment by id and returns the parsed JSON reply.
 */
package app.helpdesk

import org.json.JSONObject

internal class DutyAssignmentDelete(
    private val repository: ApiRepository,
    private val assignmentId: Int,
) {
    suspend fun perform(): JSONObject {
        return repository.api.request("/api/v1/duty/assignments/$assignmentId", method = "DELETE")
    }
}
