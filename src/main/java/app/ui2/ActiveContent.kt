/*
 * The pages the employee home's shortcuts open ("Все статьи", "Все" of the recent tickets, the
 * messenger card), each with the app page it stands for.
 */
package app.ui2

import app.mail.Screen

enum class ActiveContent(val page: Screen) {
    KNOWLEDGE_BASE_LIST(Screen.KNOWLEDGE),
    TICKETS_LIST(Screen.TICKETS),
    CONVERSATION_LIST(Screen.CHATS),
}
