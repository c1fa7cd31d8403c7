package app.ui2;

import android.graphics.Rect;

import java.util.Iterator;
import java.util.Map;

import app.helpdesk.Chat;
import app.helpdesk.ChatGroup;
import app.helpdesk.ChatPerson;
import app.helpdesk.ChatThread;
import app.mail.ActivityCallbackAdapter;
import app.mail.AppState;
import app.serial.ViewFactory;
import kotlin.jvm.internal.Intrinsics;
import ru.elmelia.nativeapp.MainActivity;

public final class MessageMenuController {
    public final MainActivity context;
    public final ViewFactory ui;
    public final AppState state;
    public final ChatThread mailbox;
    public final boolean isGroup;
    public final Rect bounds;
    public ProfileTransition popup;
    public ProfileView handler;
    public TelegramLinkPanel listener;
    public BrowserSession sheet;

    public MessageMenuController(MainActivity mainActivity, AppState appState, ActivityCallbackAdapter callbacks) {
        Intrinsics.checkNotNullParameter(mainActivity, "a");
        Intrinsics.checkNotNullParameter(appState, "state");
        this.context = mainActivity;
        this.state = appState;
        this.ui = new ViewFactory(mainActivity, 5);
        this.mailbox = appState.chatThread;
        Chat chat;
        String type;
        if (this.mailbox != null && (chat = this.mailbox.chat) != null) {
            type = chat.type;
        } else {
            type = null;
        }
        // True only when the chat type is exactly "group"; a missing thread or chat gives false.
        this.isGroup = Intrinsics.areEqual(type, "group");
        this.bounds = new Rect();
    }

    public final void dismissPopup() {
        ProfileTransition profileTransition = this.popup;
        if (profileTransition != null) {
            profileTransition.dialog.dismiss();
        }
    }

    /**
     * Never returns null: for username "u1" with no match and names mapping "u1" to "Support", it
     * returns a person with username "u1", name "Support" and empty other fields.
     */
    public final ChatPerson resolveFolder(String str) {
        ChatGroup chatGroup;
        Iterable people;
        Map names;
        String str2;
        ChatPerson chatPerson;
        Object next;
        ChatThread chatThread = this.mailbox;
        // Group members take precedence over the other known people of the thread
        if (chatThread != null && (chatGroup = chatThread.groupInfo) != null) {
            Iterator it = chatGroup.members.iterator();
            while (true) {
                if (!it.hasNext()) {
                    next = null;
                    break;
                }
                next = it.next();
                if (Intrinsics.areEqual(((ChatPerson) next).username, str)) {
                    break;
                }
            }
            chatPerson = (ChatPerson) next;
            if (chatPerson != null) {
                return chatPerson;
            }
        }
        // Reset so that a failed group lookup leaves nothing behind before the people list is
        // searched.
        chatPerson = null;
        if (chatThread != null && (people = chatThread.people) != null) {
            for (Object next2 : people) {
                if (Intrinsics.areEqual(((ChatPerson) next2).username, str)) {
                    chatPerson = (ChatPerson) next2;
                    break;
                }
            }
        }
        if (chatPerson == null) {
            // With no thread, no name map or no entry for the username, the username itself
            // becomes the display name.
            if (chatThread == null || (names = chatThread.names) == null || (str2 = (String) names.get(str)) == null) {
                str2 = str;
            }
            chatPerson = new ChatPerson(str, str2, "", "", false, "", "");
        }
        return chatPerson;
    }
}
