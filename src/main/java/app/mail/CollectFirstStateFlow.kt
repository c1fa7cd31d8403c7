/*
 * Feeds every app state the view model publishes into a mode-2 CallStateHandler, which makes the
 * activity update its screen. Runs on the activity's lifecycle scope until the activity is
 * destroyed.
 */
package app.mail

import kotlinx.coroutines.CoroutineScope
import ru.elmelia.nativeapp.MainActivity
import kotlin.coroutines.Continuation

class CollectFirstStateFlow(
    private val activity: MainActivity,
    continuation: Continuation<*>? = null,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        activity.viewModel.state.collect(CallStateHandler(activity, 2))
    }
}
