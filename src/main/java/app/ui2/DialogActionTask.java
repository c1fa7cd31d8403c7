/*
 * Defers a dialog or screen action behind a no-argument callback. kind chooses the action, and
 * source, value and extra are cast to whatever that action needs, so each kind must be built with
 * matching objects; every kind returns Unit. Several kinds route attachments to the activity's
 * showFileActions. Others dismiss a dialog and forward a choice held in a Ref cell, which is read
 * when the callback runs rather than when it was built.
 */
package app.ui2;

import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

import app.push.ResourceHelper;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import app.call2.DialogActionListener;
import app.helpdesk.ApiClient;
import app.helpdesk.Attachment;
import app.helpdesk.ForumArticle;
import app.helpdesk.MailConversation;
import app.helpdesk.MailItem;
import app.helpdesk.TicketOptions;
import app.helpdesk.TicketQuickAction;
import ru.elmelia.nativeapp.MainActivity;
import app.mail.AppState;
import app.mail.MainViewModel;
import app.mail.Route;
import app.mail.Screen;
import app.ui2.SelectionCallback;
import kotlinx.coroutines.BuildersKt;

public final class DialogActionTask implements Function0 {
    public final Object extra;
    public final int kind;
    public final Object source;
    public final Object value;

    public DialogActionTask(Object source, Object value, Object extra, int kind) {
        this.kind = kind;
        this.source = source;
        this.value = value;
        this.extra = extra;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                ResourceHelper resourceHelper = (ResourceHelper) this.source;
                ActionCallback2 callback = new ActionCallback2(resourceHelper, (WallpaperRepository) this.value, (ApiClient) this.extra, 0);
                ((MainActivity) resourceHelper.first).pickImage(callback);
                break;
            case 1:
                ChatHeaderView selectionHeaderView = (ChatHeaderView) this.source;
                // Does nothing while any item is selected; otherwise callMode chooses which of the
                // two runners to invoke.
                if (selectionHeaderView.selectionCount == 0) {
                    if (selectionHeaderView.callMode) {
                        ((ChatActionRunner) this.value).invoke();
                    } else {
                        ((ChatActionRunner) this.extra).invoke();
                    }
                }
                break;
            case 2:
                MainActivity threadActivity = ((ThreadDetailView) this.source).activity;
/* Left out of the build: an R8 leftover read of a MainActivity static that no longer exists; the value was never used.
                int threadMode = MainActivity.fileActionsMode;
*/
                threadActivity.showFileActions((ArrayList) this.value, (Attachment) this.extra, null);
                break;
            case 3:
                ThreadDetailView threadDetailView = (ThreadDetailView) this.source;
                BuildersKt.launch(threadDetailView.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (launchScope, continuation) -> new TopicReactionJob(threadDetailView, (ForumArticle) this.value, (String) this.extra).invokeSuspend((kotlin.coroutines.Continuation) continuation));
                break;
            case 4:
                ((Dialog) this.source).dismiss();
                // The dialog is dismissed before the selection is handed on; kind 5 does the
                // reverse, delivering the pick first.
                Object selection = ((Ref.ObjectRef) this.extra).element;
                ((Function1) this.value).invoke(selection);
                break;
            case 5:
                Object picked = ((Ref.ObjectRef) this.value).element;
                ((Function1) this.source).invoke(picked);
                ((Dialog) this.extra).dismiss();
                break;
            case 6:
                MainActivity homeActivity = ((EmployeeHomeView) this.source).activity;
                TicketQuickAction quickAction = (TicketQuickAction) this.value;
                homeActivity.openTicketForm((TicketOptions) this.extra, quickAction);
                break;
            case 7:
                KnowledgeEditor knowledgeScreen = (KnowledgeEditor) this.source;
                // Only image attachments from the detail's media are offered, in order; kinds 8
                // and 9 pass their lists unfiltered.
                ArrayList media = ((KnowledgeDetail) this.value).media;
                ArrayList images = new ArrayList<>();
                for (Object item : media) {
                    if (((Attachment) item).isImage()) {
                        images.add(item);
                    }
                }
/* Left out of the build: an R8 leftover read of a MainActivity static that no longer exists; the value was never used.
                int knowledgeMode = MainActivity.fileActionsMode;
*/
                knowledgeScreen.activity.showFileActions(images, (Attachment) this.extra, null);
                break;
            case 8:
                MainActivity editorActivity = ((KnowledgeEditor) this.source).activity;
/* Left out of the build: an R8 leftover read of a MainActivity static that no longer exists; the value was never used.
                int editorMode = MainActivity.fileActionsMode;
*/
                editorActivity.showFileActions((List) this.value, (Attachment) this.extra, null);
                break;
            case 9:
                ArrayList files = (ArrayList) this.value;
/* Left out of the build: an R8 leftover read of a MainActivity static that no longer exists; the value was never used.
                int fileMode = MainActivity.fileActionsMode;
*/
                ((MainActivity) this.source).showFileActions(files, (Attachment) this.extra, null);
                break;
            case 10:
                MainViewModel viewModel = ((MainActivity) this.source).getViewModel();
                Screen screen = Screen.MAIL_COMPOSE;
                MailItem mailItem = (MailItem) this.value;
                String subject = mailItem.subject;
                String site = ((MailConversation) this.extra).site;
                String key = mailItem.key;
                // Opens mail compose with the item's subject and key and the conversation's site.
                viewModel.navigate(new Route(screen, 0, subject, key, site, false, null, null, false, 2018));
                break;
            case 11:
                Object dialogRef = ((Ref.ObjectRef) this.source).element;
                // If the dialog cell was never filled, this throws
                // UninitializedPropertyAccessException and openTarget is not reached.
                if (dialogRef == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("dialog");
                    throw null;
                }
                ((Dialog) dialogRef).dismiss();
                ((ChatScreen) this.value).clearComposerContext();
                break;
            case 12:
                ChatScreen chatScreen = (ChatScreen) this.source;
                MainActivity chatActivity = chatScreen.activity;
                DialogBuilder dialogBuilder = new DialogBuilder(chatActivity);
                dialogBuilder.title = "Открепить все сообщения?";
                dialogBuilder.message = "Будут сняты ваши закрепы в этом чате.";
                dialogBuilder.setNegativeButton("Отмена", null);
                Dialog dialog = (Dialog) this.value;
                List selectedItems = (List) this.extra;
                // Cancel only closes the confirmation; Unpin hands the outer dialog, this chat
                // screen and the selected items to DialogActionListener kind 9.
                dialogBuilder.setPositiveButton("Открепить", new DialogActionListener(dialog, chatScreen, selectedItems, 9));
                dialogBuilder.show();
                break;
            default:
                TopicPage marketTopicView = (TopicPage) this.source;
                // Stores the chosen tag and drops lastState before rendering the state passed in
                // extra.
                marketTopicView.selectedTag = (String) this.value;
                marketTopicView.lastState = null;
                marketTopicView.bind((AppState) this.extra);
                break;
        }
        return Unit.INSTANCE;
    }
}
