/*
 * Wraps the article previews and the mode-1 employee sections in lambdas, so neither request
 * starts until the repository's syncStep invokes it.
 */
package app.ui2

import app.helpdesk.Account
import app.helpdesk.ApiClient
import app.ui2.EmployeeHomeView as KnowledgeRepository
import kotlinx.coroutines.CoroutineScope

class KnowledgeSyncRunner(private val repo: KnowledgeRepository, private val client: ApiClient, private val account: Account) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val fetch1: suspend () -> Any = { KnowledgeListLoader(client, 0).invoke() }
        val fetch2 = EmployeeSectionLoader(repo, client, account, 1)
        repo.syncStep(fetch1, fetch2)
    }
}
