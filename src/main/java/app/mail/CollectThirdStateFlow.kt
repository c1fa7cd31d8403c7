/*
 * Follows the call state: a mode-1 CallStateHandler drops the show-over-lock-screen flag once no
 * call is active or ringing, and runActivityStarter drives the call dialog and the minimized call
 * chip. Runs on the activity's lifecycle scope until the activity is destroyed.
 */
package app.mail

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.elmelia.nativeapp.MainActivity
import kotlin.coroutines.Continuation

class CollectThirdStateFlow(
    private val activity: MainActivity,
    continuation: Continuation<*>? = null,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        scope.launch { activity.getCallManager().stateFlow.collect(CallStateHandler(activity, 1)) }
        runActivityStarter(activity)
    }
}
