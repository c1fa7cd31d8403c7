/*
 * Runs the callback on long press and returns true, marking the event consumed so no click
 * follows.
 */
package app.ui2;

import android.view.View;

import app.ui.ChatActionHandler;

public final class CallbackLongClickListener implements View.OnLongClickListener {
   public final ChatActionHandler callback;

   public CallbackLongClickListener(ChatActionHandler callback) {
      this.callback = callback;
   }

   @Override
   public boolean onLongClick(View view) {
      this.callback.invoke();
      return true;
   }
}
