/*
 * Builds and drives the compose screen for replying to, forwarding or writing a mail message,
 * inside a scroll view. The constructor lays out the read-only sender, the two RecipientFields,
 * subject, body, attachment list and send button. bind(AppState) fills the form once from a stored
 * draft or from the reply context, then updates status text and enabled state on every call. The
 * draft is keyed by messageId, key, site and forward. saveDraft() writes the current field values
 * back to the MainViewModel under that key.
 */
package app.ui2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Iterator;
import java.util.List;

import app.helpdesk.MailDraftFile;
import app.helpdesk.MailReplyContext;
import app.helpdesk.MailReplyDraft;
import app.mail.AppState;
import app.mail.MainViewModel;
import app.serial.ViewFactory;
import app.ui.util.AppUtils;
import format.FormatUtils;
import kotlin.Pair;
import kotlin.Triple;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.collections.EmptyList;
import ru.elmelia.nativeapp.MainActivity;
import androidx.appcompat.widget.AppCompatTextView;
import chat.util.MessageUtils;

public final class MailReplyForm implements PanelContent {
    /**
     * Becomes true once bind has filled the form. It stops later binds from overwriting what the
     * user typed, and it must be true before the send button can be enabled.
     */
    public boolean sent;
    /**
     * True only while bind writes draft values into the fields.
     */
    public boolean loading;
    /**
     * Read by bind: while it is true the send button and every editor tied to it stay disabled.
     */
    public boolean sending;
    public final MainActivity activity;
    public final int messageId;
    public final String key;
    public final boolean forward;
    public final ViewFactory viewFactory;
    public final LinearLayout contentLayout;
    public final NestedScrollView scrollView;
    public final Pair fromField;
    public final Pair subjectField;
    public final Pair bodyField;
    public final RecipientField toField;
    public final RecipientField ccField;
    public final AppCompatTextView statusView;
    public final MaterialButton retryButton;
    /**
     * Empty until the first fill copies state.mailSite. It is the first part of the Triple key in
     * saveDraft, so drafts saved before that use an empty site.
     */
    public String site;
    /**
     * Raw list of MailDraftFile. It starts empty and is replaced by the draft's files in bind;
     * saveDraft stores it as is.
     */
    public List attachments;
    public final LinearLayout attachmentsLayout;
    public final MaterialButton attachButton;
    public final MaterialButton sendButton;

