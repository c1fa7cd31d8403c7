/*
 * The actions a letter offers in the mail list; action is the name the server takes in
 * POST /api/v1/mail/{key}/action.
 */
package app.helpdesk

enum class MailUiAction(val action: String) {
    ARCHIVE("archive"),
    UNARCHIVE("unarchive"),
    READ("read"),
    UNREAD("unread"),
    PIN("pin"),
    TICKET("ticket"),
    TASK("task"),
}
