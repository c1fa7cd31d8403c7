/*
 * Picks the HTTP client an attachment file is loaded through. A file kept on the account's own
 * server goes through the account client. A file whose address points at another server gets a
 * client of its own for that server, made once per server address and reused; the account's
 * token is not sent there.
 */
package core

import app.helpdesk.ApiClient
import app.helpdesk.Attachment
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

object AttachmentClients {
    private val clients = HashMap<String, ApiClient>()

    @JvmStatic
    fun forFile(client: ApiClient, file: Attachment): ApiClient {
        val url = file.url.toHttpUrlOrNull() ?: return client
        val origin = url.newBuilder().encodedPath("/").query(null).fragment(null).username("").password("").build()
        if (origin.scheme == client.baseUrl.scheme && origin.host == client.baseUrl.host && origin.port == client.baseUrl.port) {
            return client
        }
        val key = origin.toString()
        return synchronized(clients) {
            clients.getOrPut(key) { ApiClient(key, "", client.allowLocalHttp) }
        }
    }
}

/**
 * Whether [Attachment.url] is a full address of its own (a file kept by another server and
 * loaded through that server's client) rather than a path on the account's server.
 */
val Attachment.encrypted: Boolean
    get() = url.toHttpUrlOrNull() != null
