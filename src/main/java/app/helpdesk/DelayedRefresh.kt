/*
 * Waits 500 ms, then calls loadDraftInBackground on the given store.
 */
package app.helpdesk

import kotlinx.coroutines.delay

class DelayedRefresh(private val parent: ChatDraftStore) {
    suspend fun run() {
        delay(500)
        parent.loadDraftInBackground()
    }
}
