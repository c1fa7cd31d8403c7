/*
 * Runs after the chat backgrounds were switched to another account: the account's photo list is
 * reloaded, and a photo background chosen on the server whose file is not here yet is downloaded.
 * Work started before a later switch stores nothing, and failures are left to the periodic sync.
 */
package ui

import app.ui2.WallpaperRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

class BackgroundSyncTask(
    private val backgrounds: WallpaperRepository,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val generation = backgrounds.generation
        try {
            backgrounds.refreshWallpapers()
            val prefs = backgrounds.wallpaperPrefs
            val photoId = prefs.getInt("wallpaper_id", 0)
            if (prefs.getString("wallpaper", "plain") == "photo" && photoId > 0 && !backgrounds.currentFile.exists()) {
                backgrounds.downloadFile(null, photoId, generation)
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
        }
    }
}
