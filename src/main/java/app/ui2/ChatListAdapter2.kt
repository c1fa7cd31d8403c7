/*
 * List of the in-chat search results (the chat screen's "Результаты поиска" sheet): one row per
 * matching message with its sender, date and a one-line preview. Tapping a row closes the sheet
 * and jumps to the message (ActionClickListener2's search-pick mode).
 */
package app.ui2

import android.app.Dialog
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.helpdesk.Message
import app.serial.ViewFactory
import chat.util.MessageUtils

class ChatListAdapter2(
    private val messages: List<Message>,
    private val screen: ChatScreen,
    private val dialog: Dialog,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val ui = ViewFactory(screen.activity, 5)
    /**
     * Names are read once, when the adapter is built, so later name changes don't reach rows bound
     * afterwards.
     */
    private val names = screen.participantNames()

    override fun getItemCount(): Int = messages.size

    /**
     * Each row starts as the same empty vertical container. onBindViewHolder fills it, so the
     * holder needs no fields of its own.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val row = ui.vertical(0)
        row.setPadding(ui.dp(12), ui.dp(10), ui.dp(12), ui.dp(10))
        row.isClickable = true
        row.background = parent.context.getDrawable(android.R.drawable.list_selector_background)
        row.layoutParams = RecyclerView.LayoutParams(-1, -2)
        return object : RecyclerView.ViewHolder(row) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val message = messages[position]
        val row = holder.itemView as LinearLayout
        // Rows are recycled, so the views of the message shown before are removed first. Without
        // this, a reused row would stack two results.
        row.removeAllViews()
        row.tag = "chat_search_result_${message.id}"
        val header = ui.horizontal()
        // An author missing from the names map is shown by its raw author value.
        val sender = ui.text(names[message.author] ?: message.author, 14, bold = true)
        sender.maxLines = 1
        sender.ellipsize = TextUtils.TruncateAt.END
        header.addView(sender, LinearLayout.LayoutParams(0, -2, 1f))
        header.addView(ui.text(MessageUtils.formatDate(message.createdAt), 12, muted = true))
        row.addView(header)
        // A blank preview falls back to "Вложение", so the second line is never empty.
        val preview = ui.text(MessageUtils.buildPreviewText(message.body).ifBlank { "Вложение" }, 14, muted = true)
        preview.maxLines = 2
        preview.ellipsize = TextUtils.TruncateAt.END
        row.addView(preview)
        // The listener is replaced on every bind, so a recycled row always jumps to the message it
        // shows now.
        row.setOnClickListener(ActionClickListener2(dialog, screen, message, 6))
    }
}
