/*
 * Collects up to ten attachments from content URIs, reads each fully into memory with size limits,
 * and posts them with the given form fields as one multipart POST to a path on the host's API
 * client. Each file's display name falls back to a fixed default, and its MIME type falls back to
 * application/octet-stream. The JSON reply is returned only when the HTTP status is successful,
 * the body parses as an object, and its "ok" flag is true.
 */
package app.helpdesk

import android.net.Uri
import android.provider.OpenableColumns
import okhttp3.MultipartBody
import app.call.FileUploader
import okhttp3.Request
import app.ui.util.AppViewUtils
import kotlinx.coroutines.CoroutineScope
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.io.ByteArrayOutputStream

internal class AttachmentSender(
    private val attachmentUris: List<Uri>,
    private val formFields: Map<String, String>,
    private val host: FileUploader,
    private val path: String,
) : suspend (CoroutineScope) -> JSONObject {
    override suspend fun invoke(p1: CoroutineScope): JSONObject = perform(p1)

    suspend fun perform(uiScope: CoroutineScope): JSONObject {
        val files = attachmentUris
        // More than ten URIs fail here, before any file is opened or any request is built.
        require(files.size <= 10) { "Не более 10 вложений" }
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        formFields.forEach { (key, value) -> builder.addFormDataPart(key, value) }
        // Running byte count across all files, kept as Long so the 60 MB total check cannot
        // overflow Int.
        var total = 0L
        files.forEach { uri ->
            val fileName = host.context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                ?.use { cursor -> if (cursor.moveToFirst()) cursor.getString(0) else null }
                ?: "Файл"
            val input = host.context.contentResolver.openInputStream(uri) ?: error("Не удалось открыть файл")
            val bytes = input.use { stream ->
                val out = ByteArrayOutputStream()
                val buf = ByteArray(8 * 1024)
                var size = 0
                // The per-file limit is checked after every chunk of up to 8 KiB. An oversized
                // file therefore aborts after at most about one chunk past 24 MiB, not after
                // buffering the whole stream.
                while (true) {
                    val read = stream.read(buf)
                    if (read < 0) break
                    size += read
                    require(size <= 24 * 1024 * 1024) { "Файл должен быть не больше 24 МБ" }
                    out.write(buf, 0, read)
                }
                out.toByteArray()
            }
            // The total is checked only after a file is fully read. With three 22 MiB files, the
            // third brings the total to 66 MiB, which is over the 62,914,560-byte cap, so the call
            // fails after reading it and sends nothing.
            total += bytes.size
            require(total <= 60L * 1024 * 1024) { "Общий размер вложений — не более 60 МБ" }
            val type = host.context.contentResolver.getType(uri) ?: "application/octet-stream"
            builder.addFormDataPart("attachments", fileName, bytes.toRequestBody(type.toMediaTypeOrNull()))
        }
        val client = host.apiClient
        val request = Request.Builder().apply {
            url(client.resolveUrl(path))
            method("POST", builder.build())
        }.build()
        // use closes the response whether the method returns the JSON or throws.
        return client.sendRequest(request).use { response ->
            val body = response.body?.string()
            // A missing or non-JSON body yields null rather than a parse exception, so it falls
            // through to the ApiException below.
            val json = runCatching { JSONObject(body.orEmpty()) }.getOrNull()
            // The error text is built from the reply's "message" and "error" fields and the status
            // code, using empty strings when the body did not parse.
            if (!response.isSuccessful || json == null || !json.optBoolean("ok")) throw ApiException(response.code, AppViewUtils.localizeErrorMessage(json?.optString("message").orEmpty(), response.code, json?.optString("error").orEmpty()))
            json
        }
    }
}
