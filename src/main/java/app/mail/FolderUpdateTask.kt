/*
 * Changes chat folders from the chat list: every folder name in folders gets its chat ids added,
 * or removed again when general is set (the chats go back to the general list only).
 */
package app.mail

class FolderUpdateTask(
    private val viewModel: MainViewModel,
    private val folders: Map<*, *>,
    private val general: Boolean,
) : suspend () -> Unit {

    override suspend fun invoke() {
        for ((name, ids) in folders) {
            val chatIds = (ids as? Iterable<*>)?.filterIsInstance<Int>() ?: continue
            ChatApiSuspend(1, viewModel, name as String, chatIds, general)()
        }
    }
}
