/*
 * The mailbox folders the mail page shows as tabs. The constant name is what the server takes as
 * the folder parameter; title labels the tab and the page header, emptyText is shown for an empty
 * folder. ENTRIES lists the folders in tab order.
 */
package app.helpdesk

import kotlin.enums.EnumEntries

enum class MailFolder(@JvmField val title: String, @JvmField val emptyText: String) {
    INBOX("Входящие", "Входящих писем нет"),
    SENT("Отправленные", "Отправленных писем нет"),
    ARCHIVE("Архив", "В архиве пусто");

    companion object {
        @JvmField
        val ENTRIES: EnumEntries<MailFolder> = entries
    }
}
