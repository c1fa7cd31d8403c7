/*
 * Holds the proximity wake lock of a call: the power manager of the context and a lock that is
 * created on first use (by the kind-4 TaskDispatcher: PROXIMITY_SCREEN_OFF, not reference
 * counted) and never acquired here. CallController acquires it during an earpiece audio call and
 * releases it otherwise.
 */
package app.call

import android.content.Context
import android.os.PowerManager
import app.elmelia.core.TaskDispatcher

class PowerLockHelper(context: Context) {
    val powerManager: PowerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager

    @Suppress("UNCHECKED_CAST")
    val wakeLock: Lazy<PowerManager.WakeLock> = lazy(TaskDispatcher(4, this) as () -> PowerManager.WakeLock)

    /** True only once the lock exists and is held. */
    fun isHeld(): Boolean = wakeLock.isInitialized() && wakeLock.value.isHeld
}
