/*
 * Runnable that reacts to a refreshed chat list. For a non-empty list it moves the message list to
 * a position derived from the chats when animation is allowed outside search with the adapter's
 * scrollState at 0, or whenever force is set. It then always posts a ViewActionRunnable2
 * follow-up.
 */
package app.ui2;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ChatListRefreshTask implements Runnable {
    public final boolean animate;
    public final boolean force;
    public final ChatScreen owner;

    public final List chats;

    public ChatListRefreshTask(
            List list,
            ChatScreen ChatScreen,
            boolean animate,
            boolean force
    ) {
        this.chats = list;
        this.owner = ChatScreen;
        this.animate = animate;
        this.force = force;
    }

    @Override
    public final void run() {
        List chats = this.chats;

        if (!chats.isEmpty()) {
            boolean searchActive = owner.searchActive;
            boolean nearTail = !searchActive && this.animate && owner.messageList
                    .getScrollState() == 0;
            if (nearTail || this.force) {
                // autoScrollPending is set to false during search, so a forced refresh while
                // searching still moves the list but clears the pending flag.
                owner.autoScrollPending = !searchActive;
                owner.messageList.smoothScrollToPosition(CollectionsKt.getLastIndex(chats));
            }
        }
        // The follow-up is posted for empty lists too, and runs later from the message list's
        // queue rather than inline.
        this.owner.messageList.post(new ViewActionRunnable2(this.owner, 5));
    }
}
