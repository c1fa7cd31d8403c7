/*
 * Suspends while the repository reached through the session's activity refreshes.
 */
package app.ui2

class TicketRefreshJob(private val screen: BrowserSession) {
    suspend fun run() = screen.activity.viewModel.repository.refresh()
}