    public MailReplyForm(MainActivity activity, int messageId, String key, boolean forward) {
        this.activity = activity;
        this.messageId = messageId;
        this.key = key;
        this.forward = forward;
        viewFactory = new ViewFactory(activity, 5);
        contentLayout = viewFactory.createVerticalLayout(18);
        scrollView = viewFactory.createScrollView(contentLayout);
        this.fromField = ViewFactory.field(viewFactory, "От кого", false, false, 6);
        this.subjectField = ViewFactory.field(viewFactory, "Тема", false, false, 6);
        this.bodyField = ViewFactory.field(viewFactory, "Текст письма", true, false, 4);
        Pair bodyField = this.bodyField;
        Pair subjectField = this.subjectField;
        Pair fromField = this.fromField;
        // Both recipient fields get a MethodCallback bound to this form's recipientChanged(),
        // together with their own label and view tag.
        Function0 toChanged = () -> { recipientChanged(); return Unit.INSTANCE; };
        toField = new RecipientField(activity, "Кому", "mail_reply_to", toChanged);
        RecipientField toField = this.toField;
        Function0 ccChanged = () -> { recipientChanged(); return Unit.INSTANCE; };
        ccField = new RecipientField(activity, "Копия", "mail_reply_cc", ccChanged);
        statusView = ViewFactory.createTextView(viewFactory,
                "Загружаем почтовый ящик…",
                13, true, false, 8);
        // The integer given to MailReplyFormAction tells apart the three buttons of this form: 0
        // retry, 1 attach, 2 send.
        MaterialButton button = viewFactory.createButton("Повторить загрузку",
                false, new ComposeActionHandler(this, 0));
        // Hidden from the start; bind shows it only when there is no reply context and no load is
        // running.
        button.setVisibility(8);
        retryButton = button;
        // A reply is any form with a positive messageId or a non-empty key. For example, messageId
        // 0 with key "" is a new message, and messageId 42 with key "" is a reply. The key must be
        // non-null.
        int reply = messageId <= 0 && key.length() <= 0 ? 0 : 1;
        site = "";
        attachments = EmptyList.INSTANCE;
        attachmentsLayout = viewFactory.createVerticalLayout(0);
        MaterialButton button1 = viewFactory.createButton("Прикрепить файлы",
                false, new ComposeActionHandler(this, 1));
        button1.setTag("mail_attach_files");
        button1.setIconResource(2131165344);
        button1.setIconSize(viewFactory.dp(18));
        attachButton = button1;
        MaterialButton button2 = AppUtils.createIconButton(viewFactory, "Отправить", 2131165445,
                new ComposeActionHandler(this, 2));
        button2.setTag("mail_reply_send");
        // Stays disabled until bind finds a usable context. Attach, recipients, subject and body
        // all follow this button's enabled state.
        button2.setEnabled(false);
        sendButton = button2;
        // Forward takes precedence over reply in the heading, so a forwarded message with a
        // messageId still reads as a forward.
        contentLayout.addView(ViewFactory.createTextView(viewFactory,
                forward ? "Переслать письмо"
                : reply != 0 ? "Ответ на письмо"
                : "Новое письмо", 26, false, true, 4));
        contentLayout.addView(viewFactory.createSpacer(8));
        contentLayout.addView(statusView);
        contentLayout.addView(retryButton);
        contentLayout.addView(viewFactory.createSpacer(18));
        TextInputEditText fromInput = (TextInputEditText) fromField.getSecond();
        // Removing the key listener and focus makes the sender field display-only; bind fills it
        // from context.from.
        fromInput.setKeyListener(null);
        fromInput.setFocusable(false);
        fromInput.setTag("mail_reply_from");
        // Only subject and body go in this array, so only they get the TextChangeWatcher below.
        // Recipients report changes through their own callbacks.
        Pair[] editableFields = new Pair[2];
        ((TextInputEditText) subjectField.getSecond()).setTag("mail_reply_subject");
        TextInputEditText bodyInput = (TextInputEditText) bodyField.getSecond();
        bodyInput.setTag("mail_reply_body");
        contentLayout.addView((View) fromField.getFirst());
        contentLayout.addView(toField.container);
        contentLayout.addView(ccField.container);
        Object subjectContainer = subjectField.getFirst();
        editableFields[0] = subjectField;
        contentLayout.addView((View) subjectContainer);
        Object bodyContainer = bodyField.getFirst();
        editableFields[1] = bodyField;
        contentLayout.addView((View) bodyContainer);
        contentLayout.addView(attachButton, new LinearLayout.LayoutParams(-1, -2));
        contentLayout.addView(attachmentsLayout);
        // The body is a multi-line editor that grows from 8 to 30 visible lines, with text kept at
        // the top.
        bodyInput.setMinLines(8);
        bodyInput.setMaxLines(30);
        bodyInput.setGravity(48);
        bodyInput.setInputType(147457);
        // Subject and body edits are saved to the draft as the user types.
        Iterator iterator = CollectionsKt.listOf(editableFields).iterator();
        while (iterator.hasNext()) {
            ((TextView) ((Pair) iterator.next()).getSecond()).addTextChangedListener(new DispatchingTextWatcher(11, this));
        }
        contentLayout.addView(viewFactory.createSpacer(8));
        contentLayout.addView(sendButton, new LinearLayout.LayoutParams(-1, -2));
        View view = ViewFactory.createTextView(viewFactory,
                "Письмо отправится с ящика вашего подразделения.",
                12, true, false, 8);
        view.setPadding(0, viewFactory.dp(12), 0, 0);
        contentLayout.addView(view);
    }

    /**
     * Recreates the attachment rows from the attachments list on every call, so it must run after
     * the list changes. bind passes the send button's enabled state, so delete buttons lock
     * together with the rest of the form.
     */
    public final void rebuildAttachments(boolean enabled) {
        ViewGroup layout = this.attachmentsLayout;
        layout.removeAllViews();
        // With no files the layout stays empty, and no header is shown either.
        if (attachments.isEmpty()) {
            return;
        }
        // The header carries the count, e.g. two files give "Вложения · 2".
        String title = FormatUtils.withPrefix(attachments.size(), "Вложения · ");
        layout.addView(ViewFactory.createTextView(this.viewFactory, title, 13, false, true, 4));
        for (MailDraftFile file : (List<MailDraftFile>) attachments) {
            ViewFactory viewFactory = this.viewFactory;
            LinearLayout row = viewFactory.createHorizontalLayout();
            row.setGravity(16);
            String name = file.name;
            // Width 0 with weight 1 lets the file name take all space the delete button leaves.
            row.addView(ViewFactory.createTextView(this.viewFactory, name, 14, false, false, 12), new LinearLayout.LayoutParams(0, -2, 1.0F));
            // Each delete action captures its file and the enabled flag in force when the row was
            // built. The label includes the file name, so each button is told apart for
            // accessibility.
            View view = MessageUtils.createIconButton(viewFactory, "Удалить " + file.name, 2131165376,
                    new DeferredAction(this, enabled, file));
            view.setEnabled(enabled);
            row.addView(view);
            layout.addView(row);
        }
    }

    /**
     * Snapshots the recipients, subject, body and attachments into a new MailReplyDraft. The draft
     * replaces any earlier entry under the same key in the view model's maps.
     */
    public final void saveDraft() {
        MainViewModel viewModel = activity.getViewModel();
        String site = this.site;
        // For example, messageId 42 with key "" is stored in draftsById under 42, ignoring site
        // and forward. messageId 0 with key "abc" goes to draftsByKey under (site, "abc",
        // forward).
        MailReplyDraft draft = new MailReplyDraft(toField.getAllAddresses(), String.valueOf(((TextInputEditText) this.subjectField.getSecond()).getText()),
                String.valueOf(((TextInputEditText) bodyField.getSecond()).getText()), ccField.getAllAddresses(), attachments);
        String key = this.key;
        int messageId = this.messageId;
        // Drafts of existing messages are stored by id, all others by (site, key, forward).
        if (messageId > 0 && key.length() == 0) {
            Integer id = messageId;
            viewModel.replyDrafts.put(id, draft);
        } else {
            viewModel.composeDrafts.put(new Triple(site, key, forward), draft);
        }
    }

