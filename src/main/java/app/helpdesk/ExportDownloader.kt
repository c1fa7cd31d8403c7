/*
 * Downloads the attachment described by storage into the app cache and returns the file. It first
 * deletes exports older than a day, then builds a unique name from a random UUID and a sanitised
 * attachment name. It resolves a streaming client and copies the response body under a 128 MiB
 * cap. Any failure deletes the partial file and rethrows.
 */
package app.helpdesk

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import okhttp3.Request

/**
 * Скачивает вложение во временный файл.
 */
class ExportDownloader(private val api: ApiRepository, private val storage: Attachment) {

    suspend operator fun invoke(): File = download()

    suspend fun download(): File {
        val dir = File(api.context.cacheDir, "exports").apply { mkdirs() }
        // Удаляем файлы старше суток
        dir.listFiles()?.let { files ->
            files.filter { System.currentTimeMillis() - it.lastModified() > 86_400_000L }
                .forEach { it.delete() }
        }

        // The UUID prefix keeps two downloads with the same name from colliding.
        val uuid = UUID.randomUUID()
        // Keeps only the last segment after either separator, turns anything other than letters,
        // digits, dot, underscore, space or hyphen into an underscore, and caps the result at 120
        // characters; for example a/b\r?p.pdf becomes r_p.pdf.
        val safeName = storage.name
            .substringAfterLast('/')
            .substringAfterLast('\\')
            .replace(Regex("[^\\p{L}\\p{N}._ -]"), "_")
            .take(120)
        val dest = File(dir, "${uuid}_$safeName")
        try {
            val streaming = api.api
            val request = Request.Builder()
                .url(streaming.resolveUrl(storage.url))
                .build()
            streaming.sendRequest(request).use { resp ->
                if (!resp.isSuccessful) throw ApiException("Не удалось загрузить файл", resp.code, "")
                val body = resp.body ?: throw IOException("Пустой файл")
                // contentLength is -1 when the length is unknown, so this check passes and the
                // loop below enforces the same limit.
                if (body.contentLength() > 128L * 1024 * 1024) {
                    throw IllegalArgumentException("Файл слишком большой")
                }

                body.byteStream().use { input ->
                    FileOutputStream(dest).use { output ->
                        val buffer = ByteArray(8 * 1024)
                        var totalRead = 0L
                        var read: Int
                        // read returns -1 at end of stream; the total is checked before each
                        // write, so no bytes past the limit reach the file.
                        while (input.read(buffer).also { read = it } >= 0) {
                            totalRead += read
                            if (totalRead > 128L * 1024 * 1024) {
                                throw IllegalArgumentException("Файл слишком большой")
                            }
                            output.write(buffer, 0, read)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Covers every failure, including HTTP errors and the size limit, so no partial file
            // stays behind; the caller still gets the original exception.
            dest.delete()
            throw e
        }
        return dest
    }

}
