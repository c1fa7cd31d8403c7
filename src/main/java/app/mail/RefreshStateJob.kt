/*
 * The view model's first load: restores the saved session while the starting screen shows. With no
 * saved session the sign-in screen follows. A restored account is stored, the notification store
 * and the chat drafts are pointed at it and the home page is loaded. A 401 means the saved session
 * is no longer valid and ends it; any other failure stays in restoreError, which the sign-in
 * screen shows with its retry.
 */
package app.mail

import app.helpdesk.ApiException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

class RefreshStateJob(
    private val viewModel: MainViewModel,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val state = viewModel.state
        state.update { it.copy(restoring = true, restoreError = null) }
        try {
            val account = withContext(Dispatchers.IO) { viewModel.repository.sync() }
            if (account == null) {
                state.value = AppState(restoring = false)
                return
            }
            state.update { it.copy(restoring = false, restoreError = null, account = account) }
            viewModel.syncApi()
            viewModel.selectDraftAccount()
            viewModel.refresh()
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (e is ApiException && e.statusCode == 401) {
                viewModel.endSession()
                return
            }
            state.update { it.copy(restoring = false, restoreError = viewModel.errorMessage(e)) }
        }
    }
}
