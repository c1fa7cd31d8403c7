/*
 * Thin suspend wrappers that forward a chat action, or a message pin scoped to the route's id, to
 * the API.
 */
package app.mail

import kotlin.coroutines.Continuation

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
    viewModel.repository.pinMessage(route.id, messageId, !pinned)
}

/**
 * runChatAction as a block for MainViewModel.runAction (the chat-info mute toggle). Callers pass
 * null for the completion, as for a block that has not been started yet.
 */
class ItemActionCoroutine(
    private val viewModel: MainViewModel,
    private val chatId: Int,
    private val action: String,
    private val value: Boolean,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend () -> Unit {
    override suspend fun invoke() = runChatAction(viewModel, chatId, action, value)
}
