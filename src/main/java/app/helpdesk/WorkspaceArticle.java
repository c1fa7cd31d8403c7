/*
 * Pairs a workspace item with its comment list and compares, hashes and prints the two together.
 */
package app.helpdesk;

import java.util.ArrayList;

public final class WorkspaceArticle {
    public WorkspaceArticle(WorkspaceItem workspaceItem, ArrayList comments) {
        this.item = workspaceItem;
        this.comments = comments;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof WorkspaceArticle)) {
            return false;
        }
        WorkspaceArticle that = (WorkspaceArticle) object;
        // Both fields are dereferenced directly, so a null item or comment list throws
        // NullPointerException in equals or hashCode.
        if (!this.item.equals(that.item)) {
            return false;
        }
        if (!this.comments.equals(that.comments)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // An item hash of 1 and an empty comment list (ArrayList hash 1) give 1*31 + 1 = 32.
        return this.comments.hashCode() + (this.item.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "WorkspaceArticle(item=" + this.item + ", comments=" + this.comments + ")";
    }

    public final ArrayList comments;
    public final WorkspaceItem item;
}
