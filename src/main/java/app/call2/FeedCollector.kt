/*
 * Collects the controller's state for as long as the controller's scope lives and re-evaluates
 * the proximity wake lock on every change.
 */
package app.call2

import kotlinx.coroutines.CoroutineScope

class FeedCollector(val owner: CallController) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = owner.stateFlow.collect { owner.updateWakeLock() }
}
