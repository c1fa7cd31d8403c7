/*
 * Thin suspend wrappers that forward a chat action, or a message pin scoped to the route's id, to
 * the API.
 */
package app.mail

suspend fun runChatAction(
    viewModel: MainViewModel,
    chatId: Int,
    action: String,
    value: Boolean
) {
    viewModel.repository.setChatAction(chatId, action, value)
}

suspend fun runPinMessage(
    viewModel: MainViewModel,
    messageId: Int,
    route: Route,
    pinned: Boolean
) {
    viewModel.repository.pinMessage(route.id, messageId, pinned)
}
