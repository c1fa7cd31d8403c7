/*
 * Dispatches dialog-button and picker callbacks for several screens through one two-argument
 * handler. classId picks the branch, and target is cast to the type that branch expects, so a
 * handler built with a mismatched pair fails with ClassCastException when invoked. Dialog branches
 * ignore the DialogInterface and either change the target screen's state and redraw it, or hand
 * work to a coroutine scope or the view model. The two attachment branches merge new items into
 * the composer or editor only while its scope passes y4.y_2.v and its ApiClient is still the
 * session's current one.
 */
package app.mail;

import android.content.DialogInterface;
import android.net.Uri;
import android.text.Editable;
import android.widget.EditText;

import app.helpdesk.ApiClient;
import app.helpdesk.ForumFilter;
import app.ui2.KnowledgeEditor;
import app.ui2.ArticlePageView;
import app.ui2.DeleteArticleJob;
import app.ui2.FilterListView;
import app.ui2.ForumScreen;
import app.ui2.TicketListScreen;
import app.ui2.TicketFilters;
import app.ui2.SearchScreen;
import app.ui2.SettingsScreen;
import app.ui2.SaveOrDeleteSuspend;
import app.ui2.TelegramLinkToggle;
import app.ui2.NewTopicScreen;
import app.ui2.TelegramLinkPanel;

import org.json.JSONObject;

