/*
 * Joins the final audio inputs into a temp .m4a file on the IO dispatcher, then sends it if the
 * session is still current. Any failure deletes the partial file and restores the send controls
 * with a retry toast.
 */
package app.ui2

import app.messaging.util.CommonUtils
import app.toast.ErrorToast
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

internal suspend fun VoiceRecordPanel.`VoiceRecordSuspend`(
    sessionId: Int,
    startedAt: Long,
    segments: List<File>,
    finalInputs: List<File>,
) {
    var outputFile: File? = null
    try {
        outputFile = File.createTempFile("voice-send-", ".m4a", activity.cacheDir)
        withContext(Dispatchers.IO) {
            CommonUtils.concatAudioFiles(finalInputs, outputFile!!)
        }
        currentCoroutineContext().ensureActive()
        // A different generation means this session was replaced during the join, so the result is
        // thrown away.
        if (sessionId != generation) {
            outputFile.delete()
            return
        }
        segmentFiles.forEach { it.delete() }
        segmentFiles.clear()
        val voiceFile = outputFile
        // Clearing the local hands the file to sendVoiceMessage, so a later exception won't delete
        // it in the catch.
        outputFile = null
        restoreInputLayout()
        sendVoiceMessage(voiceFile, startedAt, amplitudes.toList())
    } catch (e: Exception) {
        outputFile?.delete()
        if (e is CancellationException) {
            throw e
        }
        if (sessionId != generation) {
            return
        }
        isSending = false
        sendButton.isEnabled = true
        cancelAction.text = "ОТМЕНА"
        micController.show()
        micController.setPaused(true)
        ErrorToast(1, activity, "Не удалось собрать запись. Можно повторить отправку").show()
    }
}
