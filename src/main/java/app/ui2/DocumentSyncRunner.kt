/*
 * Wraps the document previews and the mode-2 employee sections in lambdas, so neither request
 * starts until the repository's syncStep invokes it.
 */
package app.ui2

import app.helpdesk.Account
import app.helpdesk.ApiClient

class DocumentSyncRunner(private val repo: KnowledgeRepository, private val client: ApiClient, private val account: Account) {
    suspend operator fun invoke() {
        val fetch1: suspend () -> Any = { KnowledgeListLoader(client, 1).invoke() }
        val fetch2: suspend () -> List<SectionData> = { EmployeeSectionLoader(repo, client, account, 2).invoke() }
        repo.syncStep(fetch1, fetch2)
    }
}
