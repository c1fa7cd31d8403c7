/*
 * Turns one chat message into the text block that goes to the clipboard when several messages are
 * copied at once: the sender's display name (from the chat's participant names, else the raw
 * author) and a colon on the first line, then the message text, or its preview ("Фото", "Файл" ...)
 * when the text is blank. ChatActionHandler joins the blocks with an empty line.
 */
package app.format

import app.helpdesk.Message
import app.messaging.util.CommonUtils

/**
 * [kind] is the line form the caller asks for; 12 is the clipboard form, the only one in use.
 * [names] maps author usernames to the names shown in the chat.
 */
class MessageLineMapper(
    private val kind: Int,
    private val names: Map<String, String>,
) : (Message) -> CharSequence {

    override fun invoke(message: Message): CharSequence {
        val name = names[message.author]?.takeIf { it.isNotBlank() } ?: message.author
        val text = message.body.ifBlank { CommonUtils.getMessagePreview(message) }
        return "$name:\n$text"
    }
}
