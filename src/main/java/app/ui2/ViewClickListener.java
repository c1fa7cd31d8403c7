/*
 * One click listener for several views, chosen by kind (the target's type follows from the kind):
 * 4 closes the forward-preview dialog when its backdrop is tapped, 5 saves the group settings of a
 * TelegramLinkPanel (its dialog's "Сохранить" button), 8 toggles the selection of the item shown
 * in a MediaPreviewPanel, 10 lists who has read a message (ReadInfoView), 12 cancels the load a
 * PhotoLoadingView shows, 13 shows or hides the PhotoViewerDialog's toolbar, 14 opens the message
 * a ServiceMessageView points to, 15 downloads and opens the video of a VideoPreviewView and 17
 * sends the voice message of a VoiceRecordOverlay's panel.
 */
package app.ui2;

import android.app.Dialog;
import android.view.View;

import java.util.List;

import app.helpdesk.MessageReader;
import chat.util.MessageUtils;
import kotlin.jvm.functions.Function1;

public final class ViewClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ViewClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 4:
                ((Dialog) this.target).dismiss();
                return;
            case 5: {
                TelegramLinkPanel panel = (TelegramLinkPanel) this.target;
                panel.launchAction(new SaveOrDeleteSuspend(panel, 0));
                return;
            }
            case 8: {
                MediaPreviewPanel panel = (MediaPreviewPanel) this.target;
                if (panel.position >= 0 && panel.position < panel.mediaItems.size()) {
                    ((Function1) panel.activityCallbacks).invoke(panel.mediaItems.get(panel.position));
                    panel.refresh();
                }
                return;
            }
            case 10: {
                ReadInfoView info = (ReadInfoView) this.target;
                List readers = (List) info.readers;
                CharSequence[] labels = new CharSequence[readers.size()];
                for (int i = 0; i < labels.length; i++) {
                    MessageReader reader = (MessageReader) readers.get(i);
                    labels[i] = reader.name + " · " + MessageUtils.formatTimestamp(reader.time);
                }
                DialogBuilder builder = new DialogBuilder(info.activity);
                builder.title = "Просмотрели: " + readers.size();
                builder.setItems(labels, null);
                builder.setNegativeButton("Закрыть", null);
                builder.show();
                return;
            }
            case 12: {
                PhotoLoadingView loading = (PhotoLoadingView) this.target;
                if (loading.onCancel != null) {
                    loading.onCancel.invoke();
                }
                return;
            }
            case 13: {
                View chrome = ((PhotoViewerDialog) this.target).chrome;
                chrome.animate().cancel();
                chrome.animate().alpha(chrome.getAlpha() > 0.5f ? 0.0f : 1.0f).setDuration(150L).start();
                return;
            }
            case 14: {
                ServiceMessageView service = (ServiceMessageView) this.target;
                // The chat's jump callback takes the message id as a number (as quote taps pass it).
                if (service.callback != null) {
                    ((Function1) service.callback).invoke(service.content.targetId);
                }
                return;
            }
            case 15:
                ((VideoPreviewView) this.target).loadPreview();
                return;
            case 17:
                ((VoiceRecordOverlay) this.target).callbacks.controller.stopAndSend();
                return;
            default:
                return;
        }
    }
}
