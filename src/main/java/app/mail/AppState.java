/*
 * Holds the whole screen state of the mail and helpdesk app as one immutable value: every field is
 * public and final, so a change means building a new AppState. The three-argument constructor
 * makes the starting state with empty strings, empty collections and the inbox folder. The static
 * copy method then makes each later state from a previous one, keeping the fields picked by its
 * two bit masks. AppStateAction swaps these states into a MutableStateFlow with compareAndSet, and
 * ChatEventHandler reads route.page from the current value. equals and hashCode cover every field,
 * so an update that changes nothing yields an equal state.
 */
package app.mail;

import app.helpdesk.AdminHome;
import app.helpdesk.Account;
import app.helpdesk.ChatLiveStatus;
import app.helpdesk.ChatThread;
import app.helpdesk.ForumArticle;
import app.helpdesk.HomeSummary;
import app.helpdesk.LoginChallenge;
import app.helpdesk.MailConversation;
import app.helpdesk.MailFolder;
import app.helpdesk.MailReplyContext;
import app.helpdesk.PageData;
import app.helpdesk.TeamTaskListing;
import app.helpdesk.TicketOptions;
import app.helpdesk.TicketSummary;
import app.helpdesk.TicketThread;
import app.helpdesk.WorkspaceArticle;

import java.util.List;
import java.util.Map;

import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * No field is reassigned after construction. Ten reference fields must never be null, because
 * hashCode dereferences them without a check: route, mailFolder, mailQuery, mailSite, mailSites,
 * mailFrom, tickets, chatFolders, chats and messages. All other reference fields may be null.
 */
public final class AppState {
    public final Account account;
    public final String restoreError;
    public final LoginChallenge challenge;
    /**
     * Current navigation target. ChatEventHandler reads its page to decide which refresh an
     * incoming event triggers.
     */
    public final Route route;
    /**
     * In the starting state this is true exactly when bit value 2 of the constructor mask is set.
     */
    public final boolean restoring;
    public final boolean loading;
    public final boolean busy;
    public final boolean loginVerified;
    public final boolean loginCodeRejected;
    public final boolean canAddMailTask;
    public final boolean ticketListingLoaded;
    public final int mailUnread;
    public final int announcementSent;
    /**
     * Raised by one on each kind-1 AppStateAction. As an int it wraps from Integer.MAX_VALUE to
     * Integer.MIN_VALUE.
     */
    public final int draftEpoch;
    /**
     * Nullable message text. The default AppStateAction writes a fixed draft message here and
     * leaves every other field as it was.
     */
    public final String error;
    public final String mailNotice;
    public final String mailSite;
    public final String mailFrom;
    public final AdminHome adminHome;
    public final PageData mailPage;
    public final MailConversation mailDetail;
    public final MailReplyContext mailReplyContext;
    public final ForumArticle forum;
    public final WorkspaceArticle workspaceDetail;
    public final TeamTaskListing teamTasks;
    public final TicketSummary ticketSummary;
    public final HomeSummary home;
    public final TicketThread thread;
    public final ChatThread chatThread;
    public final ChatLiveStatus chatStatus;
    public final TicketOptions options;
    /**
     * Starts as MailFolder.INBOX. equals compares it with != rather than areEqual, so two states
     * match only when both hold the same instance.
     */
    public final MailFolder mailFolder;
    public final String mailQuery;
    public final List mailSites;
    /**
     * Unlike the other lists, this one starts as null, and hashCode allows null for it.
     */
    public final List workspaceItems;
    public final List tickets;
    /**
     * Starts as an empty map, never null. equals compares it through the map's own equals, entry
     * by entry.
     */
    public final Map chatFolders;
    public final List chats;
    public final List messages;

