/*
 * Uploads a photo and returns the positive id the server assigns, closing the response via use.
 */
package app.ui2

import app.helpdesk.ApiClient
import app.helpdesk.ApiException
import okhttp3.Request
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

internal fun photoUploadCoroutine(apiClient: ApiClient, photoFile: Request): suspend CoroutineScope.() -> Int = {
        apiClient.sendRequest(photoFile).use { upload ->
            val response = runCatching { JSONObject(upload.body?.string().orEmpty()) }.getOrNull()
            // optString yields an empty string for a missing key, so the fallback text appears
            // only when the body isn't valid JSON.
            if (!upload.isSuccessful) throw ApiException(response?.optString("error") ?: "Не удалось добавить фото", upload.code, "")
            // A success without JSON, id or a positive id throws.
            requireNotNull(response).getInt("id").also { require(it > 0) }
        }
    }
