/*
 * Passes each new route of the view model's state to a kind-1 ChatEventHandler (onRouteChanged),
 * skipping consecutive duplicates.
 */
package app.mail

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

class InitialStateLoader(
    private val viewModel: MainViewModel
) {
    suspend operator fun invoke() {
        viewModel.uiState.map { it.route }.distinctUntilChanged().collect(ChatEventHandler(viewModel, 1))
    }
}
