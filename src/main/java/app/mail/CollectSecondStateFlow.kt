/*
 * Feeds every notification state into a mode-3 CallStateHandler, which rebuilds the notification
 * panel and the bell badge. Runs on the activity's lifecycle scope until the activity is
 * destroyed.
 */
package app.mail

import kotlinx.coroutines.CoroutineScope
import ru.elmelia.nativeapp.MainActivity
import kotlin.coroutines.Continuation

class CollectSecondStateFlow(
    private val activity: MainActivity,
    continuation: Continuation<*>? = null,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        activity.viewModel.notifications.stateFlow.collect(CallStateHandler(activity, 3))
    }
}
