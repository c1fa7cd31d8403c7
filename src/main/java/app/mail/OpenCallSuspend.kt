/*
 * Opens a call: when the call manager accepts it, the activity may show over the lock screen and
 * an answer action checks call permissions; otherwise the call router opens it.
 */
package app.mail

import ru.elmelia.nativeapp.MainActivity
import java.util.concurrent.CancellationException

class OpenCallSuspend(
    private val activity: MainActivity,
    private val callId: String,
    private val callKind: Int,
    private val action: String,
) {
    suspend operator fun invoke() {
        try {
            val accepted = activity.callManager.acceptIfOwner(callKind, callId)
            if (accepted) {
                MainActivity.setShowOverLockScreen(activity, true)
                if (action == "answer") {
                    activity.checkCallPermissions()
                }
            } else {
                activity.sessionManager.callRouter.openCall(callId, callKind, true)
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine can still be cancelled; any other failure
            // only shows a toast.
            if (e is CancellationException) throw e
            ErrorToast(1, activity, "Не удалось открыть звонок. Проверьте соединение.").show()
        }
    }
}
