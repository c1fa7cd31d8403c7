/*
 * Zero-argument action bound to a KnowledgeEditor, with kind choosing which toolbar or form
 * command runs. Kind 0 validates the form and publishes the article. Kinds 1 to 6 format the body
 * through toggleStyle, applySpan or a direct bullet insert, and kind 7 opens a dialog for adding a
 * link to the current selection. Any other kind opens a notification unless a publish is under
 * way. Kind 0 sets the editor's submitting flag before launching its task, and both kind 0 and the
 * default branch check it, so a second tap cannot start another publish.
 */
package app.ui2;

import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import android.text.Editable;
import android.text.Html;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;

import java.util.Collection;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import app.mail.DialogActionHandler;
import app.toast.ErrorToast;
import kotlin.coroutines.Continuation;
import app.serial.ViewFactory;

import ru.elmelia.nativeapp.MainActivity;
import kotlinx.coroutines.BuildersKt;

public final class EditorCommand implements Function0 {
    public final int kind;

    public final KnowledgeEditor editor;

    public EditorCommand(KnowledgeEditor knowledgeEditor, int i) {
        this.kind = i;
        this.editor = knowledgeEditor;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Collection collection;
        switch (this.kind) {
            case 0:
                KnowledgeEditor this$0 = this.editor;
                // Does nothing until the editor has loaded, and nothing while a submit is running.
                if (this$0.loaded && !this$0.saving) {
                    Pair titleField = this$0.titleField;
                    Editable title = ((TextInputEditText) titleField.getSecond()).getText();
                    validation:
                    {
                        // A non-blank title is required. The body may be blank only if photos were
                        // picked. A failed check leaves the labelled block and falls through to the
                        // toast.
                        if (title != null && !StringsKt.isBlank(title)) {
                            EditText body = this$0.bodyEditText;
                            Editable bodyText = body.getText();
                            if ((bodyText == null || StringsKt.isBlank(bodyText)) && this$0.photoUris.isEmpty()) {
                                // Neither body text nor attachments: nothing to publish
                                break validation;
                            }
                            // Set before the task is launched, and the button is disabled, so a
                            // repeated invocation stops at the guard above.
                            this$0.saving = true;
                            this$0.publishButton.setEnabled(false);
                            String plainText = body.getText().toString();
                            // The body is sent both as plain text and as HTML; flag 0 is
                            // Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE.
                            String html = Html.toHtml(body.getText(), 0);
                            Intrinsics.checkNotNullExpressionValue(html, "toHtml(...)");
                            String titleText = String.valueOf(((TextInputEditText) titleField.getSecond()).getText());
                            List attachments = this$0.photoUris;
                            // The task gets the title, the editor, both body forms and the
                            // editor's attachment list, and is passed with the editor's scope to
                            // y4.y_2.y.
                            ArticleSaveJob publishTask = new ArticleSaveJob(titleText, this$0, plainText, html, attachments);
                            BuildersKt.launch(this$0.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> publishTask.save((Continuation) continuation));
                            return Unit.INSTANCE;
                        }
                    }
                    MainActivity activity = this$0.activity;
                    Intrinsics.checkNotNullParameter(activity, "context");
                    // Shown for a blank title, or for an empty body with no attachments; the text
                    // asks the user to give a title and content.
                    new ErrorToast(0, activity, "Укажите название и содержание").show();
                }
                return Unit.INSTANCE;
            case 1:
                this.editor.toggleStyle(1);
                return Unit.INSTANCE;
            case 2:
                this.editor.toggleStyle(2);
                return Unit.INSTANCE;
            case 3:
                this.editor.applySpan(new UnderlineSpan());
                return Unit.INSTANCE;
            case 4:
                this.editor.applySpan(new RelativeSizeSpan(1.35f));
                return Unit.INSTANCE;
            case 5:
                EditText $this$edit$iv = this.editor.bodyEditText;
                Editable $this$edit$iv2 = (Editable) $this$edit$iv.getText();
                // getSelectionStart returns -1 when the field has no selection, so the value is
                // clamped and the bullet then goes at the very beginning.
                int start$iv = $this$edit$iv.getSelectionStart();
                if (start$iv < 0) {
                    start$iv = 0;
                }
                $this$edit$iv2.insert(start$iv, "\n• ");
                return Unit.INSTANCE;
            case 6:
                KnowledgeEditor this$02 = this.editor;
                this$02.applySpan(new QuoteSpan(this$02.uiFactory.getColor(2131034137)));
                return Unit.INSTANCE;
            case 7:
                KnowledgeEditor this$03 = this.editor;
                TextView $this$openLinkDialog_u24lambda_u2414 = this$03.bodyEditText;
                // The range is normalised before the dialog opens: a start below 0 becomes 0, and
                // an end before start collapses to start. With no cursor, the range is therefore 0
                // to 0.
                int start = $this$openLinkDialog_u24lambda_u2414.getSelectionStart();
                if (start < 0) {
                    start = 0;
                }
                int end = $this$openLinkDialog_u24lambda_u2414.getSelectionEnd();
                if (end < start) {
                    end = start;
                }
                Pair createLinkField = ViewFactory.createLinkField(this$03.uiFactory, "Адрес https://", false, false, 6);
                DialogBuilder builder = new DialogBuilder(this$03.activity);
                builder.title = "Ссылка";
                View first = (View) createLinkField.getFirst();
                Intrinsics.checkNotNullParameter(first, "value");
                builder.customView = first;
                builder.setNegativeButton("Отмена", null);
                // Both buttons get null listeners; DialogShowListener3 receives the captured
                // range, the link field, the dialog and the editor when the dialog is shown.
                builder.setPositiveButton("Добавить", null);
                StyledDialog dialog = builder.create();
                dialog.setOnShowListener(new DialogShowListener3(start, end, createLinkField, dialog, this$03));
                dialog.show();
                return Unit.INSTANCE;
            default:
                KnowledgeEditor this$04 = this.editor;
                // Skipped while a publish is running, so the notification cannot be opened
                // mid-submit.
                if (!this$04.saving) {
                    this$04.activity.openAttachmentSheet(new DialogActionHandler(6, this$04));
                }
                return Unit.INSTANCE;
        }
    }
}
