/*
 * Uploads a recorded voice file with a shortened waveform preview. On success it deletes the file
 * and refreshes the view model. Any failure other than cancellation shows a dialog that either
 * deletes the recording or queues it again through the host with the full original samples.
 */
package app.ui2

import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VoiceUploader(
    private val timestamp: Long,
    private val file: File,
    private val samples: List<Float>,
    private val host: VoiceRecordPanel
) {
    suspend operator fun invoke() {
        try {
            // Downsample the waveform to at most 120 points.
            val previewSamples = if (samples.size <= 120) {
                samples
            } else {
                (0 until 120).map { index -> samples[(samples.size - 1) * index / 119] }
            }
            val attachment = suspend {
                attachmentUploadCoroutine(host, file, timestamp, previewSamples)
            }
            withContext(Dispatchers.IO) {
                attachment.invoke()
            }
            file.delete()
            host.activity.viewModel.refresh()
        } catch (error: Exception) {
            // Cancellation is rethrown so the coroutine stops without showing the dialog.
            if (error is CancellationException) throw error
            // Keep the recording and let the user delete it or retry.
            DialogBuilder(host.activity).apply {
                title("Голосовое не отправлено")
                message =
                    "Запись сохранена. При обрыве связи проверьте чат перед повторной отправкой."
                setNegativeButton("Удалить запись") { _, _ ->
                    file.delete()
                }
                setPositiveButton("Повторить") { _, _ ->
                    host.queueFinalUpload(file, timestamp, samples)
                }
            }.show()
        }
    }

}
