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
import app.mail.ItemActionCoroutine;
import app.mail.MainViewModel;
import app.mail.Route;
import app.mail.Screen;

public final class DeferredAction implements n4.a_2 {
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
    public final Object a() {
        switch (this.classId) {
            case 0: {
                MailReplyForm mailReplyForm = (MailReplyForm) this.owner;
                // Keep every attachment except the removed file
                Iterable source = mailReplyForm.attachments;
                ArrayList list = new ArrayList<>();
                for (Object o : source) {
                    // Matching by id drops every entry that shares the removed file's id, not only
                    // the same object. The draft is saved before the list is rebuilt.
                    if (!o4.h_2.a(((MailDraftFile) o).id, ((MailDraftFile) this.item).id)) {
                        list.add(o);
                    }
                }
                mailReplyForm.attachments = list;
                mailReplyForm.saveDraft();
                mailReplyForm.rebuildAttachments(this.flag);
                return a4.y_2.a;
            }
            default: {
                ChatScreen chatScreen = (ChatScreen) this.owner;
                MainViewModel viewModel = chatScreen.activity.getViewModel();
                int i = ((Message) this.item).id;
                boolean z = !this.flag;
                Route route = ((AppState) viewModel.state.getValue()).route;
                // The action is launched only while the current route is the chat screen; on any
                // other screen the tap does nothing.
                if (route.screen == Screen.CHAT) {
                    viewModel.runAction(new ItemActionCoroutine(i, null, viewModel, route, z));
                }
                return a4.y_2.a;
            }
        }
    }
}
