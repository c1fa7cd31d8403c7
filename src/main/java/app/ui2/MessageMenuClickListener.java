/*
 * Adapts a three-argument callback of message, anchor view and touch point into a call to
 * host.showMessageMenu, passing a DialogDismissAction for the held dialog. Message and anchor go
 * through Intrinsics.e checks, while the point is passed on unchecked.
 */
package app.ui2;

import android.app.Dialog;
import android.graphics.PointF;
import android.view.View;

import kotlin.Unit;
import app.helpdesk.Message;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

public final class MessageMenuClickListener implements Function3 {
   public final ChatScreen host;
   public final Dialog dialog;

   public MessageMenuClickListener(ChatScreen host, Dialog dialog) {
      this.host = host;
      this.dialog = dialog;
   }

   @Override
   public Object invoke(Object first, Object second, Object third) {
      Message message = (Message)first;
      View anchor = (View)second;
      PointF point = (PointF)third;
      Intrinsics.checkNotNullParameter(message, "m");
      Intrinsics.checkNotNullParameter(anchor, "anchor");
      DialogDismissAction dismissAction = new DialogDismissAction(this.dialog, 2);
      this.host.showMessageMenu(message, anchor, point, dismissAction);
      return Unit.INSTANCE;
   }
}
