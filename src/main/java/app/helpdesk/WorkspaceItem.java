/*
 * Immutable snapshot of one workspace entry: a numeric id, text fields such as title, author,
 * status, priority and due date, reply and view counters, and the assignee's username. Equality,
 * hashing and text all cover the same thirteen fields in constructor order, so a field added to
 * one of the three must be added to the other two for equal items to keep hashing alike.
 */
package app.helpdesk;

import kotlin.jvm.internal.Intrinsics;

public final class WorkspaceItem {
    public final String title;

    /**
     * Arguments are stored as given with no checks; date and dueAt stay strings, so nothing is
     * parsed or validated here.
     */
    public WorkspaceItem(int id, String title, String author, String category, String date, String body, String status, String priority, String assignee, String dueAt, int replies, int views, String assigneeUsername) {
        this.id = id;
        this.title = title;
        this.author = author;
        this.category = category;
        this.date = date;
        this.body = body;
        this.status = status;
        this.priority = priority;
        this.assignee = assignee;
        this.dueAt = dueAt;
        this.replies = replies;
        this.views = views;
        this.assigneeUsername = assigneeUsername;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof WorkspaceItem)) {
            return false;
        }
        WorkspaceItem that = (WorkspaceItem) object;
        // Comparison runs in constructor order and stops at the first mismatch; id, replies and
        // views compare as ints, the others through o4.h_2.a.
        if (this.id != that.id) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, that.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.author, that.author)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.category, that.category)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.date, that.date)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.body, that.body)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.status, that.status)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.priority, that.priority)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.assignee, that.assignee)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.dueAt, that.dueAt)) {
            return false;
        }
        if (this.replies != that.replies) {
            return false;
        }
        if (this.views != that.views) {
            return false;
        }
        if (!Intrinsics.areEqual(this.assigneeUsername, that.assigneeUsername)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the id itself, so id 12 seeds the fold at 12 before it is
        // multiplied by 31.
        int result = Integer.hashCode(this.id);
        // The nine strings from title to dueAt are folded left to right, each step taking the
        // running value, the factor 31 and the next field.
        int combined = format.FormatUtils.combineString(format.FormatUtils.combineString(format.FormatUtils.combineString(format.FormatUtils.combineString(format.FormatUtils.combineString(format.FormatUtils.combineString(format.FormatUtils.combineString(format.FormatUtils.combineString(format.FormatUtils.combineString(result * 31, 31, this.title), 31, this.author), 31, this.category), 31, this.date), 31, this.body), 31, this.status), 31, this.priority), 31, this.assignee), 31, this.dueAt);
        // replies and then views are folded through common.Keys.combineInt, and assigneeUsername's
        // own hash is added last; that field is dereferenced directly, so a null assigneeUsername
        // throws NullPointerException here.
        return this.assigneeUsername.hashCode() + common.Keys.combineInt(this.views, common.Keys.combineInt(this.replies, combined, 31), 31);
    }

    @Override
    public final String toString() {
        // The builder ends at the assigneeUsername label; common.Keys.finishString receives that
        // value and the closing parenthesis.
        return common.Keys.finishString(new StringBuilder("WorkspaceItem(id=").append(this.id).append(", title=").append(this.title).append(", author=").append(this.author).append(", category=").append(this.category).append(", date=").append(this.date).append(", body=").append(this.body).append(", status=").append(this.status).append(", priority=").append(this.priority).append(", assignee=").append(this.assignee).append(", dueAt=").append(this.dueAt).append(", replies=").append(this.replies).append(", views=").append(this.views).append(", assigneeUsername="), this.assigneeUsername, ")");
    }

    public final String dueAt;

    public final int views;

    public final String priority;

    public final String assignee;

    public final String author;

    public final int id;

    public final String assigneeUsername;

    public final String date;

    public final int replies;

    public final String category;

    public final String status;

    public final String body;
}
