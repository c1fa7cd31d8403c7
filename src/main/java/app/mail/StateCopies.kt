/*
 * Kotlin callers build and change the Java value classes AppState and Route the way they would a
 * data class: AppState(...) and Route(...) take named arguments whose defaults are the starting
 * values (a new state is still restoring the session, a new route is HOME with tab OPEN), and
 * copy(...) returns a new instance with the named fields replaced and every other field kept.
 * Parameter names are the field names of the two classes.
 */
package app.mail

import app.helpdesk.Account
import app.helpdesk.AdminHome
import app.helpdesk.ChatLiveStatus
import app.helpdesk.ChatThread
import app.helpdesk.ForumArticle
import app.helpdesk.HomeSummary
import app.helpdesk.LoginChallenge
import app.helpdesk.MailConversation
import app.helpdesk.MailFolder
import app.helpdesk.MailReplyContext
import app.helpdesk.PageData
import app.helpdesk.TeamTaskListing
import app.helpdesk.TicketOptions
import app.helpdesk.TicketSummary
import app.helpdesk.TicketThread
import app.helpdesk.WorkspaceArticle

// The parameter order differs from the Java constructor's, so the two never clash.
fun AppState(
    account: Account? = null,
    error: String? = null,
    restoring: Boolean = true,
    draftEpoch: Int = 0,
    restoreError: String? = null,
    challenge: LoginChallenge? = null,
    loginVerified: Boolean = false,
    loginCodeRejected: Boolean = false,
    route: Route = Route(),
    loading: Boolean = false,
    busy: Boolean = false,
    adminHome: AdminHome? = null,
    mailPage: PageData? = null,
    mailDetail: MailConversation? = null,
    forum: ForumArticle? = null,
    announcementSent: Int = 0,
    mailFolder: MailFolder = MailFolder.INBOX,
    mailQuery: String = "",
    mailSite: String = "",
    mailSites: List<*> = emptyList<Any>(),
    mailUnread: Int = 0,
    mailFrom: String = "",
    canAddMailTask: Boolean = false,
    mailNotice: String? = null,
    workspaceItems: List<*>? = null,
    workspaceDetail: WorkspaceArticle? = null,
    mailReplyContext: MailReplyContext? = null,
    teamTasks: TeamTaskListing? = null,
    ticketSummary: TicketSummary? = null,
    ticketListingLoaded: Boolean = false,
    home: HomeSummary? = null,
    tickets: List<*> = emptyList<Any>(),
    thread: TicketThread? = null,
    chatFolders: Map<*, *> = emptyMap<Any, Any>(),
    chatThread: ChatThread? = null,
    chatStatus: ChatLiveStatus? = null,
    chats: List<*> = emptyList<Any>(),
    messages: List<*> = emptyList<Any>(),
    options: TicketOptions? = null,
): AppState = AppState(
    draftEpoch,
    restoring,
    restoreError,
    account,
    challenge,
    loginVerified,
    loginCodeRejected,
    route,
    loading,
    busy,
    error,
    adminHome,
    mailPage,
    mailDetail,
    forum,
    announcementSent,
    mailFolder,
    mailQuery,
    mailSite,
    mailSites,
    mailUnread,
    mailFrom,
    canAddMailTask,
    mailNotice,
    workspaceItems,
    workspaceDetail,
    mailReplyContext,
    teamTasks,
    ticketSummary,
    ticketListingLoaded,
    home,
    tickets,
    thread,
    chatFolders,
    chatThread,
    chatStatus,
    chats,
    messages,
    options
)

/**
 * Each parameter defaults to the receiver's current field value, so a call changes only the fields
 * it names and carries every other field over into a new AppState built by the Java constructor;
 * the receiver itself is not modified. Unlike the top-level AppState function, the parameters here
 * follow the constructor's order, starting with draftEpoch, restoring and restoreError, which
 * matters only to positional callers. For example, state.copy(loading = true, error = null)
 * returns a state whose route, account, mail and ticket fields are those of state. A field added
 * to AppState must also be added here, in constructor position.
 */