    /**
     * Stores every argument as given, with no checks and no copies; lists and the map are kept by
     * reference. Callers must therefore keep the non-null rule for the ten fields themselves,
     * since only the copy method verifies them. Parameter order, not field order, fixes the bit
     * numbering of both masks: parameter n, counted from zero, is bit 1 << n of mask for the first
     * 32 parameters, then bit 1 << (n - 32) of mask2.
     */
    public AppState(
        int draftEpoch,
        boolean restoring,
        String restoreError,
        Account account,
        LoginChallenge challenge,
        boolean loginVerified,
        boolean loginCodeRejected,
        Route route,
        boolean loading,
        boolean busy,
        String error,
        AdminHome adminHome,
        PageData mailPage,
        MailConversation mailDetail,
        ForumArticle forum,
        int announcementSent,
        MailFolder mailFolder,
        String mailQuery,
        String mailSite,
        List mailSites,
        int mailUnread,
        String mailFrom,
        boolean canAddMailTask,
        String mailNotice,
        List workspaceItems,
        WorkspaceArticle workspaceDetail,
        MailReplyContext mailReplyContext,
        TeamTaskListing teamTasks,
        TicketSummary ticketSummary,
        boolean ticketListingLoaded,
        HomeSummary home,
        List tickets,
        TicketThread thread,
        Map chatFolders,
        ChatThread chatThread,
        ChatLiveStatus chatStatus,
        List chats,
        List messages,
        TicketOptions options
    ) {
        this.draftEpoch = draftEpoch;
        this.restoring = restoring;
        this.restoreError = restoreError;
        this.account = account;
        this.challenge = challenge;
        this.loginVerified = loginVerified;
        this.loginCodeRejected = loginCodeRejected;
        this.route = route;
        this.loading = loading;
        this.busy = busy;
        this.error = error;
        this.adminHome = adminHome;
        this.mailPage = mailPage;
        this.mailDetail = mailDetail;
        this.forum = forum;
        this.announcementSent = announcementSent;
        this.mailFolder = mailFolder;
        this.mailQuery = mailQuery;
        this.mailSite = mailSite;
        this.mailSites = mailSites;
        this.mailUnread = mailUnread;
        this.mailFrom = mailFrom;
        this.canAddMailTask = canAddMailTask;
        this.mailNotice = mailNotice;
        this.workspaceItems = workspaceItems;
        this.workspaceDetail = workspaceDetail;
        this.mailReplyContext = mailReplyContext;
        this.teamTasks = teamTasks;
        this.ticketSummary = ticketSummary;
        this.ticketListingLoaded = ticketListingLoaded;
        this.home = home;
        this.tickets = tickets;
        this.thread = thread;
        this.chatFolders = chatFolders;
        this.chatThread = chatThread;
        this.chatStatus = chatStatus;
        this.chats = chats;
        this.messages = messages;
        this.options = options;
    }

    // Bits set in mask mark arguments that take their default values.
    public AppState(Account account, String error, int mask) {
        // Uses the same bit numbering as the copy method: value 2 is restoring, value 8 is account
        // and value 0x400 is error. Unlike the other two, restoring becomes true when its bit is
        // set. Example: mask 0x40A gives restoring true, with account and error null whatever was
        // passed. Mask 0 gives restoring false and keeps both arguments. Every other field gets a
        // fixed starting value: 0, false, null, MailFolder.INBOX, an empty string, an empty list
        // or an empty map.
        this(
            0,
            (mask & 2) != 0,
            null,
            (mask & 8) != 0 ? null : account,
            null,
            false,
            false,
            // every route field takes its default value
            new Route(null, 0, null, null, null, false, null, null, false, 2047),
            false,
            false,
            (mask & 0x400) != 0 ? null : error,
            null,
            null,
            null,
            null,
            0,
            MailFolder.INBOX,
            "",
            "",
            EmptyList.INSTANCE,
            0,
            "",
            false,
            null,
            null,
            null,
            null,
            null,
            null,
            false,
            null,
            EmptyList.INSTANCE,
            null,
            MapsKt.emptyMap(),
            null,
            null,
            EmptyList.INSTANCE,
            EmptyList.INSTANCE,
            null
        );
    }

