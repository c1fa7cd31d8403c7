/*
 * Suspends the caller and never returns until its coroutine is cancelled.
 */
package app.call2

import kotlinx.coroutines.awaitCancellation

internal class IdleWaiter {
    suspend fun waitIdle() {
        awaitCancellation()
    }
}
