/*
 * Once a second while the scope is active, this writes to the call state the seconds elapsed since
 * lastChangeTime on the elapsedRealtime clock.
 */
package app.call2

import android.os.SystemClock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive

internal suspend fun runCallDurationUpdater(scope: CoroutineScope, manager: CallController) {
    while (scope.isActive) {
        val lastChange = manager.lastChangeTime
        // 0 means no start time, so seconds keep their value; 12,500 ms elapsed gives 12.
        if (lastChange > 0) {
            val state = manager.stateFlow
            state.update { current ->
                current.copy(seconds = ((SystemClock.elapsedRealtime() - lastChange) / 1000).toInt())
            }
        }
        delay(1_000)
    }
}