    // Copies the state; bits set in mask and mask2 keep the field of the given state instead of the argument.
    public static AppState copy$default(
        AppState state, int draftEpoch, boolean restoring, String restoreError, Account account, LoginChallenge challenge,
        boolean loginVerified, boolean loginCodeRejected, Route route, boolean loading, boolean busy, String error,
        AdminHome adminHome, PageData mailPage, MailConversation mailDetail, ForumArticle forum, int announcementSent,
        MailFolder mailFolder, String mailQuery, String mailSite, List mailSites, int mailUnread, String mailFrom,
        boolean canAddMailTask, String mailNotice, List workspaceItems, WorkspaceArticle workspaceDetail,
        MailReplyContext mailReplyContext, TeamTaskListing teamTasks, TicketSummary ticketSummary,
        boolean ticketListingLoaded, HomeSummary home, List tickets, TicketThread thread, Map chatFolders,
        ChatThread chatThread, ChatLiveStatus chatStatus, List chats, List messages, TicketOptions options,
        int mask, int mask2
    ) {
        // draftEpoch is bit 1 of mask and tickets is 0x80000000; in mask2, thread is 1 through
        // options at 0x40. Example: mask -2 with mask2 127 keeps every field except draftEpoch,
        // which takes the passed value. Mask -1025, which is all bits except 0x400, replaces only
        // error. Arguments for kept fields are ignored, so callers can pass 0, false or null
        // there.
        if ((mask & 1) != 0) {
            draftEpoch = state.draftEpoch;
        }
        if ((mask & 2) != 0) {
            restoring = state.restoring;
        }
        if ((mask & 4) != 0) {
            restoreError = state.restoreError;
        }
        if ((mask & 8) != 0) {
            account = state.account;
        }
        if ((mask & 0x10) != 0) {
            challenge = state.challenge;
        }
        if ((mask & 0x20) != 0) {
            loginVerified = state.loginVerified;
        }
        if ((mask & 0x40) != 0) {
            loginCodeRejected = state.loginCodeRejected;
        }
        if ((mask & 0x80) != 0) {
            route = state.route;
        }
        if ((mask & 0x100) != 0) {
            loading = state.loading;
        }
        if ((mask & 0x200) != 0) {
            busy = state.busy;
        }
        if ((mask & 0x400) != 0) {
            error = state.error;
        }
        if ((mask & 0x800) != 0) {
            adminHome = state.adminHome;
        }
        if ((mask & 0x1000) != 0) {
            mailPage = state.mailPage;
        }
        if ((mask & 0x2000) != 0) {
            mailDetail = state.mailDetail;
        }
        if ((mask & 0x4000) != 0) {
            forum = state.forum;
        }
        if ((mask & 0x8000) != 0) {
            announcementSent = state.announcementSent;
        }
        if ((mask & 0x10000) != 0) {
            mailFolder = state.mailFolder;
        }
        if ((mask & 0x20000) != 0) {
            mailQuery = state.mailQuery;
        }
        if ((mask & 0x40000) != 0) {
            mailSite = state.mailSite;
        }
        if ((mask & 0x80000) != 0) {
            mailSites = state.mailSites;
        }
        if ((mask & 0x100000) != 0) {
            mailUnread = state.mailUnread;
        }
        if ((mask & 0x200000) != 0) {
            mailFrom = state.mailFrom;
        }
        if ((mask & 0x400000) != 0) {
            canAddMailTask = state.canAddMailTask;
        }
        if ((mask & 0x800000) != 0) {
            mailNotice = state.mailNotice;
        }
        if ((mask & 0x1000000) != 0) {
            workspaceItems = state.workspaceItems;
        }
        if ((mask & 0x2000000) != 0) {
            workspaceDetail = state.workspaceDetail;
        }
        if ((mask & 0x4000000) != 0) {
            mailReplyContext = state.mailReplyContext;
        }
        if ((mask & 0x8000000) != 0) {
            teamTasks = state.teamTasks;
        }
        if ((mask & 0x10000000) != 0) {
            ticketSummary = state.ticketSummary;
        }
        if ((mask & 0x20000000) != 0) {
            ticketListingLoaded = state.ticketListingLoaded;
        }
        if ((mask & 0x40000000) != 0) {
            home = state.home;
        }
        // 0x80000000 is the int sign bit, so any negative mask, such as -1 or -2, keeps tickets.
        if ((mask & 0x80000000) != 0) {
            tickets = state.tickets;
        }
        // Only seven bits of mask2 have meaning. 127 keeps all of them, and higher bits are
        // ignored.
        if ((mask2 & 1) != 0) {
            thread = state.thread;
        }
        if ((mask2 & 2) != 0) {
            chatFolders = state.chatFolders;
        }
        if ((mask2 & 4) != 0) {
            chatThread = state.chatThread;
        }
        if ((mask2 & 8) != 0) {
            chatStatus = state.chatStatus;
        }
        if ((mask2 & 0x10) != 0) {
            chats = state.chats;
        }
        if ((mask2 & 0x20) != 0) {
            messages = state.messages;
        }
        if ((mask2 & 0x40) != 0) {
            options = state.options;
        }

        // These checks run after the masks are applied. A null passed for a kept field is
        // therefore harmless, but a null in a replaced non-null field makes the Kotlin check throw
        // here, naming the parameter, before any new state exists.
        Intrinsics.checkNotNullParameter(route, "route");
        Intrinsics.checkNotNullParameter(mailFolder, "mailFolder");
        Intrinsics.checkNotNullParameter(mailQuery, "mailQuery");
        Intrinsics.checkNotNullParameter(mailSite, "mailSite");
        Intrinsics.checkNotNullParameter(mailSites, "mailSites");
        Intrinsics.checkNotNullParameter(mailFrom, "mailFrom");
        Intrinsics.checkNotNullParameter(tickets, "tickets");
        Intrinsics.checkNotNullParameter(chatFolders, "chatFolders");
        Intrinsics.checkNotNullParameter(chats, "chats");
        Intrinsics.checkNotNullParameter(messages, "messages");
        // Builds a fresh instance even when every field was kept, so the result is equal to state
        // but not the same object.
        return new AppState(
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
        );
    }

