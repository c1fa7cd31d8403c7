/*
 * Runs one of three mail compose actions chosen by kind: 0 refreshes the view model, 1 opens the
 * attachment picker, and any other value validates the reply form and starts sending. Every branch
 * returns Unit.INSTANCE.
 */
package app.ui2;

import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.Pair;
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
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class ComposeActionHandler implements Function0 {
    public final int kind;
    public final MailReplyForm form;

    public ComposeActionHandler(MailReplyForm mailReplyForm, int i) {
        this.kind = i;
        this.form = mailReplyForm;
    }

    @Override
    public final Object invoke() {
        MailReplyForm mailReplyForm = this.form;
        switch (this.kind) {
            case 0:
                mailReplyForm.activity.getViewModel().refresh();
                return Unit.INSTANCE;
            case 1: {
                int size = mailReplyForm.attachments.size();
                MainActivity activity = mailReplyForm.activity;
                // With 12 attachments already present, a toast refuses another; at 11 the picker
                // still opens.
                if (size >= 12) {
                    Intrinsics.checkNotNullParameter(activity, "context");
                    new ErrorToast(0, activity, "Можно прикрепить до 12 файлов").show();
                } else {
                    // The current route and API client are captured now, so the picked file is
                    // handled against the route that was active when the picker opened.
                    Route route = ((AppState) activity.getViewModel().state.getValue()).route;
                    ApiClient apiClient = activity.getViewModel().repository.api;
                    activity.openAttachmentSheet(new DialogActionListener(mailReplyForm, route, apiClient, 6));
                }
                return Unit.INSTANCE;
            }
            // Errors on subject and body are cleared first, so only problems found in this pass
            // stay visible.
            default:
                ((TextInputLayout) mailReplyForm.subjectField.getFirst()).setError(null);
                Pair bodyField = mailReplyForm.bodyField;
                ((TextInputLayout) bodyField.getFirst()).setError(null);
                // Each check runs on its own line rather than in one && chain, so every invalid
                // field shows its error on the same tap.
                boolean toValid = mailReplyForm.toField.commitInput(true, true);
                RecipientField recipientField = mailReplyForm.ccField;
                boolean hasSubject = true;
                boolean ccValid = recipientField.commitInput(true, false);
                Pair subjectField = mailReplyForm.subjectField;
                Editable text = ((TextInputEditText) subjectField.getSecond()).getText();
                if (text == null || StringsKt.isBlank(text)) {
                    ((TextInputLayout) subjectField.getFirst()).setError("Укажите тему");
                    hasSubject = false;
                }
                Editable text2 = ((TextInputEditText) bodyField.getSecond()).getText();
                // The body counts as present when its text passes the blank check or at least one
                // attachment exists. An empty body with one file is accepted.
                boolean hasBody = (text2 != null && !StringsKt.isBlank(text2)) || !mailReplyForm.attachments.isEmpty();
                if (!hasBody) {
                    ((TextInputLayout) bodyField.getFirst()).setError("Введите текст или прикрепите файл");
                }
                if (toValid && ccValid && hasSubject && hasBody) {
                    // The draft is saved before the send conditions are checked, so it is kept
                    // even when sending is skipped.
                    mailReplyForm.saveDraft();
                    MainViewModel viewModel = mailReplyForm.activity.getViewModel();
                    MutableStateFlow mutableState = viewModel.state;
                    Route route = ((AppState) mutableState.getValue()).route;
                    String str = ((AppState) mutableState.getValue()).mailSite;
                    MailReplyDraft createReplyDraft = viewModel.findMailDraft(route.id, route.mailKey, str, route.mailForward);
                    // Sending needs a built reply draft, a route still on MAIL_COMPOSE, no busy
                    // state, and a reply context with canSend. If any of these fails, nothing more
                    // happens.
                    if (createReplyDraft != null && route.page == Screen.MAIL_COMPOSE && !((AppState) mutableState.getValue()).busy) {
                        MailReplyContext mailReplyContext = ((AppState) mutableState.getValue()).mailReplyContext;
                        if (mailReplyContext != null && mailReplyContext.canSend) {
                            ApiClient apiClient = viewModel.repository.api;
                            // The worker is launched in the view model's scope, so it is not tied
                            // to this form's views.
                            BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SendMessageWorker(viewModel, route, apiClient, str, createReplyDraft, null));
                        }
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
