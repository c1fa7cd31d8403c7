/*
 * Every five seconds this waits for and applies the session for target, until the scope ends or
 * the controller holds a different call record.
 */
package app.call2

import app.call.CallManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun runCallRetryLoop(
    scope: CoroutineScope,
    manager: CallController,
    target: CallManager,
) {
    while (scope.isActive) {
        // Identity check, so a replaced call record stops the loop even if it is equal.
        if (manager.callRecord !== target) break
        manager.awaitSessionAndApply(target = target, callId = 0)
        delay(5_000L)
    }
}
