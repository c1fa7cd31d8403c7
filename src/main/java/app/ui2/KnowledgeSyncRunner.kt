/*
 * Wraps the article previews and the mode-1 employee sections in lambdas, so neither request
 * starts until the repository's syncStep invokes it.
 */
package app.ui2

import app.helpdesk.Account
import app.helpdesk.ApiClient

class KnowledgeSyncRunner(private val repo: KnowledgeRepository, private val client: ApiClient, private val account: Account) {
    suspend operator fun invoke() {
        val fetch1: suspend () -> Any = { KnowledgeListLoader(client, 0).invoke() }
        val fetch2: suspend () -> List<SectionData> = { EmployeeSectionLoader(repo, client, account, 1).invoke() }
        repo.syncStep(fetch1, fetch2)
    }
}
