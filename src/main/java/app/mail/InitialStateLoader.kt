/*
 * Passes each new value of the flow built from readonlyState to onStateChanged, skipping
 * consecutive duplicates.
 */
package app.mail

import kotlinx.coroutines.flow.distinctUntilChanged

class InitialStateLoader(
    private val viewModel: MainViewModel
) {
    suspend operator fun invoke() {
        createStateFlow(viewModel.readonlyState).distinctUntilChanged().collect { viewModel.onStateChanged(it) }
    }
}
