/*
 * Wraps the document previews and the mode-2 employee sections in lambdas, so neither request
 * starts until the repository's syncStep invokes it.
 */
package app.ui2

import app.helpdesk.Account
import app.helpdesk.ApiClient
import app.ui2.EmployeeHomeView as KnowledgeRepository
import kotlinx.coroutines.CoroutineScope

class DocumentSyncRunner(private val repo: KnowledgeRepository, private val client: ApiClient, private val account: Account) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val fetch1: suspend () -> Any = { KnowledgeListLoader(client, 1).invoke() }
        val fetch2 = EmployeeSectionLoader(repo, client, account, 2)
        repo.syncStep(fetch1, fetch2)
    }
}
