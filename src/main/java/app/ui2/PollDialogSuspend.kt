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
    while (currentCoroutineContext().isActive && dialog.isShowing) {
        delay(15_000L)
        loadUsers()
    }
}
