/*
 * Suspends until disconnectJob completes; cancelling the caller ends the wait, not the job.
 */
package app.call2

internal suspend fun runCallWaitForDisconnect(manager: CallController) {
    manager.sessionJob.join()
}
