/*
 * Runs DeclineCall for a broadcast receiver's pending result and stops it after eight seconds.
 */
package push

import android.content.BroadcastReceiver
import android.content.Context
import kotlinx.coroutines.withTimeout

internal suspend fun DeclineCallReceiverJob(
    result: BroadcastReceiver.PendingResult,
    context: Context,
    owner: String,
    callId: Int
) {
    try {
        withTimeout(8_000) { DeclineCall(context, owner, callId) }
    } catch (exception: Exception) {
        // Failures are ignored; the broadcast is finished either way.
    } finally {
        // finish runs in finally, so the broadcast is released even after a timeout or a failure.
        result.finish()
    }
}
