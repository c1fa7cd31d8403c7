/*
 * Downloads the controller's file on the IO dispatcher, then opens it through the activity. A
 * failure shows an error toast with the exception message or a fixed fallback. The finally block
 * restores the play button on every path, including cancellation.
 */
package app.ui2

import app.helpdesk.ExportDownloader
import app.toast.ErrorToast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

class VideoDownloadJob(
    private val controller: VideoPreviewView,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            try {
                val file = withContext(Dispatchers.IO) {
                    ExportDownloader(
                        controller.activity.viewModel.repository,
                        controller.file
                    ).download()
                }
                controller.activity.openDownloadedFile(controller.file, file)
            } catch (exc: Exception) {
                // Cancellation is rethrown so the coroutine ends without an error toast.
                if (exc is CancellationException) {
                    throw exc
                }
                ErrorToast(
                    0,
                    controller.activity,
                    exc.message ?: "Не удалось загрузить видео"
                ).show()
            }
        }
        finally {
            controller.showPlayButton()
        }
    }
}
