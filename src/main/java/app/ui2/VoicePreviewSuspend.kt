/*
 * Joins the final audio inputs into a temp preview file on the IO dispatcher. If the generation is
 * unchanged, it stores the file as previewFile and enables playback. Failures delete the partial
 * file and show a notice, and cancellation is rethrown.
 */
package app.ui2

import app.messaging.util.CommonUtils
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

internal suspend fun VoiceRecordPanel.`VoicePreviewSuspend`(
    sessionId: Int,
    finalInputs: List<File>,
) {
    var outputFile: File? = null
    try {
        outputFile = File.createTempFile("voice-preview-", ".m4a", activity.cacheDir)
        withContext(Dispatchers.IO) {
            CommonUtils.concatAudioFiles(finalInputs, outputFile!!)
        }
        currentCoroutineContext().ensureActive()
        if (sessionId != generation) {
            outputFile.delete()
            return
        }
        previewFile = outputFile
        // Nulling the local keeps the catch block from deleting the stored preview.
        outputFile = null
        previewPlayButton.isEnabled = true
    } catch (e: Exception) {
        outputFile?.delete()
        if (e is CancellationException) {
            throw e
        }
        previewTimeView.text = "Прослушивание недоступно · можно продолжить"
    }
}

/** Launch block of VoicePreviewSuspend for a paused recording. */
class VoicePreviewSuspend(
    private val panel: VoiceRecordPanel,
    private val sessionId: Int,
    private val finalInputs: List<File>,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = panel.`VoicePreviewSuspend`(sessionId, finalInputs)
}
