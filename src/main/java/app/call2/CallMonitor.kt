/*
 * Waits for the session of target and applies it, passing callId 0.
 */
package app.call2

import app.call.CallManager

internal suspend fun runCallMonitor(manager: CallController, target: CallManager) {
    manager.awaitSessionAndApply(target = target, callId = 0)
}
