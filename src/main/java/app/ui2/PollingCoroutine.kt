/*
 * Refreshes wallpapers every five seconds until the scope is cancelled or syncing is disabled.
 */
package app.ui2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

suspend fun pollingCoroutine(scope: CoroutineScope, poller: WallpaperRepository) {
    while (scope.isActive && poller.syncEnabled) {
        poller.refreshWallpapers()
        delay(5_000)
    }
}
