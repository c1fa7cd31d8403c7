/*
 * For each id, a "read" action marks the chat read; any other action is set with the force flag.
 */
package app.mail

suspend fun syncItemStates(
    ids: List<Int>,
    action: String,
    viewModel: MainViewModel,
    force: Boolean
) {
    for (id in ids.distinct()) {
        if (action == "read") {
            viewModel.repository.markChatRead(id)
        } else {
            viewModel.repository.setChatAction(id, action, force)
        }
    }
}
