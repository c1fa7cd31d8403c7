/*
 * Bulk flag toggle for a set of selected chats: mode 0 handles mute, mode 1 archive and any other
 * mode pin. Each branch scans the list for the matching boolean field and passes the inverse of
 * "all have it" to ChatListView.setChatFlag under the flag's key. A single invocation therefore
 * applies the same value to every chat.
 */
package app.ui2;

import app.helpdesk.Chat;

import java.util.ArrayList;
import java.util.Iterator;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ChatFlagToggleAction implements Function0 {
    public final ChatListView owner;
    public final ArrayList chats;
    public final int mode;

    public ChatFlagToggleAction(
            ChatListView ChatListView2,
            ArrayList arrayList, int mode
    ) {
        this.mode = mode;
        this.owner = ChatListView2;
        this.chats = arrayList;
    }

    // Clears the flag only when every selected chat already has it, otherwise sets it.
    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                ArrayList arrayList = chats;
                boolean z = true;
                // An empty list leaves z true, so the call passes false. Worked example: muted
                // values [true, false] give z = false, and mute is sent as true.
                if (!arrayList.isEmpty()) {
                    Iterator iterator = arrayList.iterator();
                    while (iterator.hasNext()) {
                        // The scan stops at the first unmuted chat, since one such chat already
                        // decides that the flag must be set.
                        if (!((Chat) iterator.next()).muted) {
                            z = false;
                            break;
                        }
                    }
                }
                owner.setChatFlag("mute", !z, null);
                return Unit.INSTANCE;

            case 1:
                ArrayList arrayList2 = chats;
                boolean z2 = true;
                if (!arrayList2.isEmpty()) {
                    Iterator iterator2 = arrayList2.iterator();
                    while (iterator2.hasNext()) {
                        // Same rule as mute: one non-archived chat is enough to make the action
                        // archive all of them.
                        if (!((Chat) iterator2.next()).archived) {
                            z2 = false;
                            break;
                        }
                    }
                }
                owner.setChatFlag("archive", !z2, null);
                return Unit.INSTANCE;

            default:
                ArrayList arrayList3 = chats;
                boolean z3 = true;
                if (!arrayList3.isEmpty()) {
                    Iterator iterator3 = arrayList3.iterator();
                    while (iterator3.hasNext()) {
                        // Same rule for pinning: the scan breaks at the first unpinned chat, and
                        // the action then pins every chat.
                        if (!((Chat) iterator3.next()).pinned) {
                            z3 = false;
                            break;
                        }
                    }
                }
                owner.setChatFlag("pin", !z3, null);
                return Unit.INSTANCE;
        }
    }
}
