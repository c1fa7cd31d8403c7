/*
 * Fetches a photo via chatRef and returns its bytes, rejecting failed responses and bodies over 6
 * MiB.
 */
package app.ui2

import app.helpdesk.ApiClient
import app.helpdesk.ApiException
import okhttp3.Request as PhotoFile

suspend fun loadPhotoBytes(chatRef: ApiClient, photo: PhotoFile): ByteArray =
    chatRef.sendRequest(photo).use { response ->
        if (!response.isSuccessful) {
            throw ApiException("Фон недоступен", response.code, "")
        }
        val source = requireNotNull(response.body).source()
        // Buffers at most one byte past the limit, so an oversized body is caught without reading
        // it all.
        source.request(6_291_457L)
        if (source.buffer.size > 6_291_456L) {
            throw IllegalArgumentException("Фото слишком большое")
        }
        source.readByteArray()
    }
