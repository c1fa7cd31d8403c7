/*
 * Maps a chosen attachment back to its message and acts on that message. Unlike the chat-list
 * lookup, it searches the messages of an AppState captured when the handler was built. It runs an
 * optional callback, then finds the first message whose attachment or album entry has the same
 * url. Mode 0 opens the forward picker on the current ChatScreen with just that message. Any other
 * mode dispatches a ChatActionRequest for the message, but only while the live route is still a
 * chat page.
 */
package app.mail;

import kotlin.collections.CollectionsKt;
import app.helpdesk.Attachment;
import app.helpdesk.ForwardDraft;
import app.helpdesk.Message;
import app.ui2.ChatScreen;
import app.ui2.PanelContent;

import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import ru.elmelia.nativeapp.MainActivity;

public final class FileSelectionHandler implements Function1 {
    public final int mode;
    public final Function0 callback;
    /**
     * A snapshot taken at construction, so later state changes do not affect which messages are
     * searched.
     */
    public final AppState state;
    public final MainActivity activity;

    public FileSelectionHandler(Function0 onOk, AppState appState, MainActivity activity, int i) {
        this.mode = i;
        this.callback = onOk;
        this.state = appState;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object a) {
        int i;
        PanelContent panelContent;
        Object next;
        switch (this.mode) {
            case 0:
                i = MainActivity.DEFAULT_FLAGS;
                Attachment attachment = (Attachment) a;
                // Runs before the search, so the callback fires even when no message matches.
                Function0 action = this.callback;
                if (action != null) {
                    action.invoke();
                }
                // Find the message holding this attachment, directly or in its album
                Iterator it = this.state.messages.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        next = null;
                        break;
                    }
                    next = it.next();
                    Message messageItem = (Message) next;
                    Attachment attachment2 = messageItem.attachment;
                    // A null direct attachment compares as null instead of throwing and moves on
                    // to the album check.
                    if (Intrinsics.areEqual(attachment2 != null ? attachment2.url : null, attachment.url)) {
                        break;
                    }
                    List list = messageItem.album;
                    boolean z = false;
                    // Empty albums are skipped. z carries an album hit out of the inner loop so
                    // the outer search can stop.
                    if (!(list != null && list.isEmpty())) {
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
                Message messageItem2 = (Message) next;
                if (messageItem2 != null) {
                    // The screen is read at call time. If it is no longer a ChatScreen, the found
                    // message is dropped without effect.
                    panelContent = this.activity.currentScreen;
                    ChatScreen chatScreen = panelContent instanceof ChatScreen ? (ChatScreen) panelContent : null;
                    if (chatScreen != null) {
                        // Wraps the single found message in a one-element list, together with the
                        // screen's sender names, as the draft to forward.
                        chatScreen.showForwardPicker(new ForwardDraft(CollectionsKt.listOf(messageItem2), chatScreen.getSenderNames(), false));
                        break;
                    }
                }
                break;
            default:
                i = MainActivity.DEFAULT_FLAGS;
                Attachment attachment3 = (Attachment) a;
                Function0 action2 = this.callback;
                if (action2 != null) {
                    action2.invoke();
                }
                // Find the message holding this attachment, directly or in its album
                Iterator it3 = this.state.messages.iterator();
                while (true) {
                    if (!it3.hasNext()) {
                        next = null;
                        break;
                    }
                    next = it3.next();
                    Message messageItem3 = (Message) next;
                    Attachment attachment4 = messageItem3.attachment;
                    if (Intrinsics.areEqual(attachment4 != null ? attachment4.url : null, attachment3.url)) {
                        break;
                    }
                    List list2 = messageItem3.album;
                    boolean z2 = false;
                    if (!(list2 != null && list2.isEmpty())) {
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
                Message messageItem4 = (Message) next;
                if (messageItem4 != null) {
                    MainViewModel viewModel = this.activity.getViewModel();
                    // The route comes from the view model's current state, not the snapshot, so
                    // leaving the chat since construction stops the dispatch.
                    Route route = ((AppState) viewModel.state.getValue()).route;
                    if (route.page == Screen.CHAT) {
                        // The request carries the live route and the message id, so the action
                        // targets the chat that is open now.
                        Message found = messageItem4;
                        viewModel.runAction(continuation -> new ChatActionRequest(viewModel, route.id, "").editMessage(route, found.id, (Continuation) continuation));
                        break;
                    }
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
