/*
 * Signs in on the IO dispatcher, stores the returned account in the view model state and reports
 * the outcome through onResult, where null means success and a string is the error to show.
 */
package app.mail

import app.helpdesk.Account
import app.helpdesk.ApiException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import java.io.IOException

class LoginFlow(
    private val viewModel: MainViewModel,
    private val onResult: (String?) -> Unit,
    private val login: String,
    private val password: String,
    private val deviceName: String,
    private val deviceId: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val connection = viewModel.notifications
        val state = viewModel.state
        try {
            // The result is cast to Account, so any other return value throws ClassCastException
            // and takes the error branch.
            val account = withContext(Dispatchers.IO) { LoginRequest(viewModel,login,password,deviceName,deviceId).invoke() } as Account
            viewModel.syncApi()

            state.update { it.copy(account = account, busy = false) }
            onResult(null)
        } catch (error: Exception) {
            // Cancellation is rethrown so the coroutine stops instead of reporting a login error.
            if (error is CancellationException) throw error
            state.update { it.copy(busy = false) }
            if (error is ApiException && error.statusCode == 401) viewModel.handleUnauthorized()
            // Network failures that are not API errors get a fixed message about checking the new
            // password; others go through errorMessage.
            onResult(
                if (error is IOException && error !is ApiException) {
                    "Связь прервалась. Проверьте вход с новым паролем перед повтором."
                } else {
                    viewModel.errorMessage(error)
                }
            )
        } finally {
            // Runs on every outcome: a signed-in account brings the connection and data up to date
            if (state.value.account != null) {
                viewModel.syncApi()
                connection.setActive(viewModel.active)
                viewModel.refresh()
            }
        }
    }
}
