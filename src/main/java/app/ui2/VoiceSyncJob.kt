/*
 * Starts a session from the draft repository, creates an employee section loader for the sender,
 * and then passes both results to the sender's safeInvoke.
 */
package app.ui2

import app.helpdesk.Account
import app.helpdesk.ApiClient
import app.helpdesk.ApiRepository
import app.mail.InitSessionSuspend
import kotlinx.coroutines.CoroutineScope

class VoiceSyncJob(
    private val session: Account,
    private val draft: ApiRepository,
    private val api: ApiClient,
    private val sender: EmployeeHomeView
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val draftReport = InitSessionSuspend(1, draft)
        val result = EmployeeSectionLoader(
            sender,
            api,
            session,
            0
        )
        sender.safeInvoke(draftReport, result)
    }
}
