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
    for (id in b4.i_2.e0(ids)) {
        if (action == "read") {
            viewModel.api.markChatRead(id)
        } else {
            viewModel.api.setChatAction(id, action, force)
        }
    }
}