    /**
     * Only account and route have getters; all other fields are read directly.
     */
    public final Account getAccount() {
        return this.account;
    }

    public final Route getRoute() {
        return this.route;
    }

    /**
     * Compares every field in constructor order and stops at the first difference.
     * Intrinsics.areEqual treats two nulls as equal and otherwise calls equals, so lists and maps
     * compare by content. Ints and booleans are compared with !=.
     */
    @Override
    public final boolean equals(Object other) {
        // The same reference is equal at once, which skips all 39 field comparisons.
        if (this == other) {
            return true;
        }
        // instanceof also rejects null. Because the class is final, no subclass can make the
        // comparison asymmetric.
        if (!(other instanceof AppState)) {
            return false;
        }
        AppState that = (AppState) other;
        if (draftEpoch != that.draftEpoch) {
            return false;
        }
        if (restoring != that.restoring) {
            return false;
        }
        if (!Intrinsics.areEqual(restoreError, that.restoreError)) {
            return false;
        }
        if (!Intrinsics.areEqual(account, that.account)) {
            return false;
        }
        if (!Intrinsics.areEqual(challenge, that.challenge)) {
            return false;
        }
        if (loginVerified != that.loginVerified) {
            return false;
        }
        if (loginCodeRejected != that.loginCodeRejected) {
            return false;
        }
        if (!Intrinsics.areEqual(route, that.route)) {
            return false;
        }
        if (loading != that.loading) {
            return false;
        }
        if (busy != that.busy) {
            return false;
        }
        if (!Intrinsics.areEqual(error, that.error)) {
            return false;
        }
        if (!Intrinsics.areEqual(adminHome, that.adminHome)) {
            return false;
        }
        if (!Intrinsics.areEqual(mailPage, that.mailPage)) {
            return false;
        }
        if (!Intrinsics.areEqual(mailDetail, that.mailDetail)) {
            return false;
        }
        if (!Intrinsics.areEqual(forum, that.forum)) {
            return false;
        }
        if (announcementSent != that.announcementSent) {
            return false;
        }
        if (mailFolder != that.mailFolder) {
            return false;
        }
        if (!Intrinsics.areEqual(mailQuery, that.mailQuery)) {
            return false;
        }
        if (!Intrinsics.areEqual(mailSite, that.mailSite)) {
            return false;
        }
        if (!Intrinsics.areEqual(mailSites, that.mailSites)) {
            return false;
        }
        if (mailUnread != that.mailUnread) {
            return false;
        }
        if (!Intrinsics.areEqual(mailFrom, that.mailFrom)) {
            return false;
        }
        if (canAddMailTask != that.canAddMailTask) {
            return false;
        }
        if (!Intrinsics.areEqual(mailNotice, that.mailNotice)) {
            return false;
        }
        if (!Intrinsics.areEqual(workspaceItems, that.workspaceItems)) {
            return false;
        }
        if (!Intrinsics.areEqual(workspaceDetail, that.workspaceDetail)) {
            return false;
        }
        if (!Intrinsics.areEqual(mailReplyContext, that.mailReplyContext)) {
            return false;
        }
        if (!Intrinsics.areEqual(teamTasks, that.teamTasks)) {
            return false;
        }
        if (!Intrinsics.areEqual(ticketSummary, that.ticketSummary)) {
            return false;
        }
        if (ticketListingLoaded != that.ticketListingLoaded) {
            return false;
        }
        if (!Intrinsics.areEqual(home, that.home)) {
            return false;
        }
        if (!Intrinsics.areEqual(tickets, that.tickets)) {
            return false;
        }
        if (!Intrinsics.areEqual(thread, that.thread)) {
            return false;
        }
        if (!Intrinsics.areEqual(chatFolders, that.chatFolders)) {
            return false;
        }
        if (!Intrinsics.areEqual(chatThread, that.chatThread)) {
            return false;
        }
        if (!Intrinsics.areEqual(chatStatus, that.chatStatus)) {
            return false;
        }
        if (!Intrinsics.areEqual(chats, that.chats)) {
            return false;
        }
        if (!Intrinsics.areEqual(messages, that.messages)) {
            return false;
        }
        if (!Intrinsics.areEqual(options, that.options)) {
            return false;
        }
        return true;
    }

