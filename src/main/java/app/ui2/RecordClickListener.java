/*
 * Reads VoiceRecordPanel's flags, input field and activity at click time and hands the real work
 * to the panel or the activity's view model. The kind fixed at construction only decides whether a
 * click cancels or goes through the checks below.
 */
package app.ui2;

import kotlin.text.StringsKt;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import app.toast.ErrorToast;
import ru.elmelia.nativeapp.MainActivity;

/**
 * Обработчик нажатий кнопок панели записи голоса.
 *
 * kind 0: отмена записи (cancelRecording(true))
 * иначе:  завершение записи, отправка текста поля или подсказка,
 *         если поле пустое и вложений нет.
 */
public final class RecordClickListener implements View.OnClickListener {

    public final int kind;
    public final VoiceRecordPanel panel;

    public RecordClickListener(VoiceRecordPanel panel, int kind) {
        this.kind = kind;
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.panel.cancelRecording(true);
                return;
            default:
                VoiceRecordPanel panel = this.panel;

                // While a send or restore is in progress, every non-cancel click is ignored, so
                // repeated taps cannot start a second send.
                if (panel.isSending || panel.isCancelling) {
                    return;
                }

                // When recording with isCancelHinted set, the click ends the recording through
                // stopAndSend and skips the text path.
                if (panel.isRecording && panel.isLocked) {
                    panel.stopAndSend();
                    return;
                }

                EditText inputField = panel.inputField;
                Editable text = inputField.getText();

                MainActivity activity = panel.activity;
                // The hint appears only when w4.i_2.n0 accepts the text and the view model has no
                // attachments entry under inputLayoutId; otherwise the field text is sent.
                if (StringsKt.isBlank(text) && activity.getViewModel().composerDrafts.get(panel.inputLayoutId) == null) {
                    /* Нет ни текста, ни вложений: подсказываем удерживать микрофон */
                    new ErrorToast(0, activity, "Удерживайте микрофон для записи").show();
                    return;
                }

                activity.getViewModel().sendChatText(inputField.getText().toString());
        }
    }

}