fun AppState.copy(
    draftEpoch: Int = this.draftEpoch,
    restoring: Boolean = this.restoring,
    restoreError: String? = this.restoreError,
    account: Account? = this.account,
    challenge: LoginChallenge? = this.challenge,
    loginVerified: Boolean = this.loginVerified,
    loginCodeRejected: Boolean = this.loginCodeRejected,
    route: Route = this.route,
    loading: Boolean = this.loading,
    busy: Boolean = this.busy,
    error: String? = this.error,
    adminHome: AdminHome? = this.adminHome,
    mailPage: PageData? = this.mailPage,
    mailDetail: MailConversation? = this.mailDetail,
    forum: ForumArticle? = this.forum,
    announcementSent: Int = this.announcementSent,
    mailFolder: MailFolder = this.mailFolder,
    mailQuery: String = this.mailQuery,
    mailSite: String = this.mailSite,
    mailSites: List<*> = this.mailSites,
    mailUnread: Int = this.mailUnread,
    mailFrom: String = this.mailFrom,
    canAddMailTask: Boolean = this.canAddMailTask,
    mailNotice: String? = this.mailNotice,
    workspaceItems: List<*>? = this.workspaceItems,
    workspaceDetail: WorkspaceArticle? = this.workspaceDetail,
    mailReplyContext: MailReplyContext? = this.mailReplyContext,
    teamTasks: TeamTaskListing? = this.teamTasks,
    ticketSummary: TicketSummary? = this.ticketSummary,
    ticketListingLoaded: Boolean = this.ticketListingLoaded,
    home: HomeSummary? = this.home,
    tickets: List<*> = this.tickets,
    thread: TicketThread? = this.thread,
    chatFolders: Map<*, *> = this.chatFolders,
    chatThread: ChatThread? = this.chatThread,
    chatStatus: ChatLiveStatus? = this.chatStatus,
    chats: List<*> = this.chats,
    messages: List<*> = this.messages,
    options: TicketOptions? = this.options,
): AppState = AppState(
    draftEpoch,
    restoring,
    restoreError,
    account,
    challenge,
    loginVerified,
    loginCodeRejected,
    route,
    loading,
    busy,
    error,
    adminHome,
    mailPage,
    mailDetail,
    forum,
    announcementSent,
    mailFolder,
    mailQuery,
    mailSite,
    mailSites,
    mailUnread,
    mailFrom,
    canAddMailTask,
    mailNotice,
    workspaceItems,
    workspaceDetail,
    mailReplyContext,
    teamTasks,
    ticketSummary,
    ticketListingLoaded,
    home,
    tickets,
    thread,
    chatFolders,
    chatThread,
    chatStatus,
    chats,
    messages,
    options
)

// As with AppState, the order keeps this function apart from Route's two constructors.
fun Route(
    page: Screen = Screen.HOME,
    id: Int = 0,
    title: String = "",
    mailKey: String = "",
    mailSite: String = "",
    mailForward: Boolean = false,
    personalTicketTab: TicketFilter = TicketFilter.OPEN,
    knowledgeQuery: String = "",
    knowledgeDocuments: Boolean = false,
    taskSite: String? = null,
    taskReview: Boolean = false,
): Route = Route(page, id, title, mailKey, mailSite, mailForward, taskSite, taskReview, personalTicketTab, knowledgeQuery, knowledgeDocuments)

/**
 * Each parameter defaults to the receiver's field, so a call builds a new Route that differs only
 * in the named fields. The parameter order matches the Java constructor, so taskSite and
 * taskReview come before personalTicketTab. This differs from the Route factory function above,
 * where they come last, so positional arguments cannot be moved between the two. For example,
 * Route(page = Screen.TICKETS).copy(page = Screen.TICKET, id = 7) keeps personalTicketTab at OPEN,
 * mailKey empty and taskSite null. The same order is repeated in both constructor calls of this
 * file.
 */
fun Route.copy(
    page: Screen = this.page,
    id: Int = this.id,
    title: String = this.title,
    mailKey: String = this.mailKey,
    mailSite: String = this.mailSite,
    mailForward: Boolean = this.mailForward,
    taskSite: String? = this.taskSite,
    taskReview: Boolean = this.taskReview,
    personalTicketTab: TicketFilter = this.personalTicketTab,
    knowledgeQuery: String = this.knowledgeQuery,
    knowledgeDocuments: Boolean = this.knowledgeDocuments,
): Route = Route(page, id, title, mailKey, mailSite, mailForward, taskSite, taskReview, personalTicketTab, knowledgeQuery, knowledgeDocuments)