    /**
     * Folds every field in constructor order as result * 31 + fieldHash, starting from draftEpoch,
     * so equal states always give equal hashes. A nullable field adds 0 when null. Example for the
     * first two fields: draftEpoch 3 and restoring true give 3 * 31 + 1231 = 1324. Larger sums
     * simply wrap in int arithmetic.
     */
    @Override
    public final int hashCode() {
        int result = Integer.hashCode(draftEpoch);
        result = result * 31 + Boolean.hashCode(restoring);
        result = result * 31 + (restoreError == null ? 0 : restoreError.hashCode());
        result = result * 31 + (account == null ? 0 : account.hashCode());
        result = result * 31 + (challenge == null ? 0 : challenge.hashCode());
        result = result * 31 + Boolean.hashCode(loginVerified);
        result = result * 31 + Boolean.hashCode(loginCodeRejected);
        // route is dereferenced with no null check, so a null route given to the full constructor
        // throws NullPointerException here.
        result = result * 31 + route.hashCode();
        result = result * 31 + Boolean.hashCode(loading);
        result = result * 31 + Boolean.hashCode(busy);
        result = result * 31 + (error == null ? 0 : error.hashCode());
        result = result * 31 + (adminHome == null ? 0 : adminHome.hashCode());
        result = result * 31 + (mailPage == null ? 0 : mailPage.hashCode());
        result = result * 31 + (mailDetail == null ? 0 : mailDetail.hashCode());
        result = result * 31 + (forum == null ? 0 : forum.hashCode());
        result = result * 31 + Integer.hashCode(announcementSent);
        result = result * 31 + mailFolder.hashCode();
        result = result * 31 + mailQuery.hashCode();
        result = result * 31 + mailSite.hashCode();
        result = result * 31 + mailSites.hashCode();
        result = result * 31 + Integer.hashCode(mailUnread);
        result = result * 31 + mailFrom.hashCode();
        result = result * 31 + Boolean.hashCode(canAddMailTask);
        result = result * 31 + (mailNotice == null ? 0 : mailNotice.hashCode());
        // workspaceItems needs the null check because the starting state leaves it null.
        result = result * 31 + (workspaceItems == null ? 0 : workspaceItems.hashCode());
        result = result * 31 + (workspaceDetail == null ? 0 : workspaceDetail.hashCode());
        result = result * 31 + (mailReplyContext == null ? 0 : mailReplyContext.hashCode());
        result = result * 31 + (teamTasks == null ? 0 : teamTasks.hashCode());
        result = result * 31 + (ticketSummary == null ? 0 : ticketSummary.hashCode());
        result = result * 31 + Boolean.hashCode(ticketListingLoaded);
        result = result * 31 + (home == null ? 0 : home.hashCode());
        result = result * 31 + tickets.hashCode();
        result = result * 31 + (thread == null ? 0 : thread.hashCode());
        result = result * 31 + chatFolders.hashCode();
        result = result * 31 + (chatThread == null ? 0 : chatThread.hashCode());
        result = result * 31 + (chatStatus == null ? 0 : chatStatus.hashCode());
        result = result * 31 + chats.hashCode();
        result = result * 31 + messages.hashCode();
        result = result * 31 + (options == null ? 0 : options.hashCode());
        return result;
    }

