/*
 * Plays a repeating supervisory ringtone on the voice-call stream for as long as the given scope
 * stays active.
 */
package app.call2

import android.media.AudioManager
import android.media.ToneGenerator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class BeepLoop(
    private val manager: CallController,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // If creation fails, the generator stays null and the loop keeps cycling silently.
        manager.tone = try { ToneGenerator(AudioManager.STREAM_VOICE_CALL, 45) } catch (_: Throwable) { null }
        while (scope.isActive) {
            manager.tone?.startTone(ToneGenerator.TONE_SUP_RINGTONE, 1400)
            // startTone does not block, so a 1400 ms tone starts about every 4 s.
            delay(4_000)
        }
    }
}
