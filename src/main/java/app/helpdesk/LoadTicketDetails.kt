/*
 * Builds a ticket's thread by starting the ticket, message and attachment fetches concurrently in
 * the caller's scope, then combining their JSON. Messages are linked to legacy attachments and
 * given read state, native attachments become standalone entries, and optional management choices
 * come from the ticket response.
 */
package app.helpdesk

import app.ui.util.AppUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun CoroutineScope.loadTicketDetails(
    env: ApiRepository,
    ticketId: Int,
): TicketThread {
    // All three requests start before any await, so the total wait is roughly that of the slowest
    // one.
    val ticketWorker = async { fetchTicket(env, ticketId) }
    val messagesWorker = async { fetchMessages(env, ticketId) }
    val attachmentsWorker = async { fetchAttachments(env, ticketId) }
    val infoResponse = ticketWorker.await()
    val ticket = AppUtils.parseTicket(infoResponse.getJSONObject("ticket"))
    val messagesResponse = messagesWorker.await()
    val attachmentsResponse = attachmentsWorker.await()
    val nativeAttachments = attachmentsResponse
        .optJSONArray("native").objects()
        .map { AttachmentParser.fromJson(it, false) }
    val legacyAttachments = attachmentsResponse
        .optJSONArray("legacy").objects()
        .map { AttachmentParser.fromJson(it, true) }
    // Legacy attachments come first in the returned list.
    val attachments = (legacyAttachments + nativeAttachments)
    val management = infoResponse.optJSONObject("management")
        ?.let { value ->
            TicketManagement(
                ArrayList(value.optJSONArray("assignees").objects()
                    .map { ChatOption(it.optString("username"), it.optString("name")) }),
                ArrayList(value.optJSONArray("departments").objects()
                    .map { ChatOption(it.optString("key"), it.optString("name")) }),
            )
        }
    val reads = messagesResponse.optJSONObject("reads")
    val readMessageIds = reads?.optJSONArray("message_ids").toIntSet()
    val readAttachmentIds = reads?.optJSONArray("attachment_ids").toIntSet()
    val messages = messagesResponse.optJSONArray("items").objects().map {
        // A file_id of zero or below, including a missing one, means the message carries no
        // attachment.
        val attachmentId = it.optInt("file_id")
        val messageId = it.optInt("message_id")
        // Legacy attachments referenced by a message fall back to a stub built from the message itself
        val attachment = attachmentId.takeIf { id -> id > 0 }?.let { id ->
            attachments.firstOrNull { it.legacy && it.id == id }
                ?: Attachment(id, it.optString("file_name"), it.optString("file_mime"),
                "/api/v1/tickets/${ticket.id}/attachments/$id", it.optString("author"),
                it.optString("created_at"), true, "", 0, 0, 0L, 0L, false)
        }
        // With an attachment, the key and read state follow the file: file_id 7 gives key
        // legacy:7, read only if 7 is in attachment_ids.
        Message(
            if (attachment != null) "legacy:$attachmentId" else "message:$messageId",
            messageId,
            it.optString("author"),
            it.optString("body"),
            it.optString("created_at"),
            attachment,
            if (attachment != null) attachmentId in readAttachmentIds else messageId in readMessageIds,
            null, null, null, 4480,
        )
    }
    // Native attachments are not tied to messages, so each becomes its own entry with id 0, an
    // empty body and read false.
    val orphaned = attachments.filterNot { it.legacy }.map {
        Message("file:${it.id}", 0, it.author, "", it.createdAt, it, false, null, null, null, 4480)
    }
    // Sorting compares createdAt strings; the intro from the ticket description is appended after
    // the sort, so it is always last.
    val entries = (
        (orphaned + messages).sortedBy { it.createdAt } +
            Message("intro", 0, ticket.author, ticket.description, ticket.createdAt, null, false, null, null, null, 4480)
    )
    return TicketThread(ticket, entries, attachments, management)
}
