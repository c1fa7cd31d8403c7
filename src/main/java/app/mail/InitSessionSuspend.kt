/*
 * Kind 0 returns Unit after its logout and reset run in order, so a failing logout leaves state
 * unreset; any other kind casts session to an ApiRepository and returns its ticket options.
 */
package app.mail

import app.helpdesk.ApiRepository
import app.helpdesk.LogoutFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InitSessionSuspend(
    private val kind: Int,
    private val session: Any,
) : suspend () -> Any {
    override suspend fun invoke(): Any = when (kind) {
        // runs the logout on IO, then resets the view model state on the main thread
        0 -> {
            val viewModel = session as MainViewModel
            val repository = viewModel.repository
            withContext(Dispatchers.IO) {
                LogoutFlow(repository).invoke()
            }
            withContext(Dispatchers.Main) {
                ResetStateCoroutine(viewModel, null).invoke(this, null)
            }
            Unit
        }
        else -> (session as ApiRepository).getTicketOptions()
    }
}
