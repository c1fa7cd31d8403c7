/*
 * Immutable value describing one navigation target: screen, item id, title, and fields that only
 * some screens read, such as mail key and site, task site and review flag, ticket tab and
 * knowledge search. Callers mostly use the mask constructor, which fills defaults per bit, and
 * copy$default, which keeps the route's own value per bit. equals, hashCode and toString cover all
 * eleven fields.
 */
package app.mail;

import common.Keys;

import format.FormatUtils;

import kotlin.jvm.internal.Intrinsics;

public final class Route {
    public final int id;

    public final String mailKey;
    public final boolean mailForward;

    public final String mailSite;

    public final Screen page;

    public final TicketFilter personalTicketTab;

    public final boolean taskReview;

    /**
     * The only reference field with no check in the constructor, so it may be null; hashCode
     * counts a null here as 0.
     */
    public final String taskSite;

    public final String title;

    public final String knowledgeQuery;

    public final boolean knowledgeDocuments;

    // Arguments whose bit is set in mask take their default values.
    public Route(Screen screen, int id, String title, String mailKey, String mailSite, boolean mailForward, TicketFilter personalTicketTab, String knowledgeQuery, boolean knowledgeDocuments, int mask) {
        // Bits 64 and 128 are never read: this path always sets taskSite to null and taskReview to
        // false. Example: mask 2040 sets bits 8 through 1024, keeping screen, id and title, while
        // mailKey, mailSite and knowledgeQuery become "", mailForward and knowledgeDocuments
        // become false and the tab becomes OPEN. Mask 2024 also keeps mailSite.
        this((mask & 1) != 0 ? Screen.HOME : screen, (mask & 2) != 0 ? 0 : id, (mask & 4) != 0 ? "" : title, (mask & 8) != 0 ? "" : mailKey, (mask & 16) != 0 ? "" : mailSite, (mask & 32) != 0 ? false : mailForward, (String) null, false, (mask & 256) != 0 ? TicketFilter.OPEN : personalTicketTab, (mask & 512) != 0 ? "" : knowledgeQuery, (mask & 1024) != 0 ? false : knowledgeDocuments);
    }

    public Route(Screen page, int id, String title, String mailKey, String mailSite, boolean mailForward, String taskSite, boolean taskReview, TicketFilter personalTicketTab, String knowledgeQuery, boolean knowledgeDocuments) {
        Intrinsics.checkNotNullParameter(page, "page");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(mailKey, "mailKey");
        Intrinsics.checkNotNullParameter(mailSite, "mailSite");
        Intrinsics.checkNotNullParameter(personalTicketTab, "personalTicketTab");
        Intrinsics.checkNotNullParameter(knowledgeQuery, "knowledgeQuery");
        this.page = page;
        this.id = id;
        this.title = title;
        this.mailKey = mailKey;
        this.mailSite = mailSite;
        this.mailForward = mailForward;
        this.taskSite = taskSite;
        this.taskReview = taskReview;
        this.personalTicketTab = personalTicketTab;
        this.knowledgeQuery = knowledgeQuery;
        this.knowledgeDocuments = knowledgeDocuments;
    }

    // Fields whose bit is set in mask keep the route's value; mailForward is otherwise false.
    public static Route copy$default(Route route, Screen screen, int id, String title, String taskSite, boolean taskReview, int mask) {
        // Only page, id, title, mailForward, taskSite and taskReview can change. mailKey,
        // mailSite, the tab and the knowledge fields are always copied from route. Example: mask 1
        // with id 7 keeps the route's page, takes id 7 and the title, taskSite and taskReview
        // arguments, and sets mailForward to false.
        if ((mask & 1) != 0) {
            screen = route.page;
        }
        Screen page = screen;
        if ((mask & 2) != 0) {
            id = route.id;
        }
        int newId = id;
        String newTitle = (mask & 4) != 0 ? route.title : title;
        String mailKey = route.mailKey;
        String mailSite = route.mailSite;
        boolean mailForward = (mask & 32) != 0 ? route.mailForward : false;
        String newTaskSite = (mask & 64) != 0 ? route.taskSite : taskSite;
        boolean newTaskReview = (mask & 128) != 0 ? route.taskReview : taskReview;
        TicketFilter personalTicketTab = route.personalTicketTab;
        String knowledgeQuery = route.knowledgeQuery;
        boolean knowledgeDocuments = route.knowledgeDocuments;
        route.getClass();
        Intrinsics.checkNotNullParameter(page, "page");
        Intrinsics.checkNotNullParameter(newTitle, "title");
        Intrinsics.checkNotNullParameter(mailKey, "mailKey");
        Intrinsics.checkNotNullParameter(mailSite, "mailSite");
        Intrinsics.checkNotNullParameter(personalTicketTab, "personalTicketTab");
        Intrinsics.checkNotNullParameter(knowledgeQuery, "knowledgeQuery");
        return new Route(page, newId, newTitle, mailKey, mailSite, mailForward, newTaskSite, newTaskReview, personalTicketTab, knowledgeQuery, knowledgeDocuments);
    }

    public final int getId() {
        return this.id;
    }

    public final String getMailKey() {
        return this.mailKey;
    }

    public final Screen getPage() {
        return this.page;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Route)) {
            return false;
        }
        Route route = (Route) other;
        // Enum fields are compared by identity, and the strings, including the nullable taskSite,
        // through Intrinsics.a. Two routes are therefore equal only when all eleven fields agree,
        // including those filled from mask defaults.
        if (this.page != route.page || this.id != route.id || !Intrinsics.areEqual(this.title, route.title) || !Intrinsics.areEqual(this.mailKey, route.mailKey) || !Intrinsics.areEqual(this.mailSite, route.mailSite) || this.mailForward != route.mailForward || !Intrinsics.areEqual(this.taskSite, route.taskSite) || this.taskReview != route.taskReview || this.personalTicketTab != route.personalTicketTab || !Intrinsics.areEqual(this.knowledgeQuery, route.knowledgeQuery) || this.knowledgeDocuments != route.knowledgeDocuments) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Starts from the page hash times 31 and folds in id, title, mailKey, mailSite and
        // mailForward through the Keys and FormatUtils helpers. It then adds taskSite, taskReview,
        // the tab, knowledgeQuery and finally knowledgeDocuments.
        int hash = Keys.mixBoolean(FormatUtils.mixString(FormatUtils.mixString(FormatUtils.mixString(Keys.mixInt(this.id, this.page.hashCode() * 31, 31), 31, this.title), 31, this.mailKey), 31, this.mailSite), 31, this.mailForward);
        String str = this.taskSite;
        return Boolean.hashCode(this.knowledgeDocuments) + FormatUtils.mixString((this.personalTicketTab.hashCode() + Keys.mixBoolean((hash + (str == null ? 0 : str.hashCode())) * 31, 31, this.taskReview)) * 31, 31, this.knowledgeQuery);
    }

    public final String toString() {
        return "Route(page=" + this.page + ", id=" + this.id + ", title=" + this.title + ", mailKey=" + this.mailKey + ", mailSite=" + this.mailSite + ", mailForward=" + this.mailForward + ", taskSite=" + this.taskSite + ", taskReview=" + this.taskReview + ", personalTicketTab=" + this.personalTicketTab + ", knowledgeQuery=" + this.knowledgeQuery + ", knowledgeDocuments=" + this.knowledgeDocuments + ")";
    }
}
