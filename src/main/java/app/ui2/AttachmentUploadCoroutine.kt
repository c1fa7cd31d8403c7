/*
 * Uploads a recorded file to the chat as a voice attachment with its duration and JSON waveform,
 * reading the whole file into memory.
 */
package app.ui2

import java.io.File
import org.json.JSONArray

suspend fun attachmentUploadCoroutine(
    owner: VoiceRecordPanel,
    file: File,
    duration: Long,
    waveform: List<Float>
) {
    owner.activity.viewModel.repository.api.uploadMultipart(
        "/api/v1/chats/${owner.inputLayoutId}/attachments",
        mapOf("voice" to "1", "duration_ms" to duration.toString(), "waveform" to JSONArray(waveform).toString()),
        "file", file.name, file.readBytes(), "audio/mp4"
    )
}
