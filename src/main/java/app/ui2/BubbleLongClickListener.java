/*
 * Handles long presses on a chat row. Mode 0 opens a preview dialog for the chat and starts
 * loading its messages. Any other mode toggles the chat's selection in the owning list.
 */
package app.ui2;

import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import app.call2.DispatchAction;
import app.helpdesk.Chat;
import ru.elmelia.nativeapp.MainActivity;
import kotlinx.coroutines.BuildersKt;

public final class BubbleLongClickListener implements View.OnLongClickListener {

  public final int mode;
  public final ChatListView owner;
  public final Chat item;

  public BubbleLongClickListener(ChatListView owner, Chat item, int mode) {
    this.mode = mode;
    this.owner = owner;
    this.item = item;
  }

  @Override
  public final boolean onLongClick(View v) {
    switch (mode) {
      case 0:
      {
        ChatListView owner = this.owner;
        // owner.callback holds the dialog that is currently open, so any earlier preview is closed
        // before the new one replaces it.
        Dialog dialog = owner.callback;
        if (dialog != null) dialog.dismiss();
        Chat request = this.item;
        DispatchAction action = new DispatchAction(2, owner, request);
        MainActivity activity = owner.activity;
        ChatPreviewDialog previewDialog = new ChatPreviewDialog(activity, request, action);
        owner.callback = previewDialog;
        previewDialog.show();
        // The window is configured after show(); getWindow() may return null, and in that case the
        // default window styling is kept.
        Window window = previewDialog.getWindow();
        if (window != null) {
          window.setBackgroundDrawableResource(android.R.color.transparent);
          window.addFlags(2);
          window.setDimAmount(0.65f);
          MainActivity context = previewDialog.activity;
          int width = context.getResources().getDisplayMetrics().widthPixels;
          // Example: a screen 1080 px wide at density 3 gives 1080 - 72 = 1008 px, and a height of
          // 2400 px gives 2400 * 0.8 = 1920 px.
          int widthMargin = width - previewDialog.viewFactory.dp(24);
          float height10x = context.getResources().getDisplayMetrics().heightPixels * 0.8f;
          window.setLayout(widthMargin, (int) height10x);
        }

        // Message loading starts only after the dialog is shown and sized, and it runs in the
        // dialog's own scope.
        MessagesLoadCoroutine loadCoroutine = new MessagesLoadCoroutine(previewDialog);
        BuildersKt.launch(previewDialog.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) loadCoroutine);

        return true;
      }

      default:
      {
        // Returning true consumes the long press, so no ordinary click follows it.
        int chatId = this.item.id;
        this.owner.toggleSelection(chatId);
        return true;
      }
    }
  }
}
