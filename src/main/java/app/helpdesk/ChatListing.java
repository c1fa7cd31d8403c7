/*
 * A list of chats together with a map of folders, compared and hashed by value.
 */
package app.helpdesk;

import java.util.ArrayList;
import java.util.Map;

public final class ChatListing {
    public final Object folders;
    public final ArrayList items;

    public ChatListing(ArrayList items, Map folders) {
        this.items = items;
        // folders lives in an Object field; getFolders casts it back, which always succeeds
        // because only a Map is ever stored here.
        this.folders = folders;
    }

    public final Map getFolders() {
        return (Map) this.folders;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ChatListing) {
                ChatListing chatListing = (ChatListing) obj;
                // items and folders are both dereferenced here, so neither may be null.
                if (!this.items.equals(chatListing.items) || !this.folders.equals(chatListing.folders)) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.folders.hashCode() + (this.items.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "ChatListing(items=" + this.items + ", folders=" + this.folders + ')';
    }
}
