/*
 * Opens a call: when the call manager accepts it, the activity may show over the lock screen and
 * an answer action checks call permissions; otherwise its call notification is marked closed.
 */
package app.mail

import ru.elmelia.nativeapp.MainActivity
import app.toast.ErrorToast
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope

class OpenCallSuspend(
    private val activity: MainActivity,
    private val callId: String,
    private val callKind: Int,
    private val action: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val accepted = activity.getCallManager().openIncomingCall(callKind, callId)
            if (accepted) {
                MainActivity.setShowOnLockScreen(activity, true)
                if (action == "answer") {
                    activity.joinCall()
                }
            } else {
                activity.getSessionManager().channel.markCall(callId, callKind, true)
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine can still be cancelled; any other failure
            // only shows a toast.
            if (e is CancellationException) throw e
            ErrorToast(1, activity, "Не удалось открыть звонок. Проверьте соединение.").show()
        }
    }
}