import ru.elmelia.nativeapp.MainActivity;
import ru.rustore.sdk.appupdate.manager.RuStoreAppUpdateManager;
import ru.rustore.sdk.appupdate.model.AppUpdateOptions;
import ru.rustore.sdk.core.tasks.Task;
import app.toast.ErrorToast;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public final class DialogActionHandler implements Function2 {
    /**
     * Selects the switch branch in h; any value other than 0 to 11 falls through to the default,
     * which treats target as a File.
     */
    public final int classId;
    public final Object target;

    public DialogActionHandler(int i, Object obj) {
        this.classId = i;
        this.target = obj;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Unit unit = Unit.INSTANCE;
        Object target = this.target;
        switch (this.classId) {
            case 0: {
                // Starts the RuStore update flow and reports the start event.
                DialogInterface dialogInterface = (DialogInterface) obj;
                Intrinsics.checkNotNullParameter(dialogInterface, "<unused var>");
                UpdateChecker checker = (UpdateChecker) target;
                // The downloaded update is installed; a success clears update_pending and a failure
                // is reported, both through ResultConsumer kind 1.
                RuStoreAppUpdateManager manager = (RuStoreAppUpdateManager) checker.stateHolder.getValue();
                AppUpdateOptions options = checker.options;
                Intrinsics.checkNotNullParameter(options, "appUpdateOptions");
                Task task = manager.completeUpdate(options);
                task.addOnSuccessListener(new ResultConsumer(checker, 1));
                task.addOnFailureListener(new ResultConsumer(checker, 1));
                return unit;
            }
            case 1: {
                String event = (String) obj;
                JSONObject params = (JSONObject) obj2;
                Intrinsics.checkNotNullParameter(event, "event");
                // Only event is forwarded to the target; params goes through o4.h_2.e but is not
                // otherwise used.
                Intrinsics.checkNotNullParameter(params, "<unused var>");
                ((Function1) target).invoke(event);
                return unit;
            }
            case 2: {
                List selected = (List) obj;
                String caption = (String) obj2;
                Intrinsics.checkNotNullParameter(selected, "selected");
                Intrinsics.checkNotNullParameter(caption, "caption");
                NewTopicScreen composer = (NewTopicScreen) target;
                // Selection results are dropped if the composer's scope fails the y4.y_2.v check
                // or the session now holds a different ApiClient. The comparison is by identity,
                // so any replaced client counts as a change.
                if (CoroutineScopeKt.isActive(composer.scope)) {
                    ApiClient apiClient = composer.activity.getViewModel().repository.api;
                    if (composer.session == apiClient) {
                        composer.attachmentList = CollectionsKt.take(CollectionsKt.distinct(CollectionsKt.plus(selected, composer.attachmentList)), 10);
                        // The caption is appended at the end of the input, unlike the article
                        // editor, which inserts at the cursor; refresh runs whether or not text
                        // was added.
                        if (!StringsKt.isBlank(caption)) {
                            Editable text = composer.composer.getInput().getText();
                            if (text != null) {
                                text.append(caption);
                            }
                        }
                        composer.updateAttachmentCount();
                    }
                }
                return unit;
            }
            case 3: {
                DialogInterface dialogInterface = (DialogInterface) obj;
                Intrinsics.checkNotNullParameter(dialogInterface, "<unused var>");
                ForumScreen editor = (ForumScreen) target;
                // Builds the new draft with copy$default, passing empty strings for two text
                // fields, then calls saveDraft(0L) at once so the cleared draft replaces the
                // stored one.
                editor.filterState = ForumFilter.copy(editor.filterState, null, 0, "", "", 1);
                editor.scheduleLoad(0L);
                return unit;
            }
            case 4: {
                DialogInterface dialogInterface = (DialogInterface) obj;
                Intrinsics.checkNotNullParameter(dialogInterface, "<unused var>");
                TelegramLinkPanel panel = (TelegramLinkPanel) target;
                SaveOrDeleteSuspend action = new SaveOrDeleteSuspend(panel, 1);
                // A busy panel ignores the confirmation rather than queueing it; the runner is
                // handed to the panel's launchAction only when the panel is idle.
                if (!panel.getBusy()) {
                    panel.launchAction(action);
                }
                return unit;
            }
            case 5: {
                DialogInterface dialogInterface = (DialogInterface) obj;
                Intrinsics.checkNotNullParameter(dialogInterface, "<unused var>");
                ArticlePageView panel = (ArticlePageView) target;
                // There is no busy check here, unlike branch 4; every confirmation hands a new
                // ConfirmPanelSuspend to y4.y_2.y with the panel's scope.
                BuildersKt.launch(panel.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new DeleteArticleJob(panel).deleteArticleJob((kotlin.coroutines.Continuation) continuation));
                return unit;
            }
            case 6: {
                List uris = (List) obj;
                String caption = (String) obj2;
                Intrinsics.checkNotNullParameter(uris, "uris");
                Intrinsics.checkNotNullParameter(caption, "caption");
                KnowledgeEditor editor = (KnowledgeEditor) target;
                if (CoroutineScopeKt.isActive(editor.scope)) {
                    MainActivity activity = editor.activity;
                    ApiClient apiClient = activity.getViewModel().repository.api;
                    if (editor.apiClient == apiClient) {
                        // Only images may be attached to an article.
                        ArrayList images = new ArrayList();
                        Iterator iterator = uris.iterator();
                        while (iterator.hasNext()) {
                            Object next = iterator.next();
                            Uri uri = (Uri) next;
                            String type = activity.getContentResolver().getType(uri);
                            // URIs for which the content resolver reports no MIME type are dropped
                            // along with non-image types. For example, three picks of which one is
                            // a PDF leave two images.
                            if (type != null && StringsKt.startsWith(type, "image/", false)) {
                                images.add(next);
                            }
                        }
                        // The toast only warns; the accepted images are still added below even
                        // when some picks were rejected.
                        if (images.size() != uris.size()) {
                            new ErrorToast(0, activity, "В статью можно добавить изображения").show();
                        }
                        editor.photoUris = CollectionsKt.take(CollectionsKt.distinct(CollectionsKt.plus(images, editor.photoUris)), 4);
                        if (!StringsKt.isBlank(caption)) {
                            EditText editText = editor.bodyEditText;
                            Editable text = editText.getText();
                            int selectionStart = editText.getSelectionStart();
                            // getSelectionStart returns -1 when the field has no selection, so the
                            // caption then goes to the start of the text instead of causing an
                            // out-of-range insert.
                            text.insert(selectionStart >= 0 ? selectionStart : 0, caption);
                        }
                        editor.refreshGallery();
                    }
                }
                return unit;
            }
            case 7: {
                DialogInterface dialogInterface = (DialogInterface) obj;
                Intrinsics.checkNotNullParameter(dialogInterface, "<unused var>");
                SearchScreen screen = (SearchScreen) target;
                // The page counter is reset before reload, so the reload works from page 0 rather
                // than from the page the list was on.
                screen.tabIndex = 0;
                SearchScreen.reload(screen);
                return unit;
            }
            case 8: {
                DialogInterface dialogInterface = (DialogInterface) obj;
                Intrinsics.checkNotNullParameter(dialogInterface, "<unused var>");
                MainActivity activity = ((SettingsScreen) target).activity;
                // The privacy path is resolved through the session's current ApiClient, so the
                // opened URL depends on the session that is active when the button is pressed.
                activity.openLink(activity.getViewModel().repository.api.resolveUrl("/privacy").toString());
                return unit;
            }
            case 9: {
                DialogInterface dialogInterface = (DialogInterface) obj;
                Intrinsics.checkNotNullParameter(dialogInterface, "<unused var>");
                FilterListView panel = (FilterListView) target;
                // The sheet is closed before the job is launched, so it is gone whatever
                // ViewModelJob then does.
                panel.model.invoke();
                MainViewModel viewModel = panel.getActivity().getViewModel();
                viewModel.runAction((Function1) new InitSessionSuspend(0, viewModel));
                return unit;
            }
            case 10: {
                DialogInterface dialogInterface = (DialogInterface) obj;
                Intrinsics.checkNotNullParameter(dialogInterface, "<unused var>");
                TelegramLinkPanel panel = (TelegramLinkPanel) target;
                // Unlike branch 4, this path goes straight to startAction and does not test busy
                // here.
                panel.startAction(new TelegramLinkToggle(panel, 1));
                return unit;
            }
            case 11: {
                DialogInterface dialogInterface = (DialogInterface) obj;
                Intrinsics.checkNotNullParameter(dialogInterface, "<unused var>");
                TicketListScreen screen = (TicketListScreen) target;
                TicketFilters form = screen.filterState;
                String label = form.query;
                String text = form.tab;
                screen.filterState = new TicketFilters(label, 124, text);
                screen.currentPage = 1;
                screen.renderTickets(false);
                return unit;
            }
            default: {
                ((File) target).delete();
                return unit;
            }
        }
    }
}
