/*
 * Click listener for ChatScreen. Kind 0 steps through the thread's pinned messages, one per tap,
 * while any other kind closes the emoji panel when it is open.
 */
package app.ui2;

import android.view.View;
import app.helpdesk.ChatPin;
import app.helpdesk.ChatThread;
import java.util.List;
import kotlin.collections.EmptyList;

public final class ClickHandler2 implements View.OnClickListener {
    public final int kind;
    public final ChatScreen chatScreen;

    public ClickHandler2(ChatScreen chatScreen, int i) {
        this.kind = i;
        this.chatScreen = chatScreen;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ChatScreen chatScreen = this.chatScreen;
        switch (this.kind) {
            case 0:
                ChatThread chatThread = chatScreen.state.chatThread;
                // A missing thread or pin list counts as empty, and the tap then does nothing.
                List list = chatThread != null ? chatThread.pins : null;
                if (list == null) {
                    list = EmptyList.INSTANCE;
                }
                if (list.isEmpty()) {
                    return;
                }
                // pinnedIndex is taken modulo the list size both when reading and when advancing,
                // so it stays valid even if pins were removed. Example: with 3 pins and
                // pinnedIndex 4, the tap scrolls to pin 1 and leaves pinnedIndex at 2.
                chatScreen.scrollToMessage(((ChatPin) list.get(chatScreen.pinnedIndex % list.size())).pinId);
                chatScreen.pinnedIndex = (chatScreen.pinnedIndex + 1) % list.size();
                chatScreen.updatePinnedBar();
                return;
            default:
                if (chatScreen.emojiOpen) {
                    chatScreen.closeEmojiPanel();
                    return;
                }
                return;
        }
    }
}