    /**
     * A recipient chip was added or removed: saved like an edit of subject or body.
     */
    public final void recipientChanged() {
        if (sent && !loading) {
            saveDraft();
        }
    }

    /**
     * No-op: the form holds no data it could reload by itself, and new content arrives through
     * bind.
     */
    @Override
    public final void reload() {}

    /**
     * Called on each state change. The form is filled only the first time a reply context is
     * present; after that, each call only recomputes status text, retry visibility and which
     * controls are enabled.
     */
    @Override
    public final void bind(AppState state) {
        Pair bodyField = this.bodyField;
        Pair subjectField = this.subjectField;
        RecipientField ccField = this.ccField;
        RecipientField toField = this.toField;
        boolean canEdit = false;
        MailReplyContext context = state.mailReplyContext;
        // Fill the form once, from a saved draft or else from the reply context.
        if (context != null && !sent) {
            this.site = state.mailSite;
            loading = true;
            ((TextInputEditText) fromField.getSecond()).setText(context.from);
            MainViewModel viewModel = this.activity.getViewModel();
            String site = this.site;
            // The lookup takes the same messageId, key, site and forward that saveDraft uses to
            // store drafts, so a form reopened for the same message gets its earlier edits back.
            MailReplyDraft draft = viewModel.findMailDraft(messageId, this.key, site, forward);
            if (draft == null) {
                EmptyList files = EmptyList.INSTANCE;
                String to = context.to;
                String subject = context.subject;
                String body = context.body;
                // With no stored draft, the form starts from the context's to, subject and body,
                // with empty cc and no files.
                draft = new MailReplyDraft(to, subject, body, "", files);
            }
            attachments = draft.files;
            toField.setAddresses(draft.to);
            ccField.setAddresses(draft.cc);
            ((TextInputEditText) subjectField.getSecond()).setText(draft.subject);
            ((TextInputEditText) bodyField.getSecond()).setText(draft.body);
            // Marking the form filled before saving keeps later binds from writing over the user.
            // Saving right away means a draft exists under this key even if the user changes
            // nothing.
            sent = true;
            loading = false;
            saveDraft();
        }
        AppCompatTextView statusView = this.statusView;
        boolean mailLoading = state.loading;
        boolean mailSending = state.busy;
        // The first matching case wins: sending, then loading without a context, then failure,
        // then a context that cannot send. If none match, the text is empty and the view is
        // hidden. For example, a null context with mailLoading false shows the load-failure text.
        statusView.setText(mailSending
                ? "Отправляем письмо…"
                : context == null && mailLoading
                ? "Загружаем почтовый ящик…"
                : context == null
                ? "Не удалось загрузить почтовый ящик"
                : !context.canSend
                ? "Для этого подразделения ещё не настроена отправка почты"
                : "");
        CharSequence text = statusView.getText();
        statusView.setVisibility(text != null && text.length() != 0 ? 0 : 8);
        // Retry appears only after a load has finished without producing a context.
        int retryVisibility = context == null && !mailLoading ? 0 : 8;
        retryButton.setVisibility(retryVisibility);
        // Every condition must hold. canEdit is always false here, so any failed check disables
        // the button.
        boolean enabled = sent && context != null && context.canSend && !mailSending && !sending ? true : canEdit;
        MaterialButton button = sendButton;
        button.setEnabled(enabled);
        button.setText(mailSending ? "Отправляем…"
                : "Отправить");
        // Attach, attachment delete buttons, recipients, subject and body all copy the send
        // button's state, so the form locks as a whole.
        attachButton.setEnabled(button.isEnabled());
        rebuildAttachments(button.isEnabled());
        boolean toEnabled = button.isEnabled();
        // Updated only on change, so chips are not rebuilt on every bind.
        if (toField.closable != toEnabled) {
            toField.closable = toEnabled;
            ((TextInputLayout) toField.inputPair.getFirst()).setEnabled(toEnabled);
            toField.rebuildChips();
        }
        boolean ccEnabled = button.isEnabled();
        if (ccField.closable != ccEnabled) {
            ccField.closable = ccEnabled;
            ((TextInputLayout) ccField.inputPair.getFirst()).setEnabled(ccEnabled);
            ccField.rebuildChips();
        }
        Iterator iterator = CollectionsKt.listOf(new Pair[]{subjectField, bodyField}).iterator();
        while (iterator.hasNext()) {
            ((TextInputEditText) ((Pair) iterator.next()).getSecond()).setEnabled(button.isEnabled());
        }
    }

    /**
     * Never consumes the back press.
     */
    @Override
    public final boolean onBackPressed() {
        return false;
    }

    /**
     * The scroll view wrapping contentLayout is the form's root view.
     */
    @Override
    public final View getView() {
        return scrollView;
    }
}
