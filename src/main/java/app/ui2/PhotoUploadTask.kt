/*
 * Reads the picked photo's bytes on the IO dispatcher, uploads them as a wallpaper for the given
 * client, and reports the result with a toast.
 */
package app.ui2

import android.net.Uri
import app.helpdesk.ApiClient
import app.push.ResourceHelper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.elmelia.nativeapp.MainActivity
import app.toast.ErrorToast

class PhotoUploadTask(
    private val uploader: WallpaperRepository,
    private val session: ApiClient,
    private val host: ResourceHelper,
    private val photoUri: Uri
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = run()

    private suspend fun run() {
        val activity = host.first as MainActivity
        try {
            // A result that is not a ByteArray fails the cast and is reported through the failure
            // toast.
            @Suppress("UNCHECKED_CAST")
            val dataOnly = withContext(Dispatchers.IO, PhotoLoader(host, photoUri, null) as suspend CoroutineScope.() -> Any?) as ByteArray
            uploader.uploadWallpaper(session, dataOnly)

            // Shown only after the upload returns without throwing.
            ErrorToast(
                0,
                activity,
                "Фото добавлено"
            ).show()
        } catch (e: Exception) {
            // Cancellation is rethrown, so a cancelled upload shows no toast; the fallback text
            // covers exceptions without a message.
            if (e is CancellationException) throw e
            ErrorToast(
                1,
                activity,
                e.message ?: "Не удалось добавить фото"
            ).show()
        }
    }
}
