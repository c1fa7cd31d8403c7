/*
 * Reads a photo from a content URI and uploads it as the "avatar" part of a multipart request to
 * the group-update endpoint of the given chat, along with the other fields. It returns the upload
 * call's result unchanged.
 */
package app.helpdesk

import android.net.Uri

internal class ChatAvatarUpload(
    private val repository: ApiRepository,
    private val uri: Uri,
    private val chatId: Int,
    private val fields: Map<String, String>,
) {
    suspend fun upload(): Any? {
        val bytes = repository.context.contentResolver.openInputStream(uri).use { input ->
            input ?: error("Не удалось открыть фото")
            ApiRepository.readPhotoBytes(repository, input)
        }
        return repository.api.uploadMultipart(
            "/api/v1/chats/$chatId/group-update",
            fields,
            "avatar",
            "avatar.jpg",
            bytes,
            repository.context.contentResolver.getType(uri) ?: "image/jpeg",
        )
    }
}
