/*
 * Joins the audio segments into outputRef's file, which must be set before the call.
 */
package app.ui2

import app.messaging.util.CommonUtils
import java.io.File
import kotlin.jvm.internal.Ref

internal suspend fun VoiceRecordPanel.`QueueFileSuspend`(
    segments: List<File>,
    outputRef: Ref.ObjectRef<File?>,
) {
    CommonUtils.concatAudioFiles(
        segments,
        outputRef.element!!,
    )
}
