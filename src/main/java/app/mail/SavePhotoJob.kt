/*
 * Saves a downloaded file to the place the user picked in the system "save as" screen: the copy
 * runs off the main thread, and a notice tells whether it worked.
 */
package app.mail

import android.net.Uri
import app.toast.ErrorToast
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.elmelia.nativeapp.MainActivity
import java.io.File

class SavePhotoJob(
    private val activity: MainActivity,
    private val uri: Uri,
    private val file: File,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            withContext(Dispatchers.IO) { CopyFileToUriContinuation(activity, uri, file, null).invoke(this, null) }
            ErrorToast(0, activity, "Файл сохранён").show()
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            ErrorToast(1, activity, "Не удалось сохранить файл").show()
        }
    }
}
