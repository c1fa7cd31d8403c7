/*
 * Callable wrapper that refreshes wallpapers through its WallpaperRepository.
 */
package app.ui2

class RecorderCoroutine(private val owner: WallpaperRepository) {

    suspend operator fun invoke() {
        owner.refreshWallpapers()
    }
}
