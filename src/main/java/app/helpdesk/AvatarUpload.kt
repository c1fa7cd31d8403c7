/*
 * Uploads a photo from a content URI as the current user's avatar, with no extra form fields. The
 * upload's own response is ignored, and the result is a fresh fetch of the current user, so
 * callers receive the updated profile.
 */
package app.helpdesk

import android.net.Uri

internal class AvatarUpload(
    private val repository: ApiRepository,
    private val uri: Uri,
) {
    suspend fun perform(): Any? {
        val bytes = repository.context.contentResolver.openInputStream(uri).use { input ->
            input ?: error("Не удалось открыть фото")
            ApiRepository.readPhotoBytes(repository, input)
        }
        repository.api.uploadMultipart(
            "/api/v1/me/avatar",
            emptyMap(),
            "avatar",
            "avatar.jpg",
            bytes,
            repository.context.contentResolver.getType(uri) ?: "image/jpeg",
        )
        // The fetch runs only after the upload returns, so a failed upload throws before any
        // refresh.
        return repository.fetchCurrentUser()
    }
}
