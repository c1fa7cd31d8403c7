/*
 * Delayed end of a message highlight on the chat screen (kind 5, posted 2.2 s after a jump): if
 * the highlighted message is still messageId, the highlight is cleared and its row rebound; a
 * later jump that moved the highlight elsewhere is left alone.
 */
package app.support

import app.ui2.ChatScreen

class ClearHighlightTask(private val screen: ChatScreen, private val messageId: Int, private val kind: Int) : Runnable {
    override fun run() {
        val adapter = screen.chatAdapter
        if (adapter.highlightedMessageId != messageId) {
            return
        }
        adapter.highlightedMessageId = 0
        val position = screen.messagesAdapter.currentList.indexOfFirst { it.id == messageId }
        if (position >= 0) {
            screen.messagesAdapter.notifyItemChanged(position)
        }
    }
}
