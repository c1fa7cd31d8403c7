/*
 * Sends the forum's posts and reactions for one account client: request() posts JSON when there
 * are no attachments and otherwise a multipart form with the picked files (AttachmentSender: at
 * most 10 files, 24 MB each, 60 MB in all, read through the activity's content resolver). The
 * forum list, new-topic and topic screens each hold one, built for the account's ApiClient.
 */
package app.call

import android.content.Context
import android.net.Uri
import app.helpdesk.ApiClient
import app.helpdesk.AttachmentSender
import kotlinx.coroutines.coroutineScope
import org.json.JSONObject
import ru.elmelia.nativeapp.MainActivity

class FileUploader(@JvmField val apiClient: ApiClient, @JvmField val activity: MainActivity) {
    @JvmField val context: Context = activity

    suspend fun request(path: String, body: Map<String, String>, attachments: List<Uri>): JSONObject =
        if (attachments.isEmpty()) {
            apiClient.request(path, JSONObject(body))
        } else {
            coroutineScope { AttachmentSender(attachments, body, this@FileUploader, path).perform(this) }
        }
}
