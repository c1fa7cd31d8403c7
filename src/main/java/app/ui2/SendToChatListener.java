/*
 * Dialog button callback that forwards a fixed list of messages. It maps the messages to their
 * ids, clears any selection on the chat screen, reads the optional checkbox, and launches
 * ChatApiSuspend through the view model only while the current route is the chat page.
 */
package app.ui2;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import android.content.DialogInterface;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.helpdesk.Message;
import app.mail.ChatApiSuspend;
import app.mail.MainViewModel;
import app.mail.Route;
import app.mail.AppState;
import app.mail.Screen;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class SendToChatListener implements Function2
{
   public final List messages;
   public final ChatScreen screen;
   public final boolean optionAvailable;
   public final CheckBox optionBox;

   public SendToChatListener(List messages, ChatScreen screen, boolean optionAvailable, CheckBox optionBox)
   {
      this.messages = messages;
      this.screen = screen;
      this.optionAvailable = optionAvailable;
      this.optionBox = optionBox;
   }

   @Override
   public final Object invoke(Object dialog, Object which)
   {
      // The button index is cast to Integer but not otherwise used.
      DialogInterface dialogInterface = (DialogInterface)dialog;
      ((Integer)which).getClass();
      Intrinsics.checkNotNullParameter(dialogInterface, "<unused var>");
      Iterable source = this.messages;
      ArrayList ids = new ArrayList(CollectionsKt.collectionSizeOrDefault(source, 10));
      Iterator iterator = source.iterator();

      while(iterator.hasNext())
      {
         ids.add(Integer.valueOf(((Message)iterator.next()).id));
      }

      ChatScreen screen = this.screen;
      if(!screen.selectedIds.isEmpty())
      {
         screen.clearSelection2();
      }

      MainViewModel viewModel = screen.activity.getViewModel();
      boolean checked;
      // The checkbox counts only when the option is offered; otherwise the flag is false whatever
      // the box shows.
      if(this.optionAvailable && this.optionBox.isChecked())
      {
         checked = true;
      } else
      {
         checked = false;
      }

      Route route = ((AppState)viewModel.state.getValue()).route;
      // On any other page nothing is launched, although the selection has already been cleared
      // above.
      if(route.page == Screen.CHAT)
      {
         viewModel.runAction(new ChatApiSuspend(0, viewModel, route, ids, checked));
      }

      return Unit.INSTANCE;
   }
}
