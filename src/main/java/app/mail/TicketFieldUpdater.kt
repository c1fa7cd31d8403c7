/*
 * Changes one field of a ticket from the ticket dialog, as a block for MainViewModel.runAction:
 * POST /api/v1/tickets/{id}/{actionKey} with {fieldName: value}, i.e. "assign" {assignee} to
 * reassign the ticket and "department" {roleKey} to send it to another department. The page is
 * loaded again after the action, as for every runAction block.
 */
package app.mail

import org.json.JSONObject

class TicketFieldUpdater(
    private val viewModel: MainViewModel,
    private val ticketId: Int,
    private val actionKey: String,
    private val fieldName: String,
    private val value: String,
) : suspend () -> Unit {
    override suspend fun invoke() {
        viewModel.repository.api.request("/api/v1/tickets/$ticketId/$actionKey", JSONObject().put(fieldName, value))
    }
}
