/*
 * Runs one of three mail compose actions chosen by kind: 0 refreshes the view model, 1 opens the
 * attachment picker, and any other value validates the reply form and starts sending. Every branch
 * returns a4.y_2.a.
 */
package app.ui2;

import android.text.Editable;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.call2.DialogActionListener;
import app.helpdesk.ApiClient;
import app.helpdesk.MailReplyContext;
import app.helpdesk.MailReplyDraft;
import app.mail.AppState;
import app.mail.MainViewModel;
import app.mail.Route;
import app.mail.Screen;
import app.mail.SendMessageWorker;
import app.toast.ErrorToast;
import ru.elmelia.nativeapp.MainActivity;

public final class ComposeActionHandler implements n4.a_2 {
    public final int kind;
    public final MailReplyForm form;

    public ComposeActionHandler(MailReplyForm mailReplyForm, int i) {
        this.kind = i;
        this.form = mailReplyForm;
    }

    @Override
    public final Object a() {
        MailReplyForm mailReplyForm = this.form;
        switch (this.kind) {
            case 0:
                mailReplyForm.activity.getViewModel().refresh();
                return a4.y_2.a;
            case 1: {
                int size = mailReplyForm.attachments.size();
                MainActivity activity = mailReplyForm.activity;
                // With 12 attachments already present, a toast refuses another; at 11 the picker
                // still opens.
                if (size >= 12) {
                    o4.h_2.e(activity, "context");
                    new ErrorToast(0, activity, "Можно прикрепить до 12 файлов").show();
                } else {
                    // The current route and API client are captured now, so the picked file is
                    // handled against the route that was active when the picker opened.
                    Route route = ((AppState) activity.getViewModel().state.g.getValue()).route;
                    ApiClient apiClient = activity.getViewModel().repository.apiClient;
                    activity.pickAttachment(new DialogActionListener(mailReplyForm, route, apiClient, 6));
                }
                return a4.y_2.a;
            }
            // Errors on subject and body are cleared first, so only problems found in this pass
            // stay visible.
            default:
                ((TextInputLayout) mailReplyForm.subjectField.g).setError(null);
                a4.j_2 bodyField = mailReplyForm.bodyField;
                ((TextInputLayout) bodyField.g).setError(null);
                // Each check runs on its own line rather than in one && chain, so every invalid
                // field shows its error on the same tap.
                boolean toValid = mailReplyForm.toField.commitInput(true, true);
                RecipientField recipientField = mailReplyForm.ccField;
                boolean hasSubject = true;
                boolean ccValid = recipientField.commitInput(true, false);
                a4.j_2 subjectField = mailReplyForm.subjectField;
                Editable text = ((TextInputEditText) subjectField.h).getText();
                if (text == null || w4.i_2.n0(text)) {
                    ((TextInputLayout) subjectField.g).setError("Укажите тему");
                    hasSubject = false;
                }
                Editable text2 = ((TextInputEditText) bodyField.h).getText();
                // The body counts as present when its text passes the blank check or at least one
                // attachment exists. An empty body with one file is accepted.
                boolean hasBody = (text2 != null && !w4.i_2.n0(text2)) || !mailReplyForm.attachments.isEmpty();
                if (!hasBody) {
                    ((TextInputLayout) bodyField.g).setError("Введите текст или прикрепите файл");
                }
                if (toValid && ccValid && hasSubject && hasBody) {
                    // The draft is saved before the send conditions are checked, so it is kept
                    // even when sending is skipped.
                    mailReplyForm.saveDraft();
                    MainViewModel viewModel = mailReplyForm.activity.getViewModel();
                    B4.Q_2 mutableState = viewModel.appState;
                    Route route = ((AppState) mutableState.getValue()).route;
                    String str = ((AppState) mutableState.getValue()).mailSite;
                    MailReplyDraft createReplyDraft = viewModel.createReplyDraft(route.id, route.mailKey, str, route.mailForward);
                    // Sending needs a built reply draft, a route still on MAIL_COMPOSE, no busy
                    // state, and a reply context with canSend. If any of these fails, nothing more
                    // happens.
                    if (createReplyDraft != null && route.page == Screen.MAIL_COMPOSE && !((AppState) mutableState.getValue()).busy) {
                        MailReplyContext mailReplyContext = ((AppState) mutableState.getValue()).mailReplyContext;
                        if (mailReplyContext != null && mailReplyContext.canSend) {
                            ApiClient apiClient = viewModel.repository.apiClient;
                            // The worker is launched in the view model's scope, so it is not tied
                            // to this form's views.
                            y4.y_2.y(androidx.lifecycle.ViewModelKt.getViewModelScope(viewModel), null, null, new SendMessageWorker(viewModel, route, apiClient, str, createReplyDraft, null), 3);
                        }
                    }
                }
                return a4.y_2.a;
        }
    }
}
