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
import app.helpdesk.TopicDraft;
import app.ui2.AccountPanel;
import app.ui2.ActionPanel;
import app.ui2.ArticleEditor;
import app.ui2.ConfirmPanel;
import app.ui2.ConfirmPanelSuspend;
import app.ui2.FormScreen;
import app.ui2.FormState;
import app.ui2.LegalScreen;
import app.ui2.PagedListScreen;
import app.ui2.PanelActionSuspend;
import app.ui2.PanelTaskSuspend;
import app.ui2.ReplyComposer;
import app.ui2.RunActionSuspend;
import app.ui2.TopicEditor;

import org.json.JSONObject;

import ru.elmelia.nativeapp.MainActivity;
import ru.rustore.sdk.appupdate.model.AppUpdateOptions;

import toast.ErrorToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public final class DialogActionHandler implements n4.p_2 {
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
    public final Object h(Object obj, Object obj2) {
        a4.y_2 unit = a4.y_2.a;
        Object target = this.target;
        switch (this.classId) {
            case 0: {
                // Starts the RuStore update flow and reports the start event.
                DialogInterface dialogInterface = (DialogInterface) obj;
                o4.h_2.e(dialogInterface, "<unused var>");
                UpdateChecker checker = (UpdateChecker) target;
                // The update state comes from the checker's stateHolder; its c member builds the
                // event parameters from the update type before the start event is sent.
                r5.n_2 manager = (r5.n_2) checker.stateHolder.getValue();
                AppUpdateOptions options = checker.options;
                o4.h_2.e(options, "appUpdateOptions");
                int appUpdateType = options.getAppUpdateType();
                r5.t_2 analytics = manager.c;
                LinkedHashMap params = analytics.a(appUpdateType);
                r5.x_2 event = new r5.x_2("updateStart.update", params);
                r5.p_2 sendEvent = new r5.p_2(analytics, event, 0);
                F5.b_2 deferred = new F5.b_2(sendEvent);
                a4.n_2 schedulerHolder = D5.i_2.a;
                // The event send is handed to the D5.i_2 scheduler as its own chain, separate from
                // the start request built below.
                r5.q_2.Q(t2.b_2.N(deferred, D5.i_2.a()), r5.m.j);
                app.messaging.util.B_2 remote = (app.messaging.util.B_2) manager.a.getValue();
                F5.f_2 request = remote.a(new r5.a_2(remote, 1));
                r5.c_2 startUpdate = new r5.c_2(remote, appUpdateType, 1);
                // The start request is chained after remote.a's request and run on the same
                // scheduler. Its outcome is delivered to two separately registered
                // UpdateStartCallback instances with ids 2 and 3, one in each slot of task.a.
                G5.a_2 task = H5.a_2.a(t2.b_2.N(new F5.c_2(request, startUpdate), D5.i_2.a()));
                task.a(new UpdateStartCallback(checker, 2), null);
                task.a(null, new UpdateStartCallback(checker, 3));
                return unit;
            }
            case 1: {
                String event = (String) obj;
                JSONObject params = (JSONObject) obj2;
                o4.h_2.e(event, "event");
                // Only event is forwarded to the target; params goes through o4.h_2.e but is not
                // otherwise used.
                o4.h_2.e(params, "<unused var>");
                ((T0.b_2) target).j(event);
                return unit;
            }
            case 2: {
                List selected = (List) obj;
                String caption = (String) obj2;
                o4.h_2.e(selected, "selected");
                o4.h_2.e(caption, "caption");
                ReplyComposer composer = (ReplyComposer) target;
                // Selection results are dropped if the composer's scope fails the y4.y_2.v check
                // or the session now holds a different ApiClient. The comparison is by identity,
                // so any replaced client counts as a change.
                if (y4.y_2.v(composer.scope)) {
                    ApiClient apiClient = composer.activity.getViewModel().session.apiClient;
                    if (composer.apiClient == apiClient) {
                        composer.attachments = b4.i_2.x0(b4.i_2.e0(b4.i_2.r0(selected, composer.attachments)), 10);
                        // The caption is appended at the end of the input, unlike the article
                        // editor, which inserts at the cursor; refresh runs whether or not text
                        // was added.
                        if (!w4.i_2.n0(caption)) {
                            Editable text = composer.inputView.getInput().getText();
                            if (text != null) {
                                text.append(caption);
                            }
                        }
                        composer.refresh();
                    }
                }
                return unit;
            }
            case 3: {
                DialogInterface dialogInterface = (DialogInterface) obj;
                o4.h_2.e(dialogInterface, "<unused var>");
                TopicEditor editor = (TopicEditor) target;
                // Builds the new draft with copy$default, passing empty strings for two text
                // fields, then calls saveDraft(0L) at once so the cleared draft replaces the
                // stored one.
                editor.draft = TopicDraft.copy$default(editor.draft, null, 0, "", "", 1);
                editor.saveDraft(0L);
                return unit;
            }
            case 4: {
                DialogInterface dialogInterface = (DialogInterface) obj;
                o4.h_2.e(dialogInterface, "<unused var>");
                ActionPanel panel = (ActionPanel) target;
                PanelActionSuspend action = new PanelActionSuspend(panel, null, 1);
                // A busy panel ignores the confirmation rather than queueing it; the runner is
                // handed to y4.y_2.y on the panel's scope only when the panel is idle.
                if (!panel.busy) {
                    RunActionSuspend runner = new RunActionSuspend(panel, action, true, null);
                    y4.y_2.y((D4.e_2) panel.scope, null, null, runner, 3);
                }
                return unit;
            }
            case 5: {
                DialogInterface dialogInterface = (DialogInterface) obj;
                o4.h_2.e(dialogInterface, "<unused var>");
                ConfirmPanel panel = (ConfirmPanel) target;
                // There is no busy check here, unlike branch 4; every confirmation hands a new
                // ConfirmPanelSuspend to y4.y_2.y with the panel's scope.
                y4.y_2.y(panel.scope, null, null, new ConfirmPanelSuspend(panel, null), 3);
                return unit;
            }
            case 6: {
                List uris = (List) obj;
                String caption = (String) obj2;
                o4.h_2.e(uris, "uris");
                o4.h_2.e(caption, "caption");
                ArticleEditor editor = (ArticleEditor) target;
                if (y4.y_2.v(editor.scope)) {
                    MainActivity activity = editor.activity;
                    ApiClient apiClient = activity.getViewModel().session.apiClient;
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
                            if (type != null && w4.q_2.c0(type, "image/", false)) {
                                images.add(next);
                            }
                        }
                        // The toast only warns; the accepted images are still added below even
                        // when some picks were rejected.
                        if (images.size() != uris.size()) {
                            new ErrorToast(0, activity, "В статью можно добавить изображения").show();
                        }
                        editor.images = b4.i_2.x0(b4.i_2.e0(b4.i_2.r0(images, editor.images)), 4);
                        if (!w4.i_2.n0(caption)) {
                            EditText editText = editor.editText;
                            Editable text = editText.getText();
                            int selectionStart = editText.getSelectionStart();
                            // getSelectionStart returns -1 when the field has no selection, so the
                            // caption then goes to the start of the text instead of causing an
                            // out-of-range insert.
                            text.insert(selectionStart >= 0 ? selectionStart : 0, caption);
                        }
                        editor.refresh();
                    }
                }
                return unit;
            }
            case 7: {
                DialogInterface dialogInterface = (DialogInterface) obj;
                o4.h_2.e(dialogInterface, "<unused var>");
                PagedListScreen screen = (PagedListScreen) target;
                // The page counter is reset before reload, so the reload works from page 0 rather
                // than from the page the list was on.
                screen.page = 0;
                PagedListScreen.reload(screen);
                return unit;
            }
            case 8: {
                DialogInterface dialogInterface = (DialogInterface) obj;
                o4.h_2.e(dialogInterface, "<unused var>");
                MainActivity activity = ((LegalScreen) target).activity;
                // The privacy path is resolved through the session's current ApiClient, so the
                // opened URL depends on the session that is active when the button is pressed.
                activity.openLink(activity.getViewModel().session.apiClient.resolve("/privacy").url);
                return unit;
            }
            case 9: {
                DialogInterface dialogInterface = (DialogInterface) obj;
                o4.h_2.e(dialogInterface, "<unused var>");
                AccountPanel panel = (AccountPanel) target;
                // The sheet is closed before the job is launched, so it is gone whatever
                // ViewModelJob then does.
                panel.sheet.close();
                MainViewModel viewModel = panel.activity.getViewModel();
                viewModel.launch(new ViewModelJob(viewModel, null, 0));
                return unit;
            }
            case 10: {
                DialogInterface dialogInterface = (DialogInterface) obj;
                o4.h_2.e(dialogInterface, "<unused var>");
                ActionPanel panel = (ActionPanel) target;
                // Unlike branch 4, this path goes straight to runAction and does not test busy
                // here.
                panel.runAction(new PanelTaskSuspend(panel, null, 1));
                return unit;
            }
            case 11: {
                DialogInterface dialogInterface = (DialogInterface) obj;
                o4.h_2.e(dialogInterface, "<unused var>");
                FormScreen screen = (FormScreen) target;
                FormState form = screen.form;
                String label = form.label;
                String text = form.text;
                screen.form = new FormState(label, 124, text);
                screen.mode = 1;
                screen.render(false);
                return unit;
            }
            default: {
                ((File) target).delete();
                return unit;
            }
        }
    }
}
