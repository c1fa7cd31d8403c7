/*
 * Sends a reply draft to a path: as a JSON request when there are no attachments, otherwise as a
 * multipart form with the same text fields plus every attachment read fully into memory. The api
 * connection is captured once and reused for the request, so a connection swap during reading
 * aborts the send.
 */
package app.helpdesk

import java.io.ByteArrayOutputStream
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

suspend fun sendReply(
    env: ApiRepository,
    draft: MailReplyDraft,
    key: String?,
    path: String,
): JSONObject {
    // Captured before any file is read and compared again before the request is built.
    val connection = env.api
    // A linked map keeps the form parts in this insertion order.
    val fields =
        linkedMapOf(
            "to" to draft.to,
            "cc" to draft.cc,
            "subject" to draft.subject,
            "body" to draft.body,
        )
    if (key != null) fields["key"] = key
    @Suppress("UNCHECKED_CAST")
    val files = draft.files as List<MailDraftFile>
    if (files.isEmpty()) return connection.request(path, JSONObject(fields.toMap()))
    // The count limit is checked before any file is opened, so thirteen files fail without reading
    // anything.
    if (files.size > 12) throw IllegalArgumentException("Можно прикрепить до 12 файлов")
    val builder =
        MultipartBody.Builder().apply {
            setType(MultipartBody.FORM)
            fields.forEach { (name, value) -> addFormDataPart(name, value) }
            // Total size budget shared by all attachments
            var remaining = 20 * 1024 * 1024
            files.forEach { item ->
                val input =
                    env.context.contentResolver.openInputStream(item.uri)
                        ?: error("Не удалось открыть «${item.name}». Прикрепите файл заново.")
                val bytes =
                    input.use { source ->
                        val output = ByteArrayOutputStream()
                        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                        while (true) {
                            val count = source.read(buffer)
                            if (count == -1) break
                            // The budget spans all files: after a 15 MiB file, a second may add
                            // only 5 MiB before the send throws, even mid-file.
                            if (count > remaining) throw IllegalArgumentException("Общий размер вложений превышает 20 МБ")
                            output.write(buffer, 0, count)
                            remaining -= count
                        }
                        output.toByteArray()
                    }
                // Zero-byte files are rejected after reading, though they use no budget.
                if (bytes.isEmpty()) throw IllegalArgumentException("Файл «${item.name}» пуст")
                val body = bytes.toRequestBody((env.context.contentResolver.getType(item.uri) ?: "").toMediaTypeOrNull())
                addFormDataPart("files", item.name, body)
            }
        }
    // Aborts if the repository's api was replaced while attachments were being read.
    if (env.api != connection) error("Сеанс изменился. Откройте почту заново.")
    val multipart = builder.build()
    val request = Request.Builder().url(connection.resolveUrl(path)).post(multipart).build()
    return connection.executeJson(request)
}
