/*
 * Loads users, then reloads them every 15 seconds while the dialog shows and the coroutine stays
 * active.
 */
package app.ui2

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun NewMessagePage.`PollDialogSuspend`() {
    loadUsers()
    while (currentCoroutineContext().isActive && dialogFrame.isShowing) {
        delay(15_000L)
        loadUsers()
    }
}

/** Launch block of PollDialogSuspend for the new-message page. */
class PollDialogSuspend(private val page: NewMessagePage) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = page.`PollDialogSuspend`()
}
