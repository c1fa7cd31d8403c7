/*
 * The pages the app can show. Route.page holds one of these; MainActivity picks the content screen,
 * the title and the needed permission by it, and a push intent names one by its constant name
 * (extra native_push_page, read back with valueOf).
 */
package app.mail;

public enum Screen {
    HOME,
    TICKETS,
    TICKET,
    CHATS,
    CHAT,
    PROFILE,
    PROFILE_EDIT,
    MAIL,
    MAIL_MESSAGE,
    MAIL_COMPOSE,
    FORUM,
    FORUM_TOPIC,
    FORUM_CREATE,
    SETTINGS,
    TEAM_TASKS,
    TEAM_TASK,
    KNOWLEDGE,
    KNOWLEDGE_ARTICLE,
    KNOWLEDGE_EDIT
}
