/*
 * Forwards each connection client event to the view model until cancelled.
 */
package app.mail

class ConnectionStateCollector(
    private val viewModel: MainViewModel
) {
    suspend operator fun invoke() {
        viewModel.notifications.eventFlow.collect { event ->
            ChatEventHandler(viewModel, 0).emit(event)
        }
    }
}
