/*
 * Applies a saved settings payload to the application cache and reapplies the dark theme through
 * the controller, but only when the cache reports a change.
 */
package app.ui2

import app.push.ResourceHelper
import app.toast.ErrorToast
import org.json.JSONObject
import ru.elmelia.nativeapp.BlypApplication
import java.util.concurrent.CancellationException

class SavedFileJob(
    private val controller: ResourceHelper,
    private val payload: JSONObject,
) {

    suspend fun invokeSuspend() {
        val activity = controller.first as ru.elmelia.nativeapp.MainActivity
        try {
            val changed = (activity.application as BlypApplication)
                .cache.applySettings(payload)
            if (changed) {
                controller.applyDarkTheme()
            }
        }
        catch (exc: Exception) {
            // Cancellation is rethrown; any other failure shows a fixed error toast.
            if (exc is CancellationException)
                throw exc
            ErrorToast(
                1,
                activity,
                "Не удалось загрузить сохранённый фон"
            ).show()
        }
    }
}
