/*
 * Fetches ticket options and opens the ticket form, but only if nothing moved on meanwhile: the
 * API client, current screen and route must still match those captured, compared by identity for
 * client and screen.
 */
package app.mail

import app.helpdesk.ApiClient
import app.helpdesk.ApiException
import app.helpdesk.TicketQuickAction
import app.ui2.PanelContent
import app.toast.ErrorToast
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import ru.elmelia.nativeapp.MainActivity

class OpenFormSuspend(
    private val activity: MainActivity,
    private val chat: ApiClient,
    private val screen: PanelContent?,
    private val state: AppState,
    private val form: TicketQuickAction?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Captured before the suspending fetch so it can be compared once the fetch returns.
        val route = state.route
        try {
            val options = activity.viewModel.repository.getTicketOptions()
            // only show the form if the user is still on the same client, screen and route
            if (activity.viewModel.repository.api === chat &&
                activity.currentScreen === screen &&
                activity.viewModel.uiState.value.route == route &&
                !activity.viewModel.uiState.value.busy
            ) {
                activity.showTicketFormDialog(options, form)
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (activity.viewModel.repository.api === chat &&
                activity.currentScreen === screen &&
                activity.viewModel.uiState.value.route == route
            ) {
                // A 401 refreshes the view model instead of showing a toast; once the context has
                // changed, errors are dropped silently.
                if (e is ApiException && e.statusCode == 401) {
                    activity.viewModel.refresh()
                } else {
                    ErrorToast(1, activity, "Не удалось открыть форму заявки. Попробуйте ещё раз.").show()
                }
            }
        }
    }
}
