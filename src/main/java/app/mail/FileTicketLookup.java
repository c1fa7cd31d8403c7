/*
 * Turns a tap on an attachment into an action in the open chat. It runs an optional callback
 * first, then searches the chat screen's displayed list for the message whose own attachment or
 * album entry has the same url. Mode 0 scrolls the chat to that message. Any other mode stores a
 * composer draft built around the message and moves focus to the input. The activity's
 * currentScreen is read at call time, so a later screen change is seen. If the screen is not a
 * ChatScreen or nothing matches, only the callback runs.
 */
package app.mail;

import app.helpdesk.Attachment;
import app.helpdesk.ChatComposerDraft;
import app.helpdesk.Message;
import app.ui2.ChatScreen;
import app.ui2.PanelContent;
import app.ui2.ViewActionRunnable2;

import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import ru.elmelia.nativeapp.MainActivity;

/**
 * Used as a one-argument function whose argument must be an Attachment. One instance serves one
 * mode for its whole life.
 */
public final class FileTicketLookup implements Function1 {
    /**
     * Picks the branch in invoke: 0 scrolls, and every other value fills the composer.
     */
    public final int mode;
    /**
     * May be null. When present it runs before any lookup, so it fires even when no message is
     * found.
     */
    public final Function0 callback;
    public final MainActivity activity;

    public FileTicketLookup(Function0 onOk, MainActivity activity, int i) {
        this.mode = i;
        this.callback = onOk;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object a) {
        PanelContent currentScreen;
        Object itemAt;
        // Both branches share the same search and differ only in what they do with the found
        // message.
        switch (this.mode) {
            case 0:
                int i = MainActivity.DEFAULT_FLAGS;
                Attachment attachment = (Attachment) a;
                Function0 action = this.callback;
                if (action != null) {
                    action.invoke();
                }
                currentScreen = this.activity.currentScreen;
                // Any other screen type gives null here, which ends the handler after the
                // callback.
                ChatScreen chatScreen = currentScreen instanceof ChatScreen ? (ChatScreen) currentScreen : null;
                if (chatScreen != null) {
                    // Find the message holding this attachment, directly or in its album
                    Iterator it = chatScreen.getListAdapter().getCurrentList().iterator();
                    // The first match in list order wins. itemAt is set to null only when the
                    // iterator runs out, so it is non-null exactly when a message matched.
                    while (true) {
                        if (!it.hasNext()) {
                            itemAt = null;
                            break;
                        }
                        itemAt = it.next();
                        Message messageItem = (Message) itemAt;
                        Attachment attachment2 = messageItem.attachment;
                        // areEqual compares the urls without throwing on null, so a message with
                        // no direct attachment does not fail here.
                        if (Intrinsics.areEqual(attachment2 != null ? attachment2.url : null, attachment.url)) {
                            break;
                        }
                        List list = messageItem.album;
                        boolean z = false;
                        // An empty album is skipped. Otherwise each entry's url is compared, and z
                        // records a hit so the outer loop can stop as well.
                        if (list != null && !list.isEmpty()) {
                            Iterator it2 = list.iterator();
                            while (true) {
                                if (it2.hasNext()) {
                                    if (Intrinsics.areEqual(((Attachment) it2.next()).url, attachment.url)) {
                                        z = true;
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            }
                            if (z) {
                                break;
                            }
                        }
                    }
                    Message messageItem2 = (Message) itemAt;
                    if (messageItem2 != null) {
                        // Scrolls by message id rather than list position, so the chat screen
                        // decides where that message sits.
                        chatScreen.scrollToMessage(messageItem2.id);
                        break;
                    }
                }
                break;
            default:
                int i2 = MainActivity.DEFAULT_FLAGS;
                Attachment attachment3 = (Attachment) a;
                Function0 action2 = this.callback;
                if (action2 != null) {
                    action2.invoke();
                }
                currentScreen = this.activity.currentScreen;
                ChatScreen chatScreen2 = currentScreen instanceof ChatScreen ? (ChatScreen) currentScreen : null;
                if (chatScreen2 != null) {
                    // Find the message holding this attachment, directly or in its album
                    Iterator it3 = chatScreen2.getListAdapter().getCurrentList().iterator();
                    while (true) {
                        if (!it3.hasNext()) {
                            itemAt = null;
                            break;
                        }
                        itemAt = it3.next();
                        Message messageItem3 = (Message) itemAt;
                        Attachment attachment4 = messageItem3.attachment;
                        if (Intrinsics.areEqual(attachment4 != null ? attachment4.url : null, attachment3.url)) {
                            break;
                        }
                        List list2 = messageItem3.album;
                        boolean z2 = false;
                        if (list2 != null && !list2.isEmpty()) {
                            Iterator it4 = list2.iterator();
                            while (true) {
                                if (it4.hasNext()) {
                                    if (Intrinsics.areEqual(((Attachment) it4.next()).url, attachment3.url)) {
                                        z2 = true;
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            }
                            if (z2) {
                                break;
                            }
                        }
                    }
                    Message messageItem4 = (Message) itemAt;
                    if (messageItem4 != null) {
                        MainViewModel viewModel = chatScreen2.getActivity().getViewModel();
                        // The draft is keyed by the chat's route id, so each chat keeps its own
                        // entry, and put replaces any earlier draft for the same chat.
                        viewModel.composerDrafts.put(chatScreen2.getRoute().id, new ChatComposerDraft(messageItem4, null, null, null, 14));
                        // Refreshing after the put means the composer is redrawn with the new
                        // draft already stored.
                        chatScreen2.updateComposer();
                        chatScreen2.getMessageInput().requestFocus();
                        // Posting the runnable defers it until after the current UI pass, which is
                        // after the focus request has been handled.
                        chatScreen2.getMessageInput().post(new ViewActionRunnable2(chatScreen2, 4));
                        break;
                    }
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