    /**
     * Prints every field in constructor order as name=value, with nulls shown as null. Lists, maps
     * and nested values such as account appear through their own toString.
     */
    @Override
    public final String toString() {
        return "AppState(draftEpoch=" + draftEpoch + ", restoring=" + restoring + ", restoreError=" + restoreError
                + ", account=" + account + ", challenge=" + challenge + ", loginVerified=" + loginVerified
                + ", loginCodeRejected=" + loginCodeRejected + ", route=" + route + ", loading=" + loading
                + ", busy=" + busy + ", error=" + error + ", adminHome=" + adminHome + ", mailPage=" + mailPage
                + ", mailDetail=" + mailDetail + ", forum=" + forum + ", announcementSent=" + announcementSent
                + ", mailFolder=" + mailFolder + ", mailQuery=" + mailQuery + ", mailSite=" + mailSite
                + ", mailSites=" + mailSites + ", mailUnread=" + mailUnread + ", mailFrom=" + mailFrom
                + ", canAddMailTask=" + canAddMailTask + ", mailNotice=" + mailNotice + ", workspaceItems="
                + workspaceItems + ", workspaceDetail=" + workspaceDetail + ", mailReplyContext=" + mailReplyContext
                + ", teamTasks=" + teamTasks + ", ticketSummary=" + ticketSummary + ", ticketListingLoaded="
                + ticketListingLoaded + ", home=" + home + ", tickets=" + tickets + ", thread=" + thread
                + ", chatFolders=" + chatFolders + ", chatThread=" + chatThread + ", chatStatus=" + chatStatus
                + ", chats=" + chats + ", messages=" + messages + ", options=" + options + ")";
    }
}
