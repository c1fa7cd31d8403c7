/*
 * Wraps one of two deferred taps, picked by which constructor ran: removing a file from a mail
 * reply draft, or launching an item action on a chat message. Each one runs through a() and
 * returns the same unit value.
 */
package app.ui2;

import java.util.ArrayList;

import app.helpdesk.MailDraftFile;
import app.helpdesk.Message;
import app.mail.AppState;
import app.mail.ItemActionCoroutineKt;
import kotlin.coroutines.Continuation;
import app.mail.MainViewModel;
import app.mail.Route;
import app.mail.Screen;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class DeferredAction implements Function0 {
    public final int classId;
    public final PanelContent owner;
    public final boolean flag;
    public final Object item;

    /**
     * Sets classId 0; flag is later forwarded to rebuildAttachments.
     */
    public DeferredAction(MailReplyForm mailReplyForm, boolean z, MailDraftFile mailDraftFile) {
        this.classId = 0;
        this.owner = mailReplyForm;
        this.flag = z;
        this.item = mailDraftFile;
    }

    /**
     * Sets classId 1; flag is inverted before it reaches the action.
     */
    public DeferredAction(ChatScreen chatScreen, Message message, boolean z) {
        this.classId = 1;
        this.owner = chatScreen;
        this.item = message;
        this.flag = z;
    }

    @Override
    public final Object invoke() {
        switch (this.classId) {
            case 0: {
                MailReplyForm mailReplyForm = (MailReplyForm) this.owner;
                // Keep every attachment except the removed file
                Iterable source = mailReplyForm.attachments;
                ArrayList list = new ArrayList<>();
                for (Object o : source) {
                    // Matching by id drops every entry that shares the removed file's id, not only
                    // the same object. The draft is saved before the list is rebuilt.
                    if (!Intrinsics.areEqual(((MailDraftFile) o).uri, ((MailDraftFile) this.item).uri)) {
                        list.add(o);
                    }
                }
                mailReplyForm.attachments = list;
                mailReplyForm.saveDraft();
                mailReplyForm.rebuildAttachments(this.flag);
                return Unit.INSTANCE;
            }
            default: {
                ChatScreen chatScreen = (ChatScreen) this.owner;
                MainViewModel viewModel = chatScreen.activity.getViewModel();
                int i = ((Message) this.item).id;
                boolean z = !this.flag;
                Route route = ((AppState) viewModel.getUiState().getValue()).route;
                // The action is launched only while the current route is the chat screen; on any
                // other screen the tap does nothing.
                if (route.page == Screen.CHAT) {
                    viewModel.runAction(continuation -> ItemActionCoroutineKt.runPinMessage(viewModel, i, route, z, (Continuation) continuation));
                }
                return Unit.INSTANCE;
            }
        }
    }
}
