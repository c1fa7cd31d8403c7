/*
 * Applies a wallpaper choice from the profile screen. Value 0 bumps the wallpaper version and
 * stores the photo mode directly. Other values go through selectWallpaper. Any failure other than
 * cancellation shows an error toast.
 */
package app.ui2

import app.review.ErrorToast
import ru.elmelia.nativeapp.MainActivity
import java.util.concurrent.CancellationException

private suspend fun ProfileFragment.wallpaperJob(value: Int) {
    try {
        if (value == 0) {
            viewModel.wallpaperVersion++
            viewModel.preferences.edit().putString("wallpaper", "photo").apply()
            onBackPressed()
        } else if (viewModel.selectWallpaper(value)) {
            onBackPressed()
        }
    } catch (error: Exception) {
        if (error is CancellationException) throw error
        val activity = hostActivity as MainActivity
        ErrorToast(1, activity, error.message ?: "Не удалось выбрать фото").show()
    }
}
