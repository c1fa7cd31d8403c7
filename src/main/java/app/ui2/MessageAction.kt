/*
 * Runs one chat-message action on the ChatScreen presenter when invoked as a no-arg function,
 * chosen by actionId; ids 0 to 5 map to fixed actions, and any other id toggles selection.
 */
package app.ui2

import android.content.Context
import app.ui.util.AppUtils
import app.helpdesk.ForwardDraft
import app.helpdesk.Message
import app.toast.ErrorToast

class MessageAction(private val presenter: ChatScreen, private val message: Message, private val actionId: Int) : () -> Unit {
    override fun invoke() {
        when (actionId) {
            0 -> presenter.replyTo(message)
            1 -> {
                // скопировать текст сообщения в буфер обмена
                val cbm = presenter.activity.getSystemService(Context.CLIPBOARD_SERVICE)
                    as android.content.ClipboardManager
                // A blank body falls back to AppUtils.getMessagePreview, and "Сообщение" is the
                // clip label.
                cbm.setPrimaryClip(android.content.ClipData.newPlainText(
                    "Сообщение", message.body.ifBlank { AppUtils.getMessagePreview(message) }))
                ErrorToast(0, presenter.activity, "Скопировано").show()
            }
            2 -> {
                // переслать сообщение в другой чат
                val draft = ForwardDraft(listOf(message),
                    presenter.getSenderNames(), false)
                // The draft holds only this message plus the presenter's sender names, with the
                // flag passed as false.
                presenter.showForwardPicker(draft)
            }
            3 -> {
                // перейти к оригинальному сообщению цитаты
                presenter.scrollToMessage(message.id)
            }
            4 -> presenter.startEditing(message)
            // Deletion is requested for a one-element list through confirmDelete.
            5 -> presenter.confirmDelete(listOf(message))
            else -> presenter.toggleSelection(message)
        }
    }
}
