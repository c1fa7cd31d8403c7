/*
 * Every five seconds this waits for and applies the session for target, until the scope ends or
 * the controller holds a different call record.
 */
package app.call2

import app.call.CallManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class CallRetryLoop(
    val manager: CallController,
    val target: CallManager,
) : suspend (CoroutineScope) -> Unit { override suspend fun invoke(scope: CoroutineScope) {
    while (scope.isActive) {
        // Identity check, so a replaced call record stops the loop even if it is equal.
        if (manager.callManager !== target) break
        manager.refreshCall(target, 0)
        delay(5_000L)
    }
}
}
