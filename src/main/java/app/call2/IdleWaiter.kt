/*
 * Suspends the caller and never returns until its coroutine is cancelled.
 */
package app.call2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation

class IdleWaiter : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        awaitCancellation()
    }
}
