/*
 * Applies a wallpaper choice from the profile screen. Value 0 bumps the wallpaper version and
 * stores the photo mode directly. Other values go through selectWallpaper. Any failure other than
 * cancellation shows an error toast.
 */
package app.ui2

import app.push.ResourceHelper
import app.toast.ErrorToast
import kotlinx.coroutines.CoroutineScope
import ru.elmelia.nativeapp.MainActivity
import java.util.concurrent.CancellationException

class WallpaperJob(
    val value: Int,
    val viewModel: WallpaperRepository,
    val host: ResourceHelper,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = wallpaperJob(value)
}

private suspend fun WallpaperJob.wallpaperJob(value: Int) {
    try {
        if (value == 0) {
            viewModel.changes.tryEmit(Unit)
            viewModel.wallpaperPrefs.edit().putString("wallpaper", "photo").apply()
            host.applyDarkTheme()
        } else if (viewModel.selectWallpaper(value)) {
            host.applyDarkTheme()
        }
    } catch (error: Exception) {
        if (error is CancellationException) throw error
        val activity = host.first as MainActivity
        ErrorToast(1, activity, error.message ?: "Не удалось выбрать фото").show()
    }
}
