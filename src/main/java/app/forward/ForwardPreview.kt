/*
 * Fills the forward review sheet of the chat screen: the line under the title names the senders
 * (or says they are hidden) and the chat the messages go to, and the preview list shows the
 * drafted messages the way they will arrive there: sent by the current user at createdAt and each
 * quoting its original as a forward, with the original sender unless hideSender is set. Called
 * when the sheet opens and again after every change of the draft.
 */
package app.forward

import android.widget.TextView
import app.helpdesk.ForwardDraft
import app.helpdesk.Message
import app.helpdesk.MessageQuote
import app.ui2.MessageListAdapter
import chat.util.MessageUtils
import kotlin.jvm.internal.Ref

object ForwardPreview {
    @JvmStatic
    fun bind(subtitle: TextView, draft: Ref.ObjectRef<ForwardDraft>, recipient: String?, preview: MessageListAdapter, createdAt: String) {
        val current = draft.element
        val senders = if (current.hideSender) "Имя отправителя скрыто" else "От " + current.senderNames()
        subtitle.text = if (recipient.isNullOrBlank()) senders else "$senders · в «$recipient»"
        val me = preview.currentUsername
        val items = current.messages.filterIsInstance<Message>().mapIndexed { index, original ->
            val quote = MessageQuote(
                if (current.hideSender) "" else original.author,
                MessageUtils.buildPreviewText(original.body),
                original.id,
                true,
                if (current.hideSender) "" else current.displayName(original),
            )
            // Negative ids mark rows that exist only in this preview.
            Message(
                "forward-preview:$index", -(index + 1), me, original.body, createdAt, original.attachment, true,
                original.album, original.voice, null, quote, original.rawBody, emptyList<Any>(),
            )
        }
        preview.submitList(items)
    }
}
