/*
 * Waits for the session of target and applies it, passing callId 0.
 */
package app.call2

import app.call.CallManager
import kotlinx.coroutines.CoroutineScope

class CallMonitor(val manager: CallController, val target: CallManager) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = manager.refreshCall(target, 0)
}
