/*
 * Forwards each connection client event to the view model until cancelled.
 */
package app.mail

class ConnectionStateCollector(
    private val viewModel: MainViewModel
) {
    suspend operator fun invoke() {
        viewModel.connectionClient.events.collect { event ->
            viewModel.onConnectionEvent(event)
        }
    }
}
