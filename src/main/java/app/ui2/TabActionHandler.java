/*
 * Runs one of three actions chosen by action. 0 validates and publishes an announcement from the
 * panel's inputs, 1 navigates to the tickets screen, and any other value navigates to the mail
 * screen.
 */
package app.ui2;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import kotlin.Unit;
import app.helpdesk.Account;
import app.mail.AnnouncementPublisher;
import app.mail.AppState;
import app.mail.MainViewModel;
import app.mail.Route;
import app.mail.Screen;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class TabActionHandler implements Function0 {
   public final int action;
   public final AnnouncementsPanel screen;

   public TabActionHandler(AnnouncementsPanel screen, int action) {
      this.action = action;
      this.screen = screen;
   }

   @Override
   public final Object invoke() {
      switch (this.action) {
         case 0: {
            AnnouncementsPanel screen = this.screen;
            String text = StringsKt.trim(String.valueOf(((TextInputEditText)screen.getInput().getSecond()).getText())).toString();
            // When w4.i_2.n0 accepts the text, an error is set on the input layout and nothing is
            // published.
            if (StringsKt.isBlank(text)) {
               ((TextInputLayout)screen.getInput().getFirst()).setError("Введите текст");
            } else {
               MainViewModel viewModel = screen.getActivity().getViewModel();
               Object selectedItem = screen.getSiteSpinner().getSelectedItem();
               String site;
               if (selectedItem != null) {
                  site = selectedItem.toString();
               } else {
                  site = null;
               }

               // With no spinner selection the site becomes an empty string.
               if (site == null) {
                  site = "";
               }

               // The TTL comes from a fixed list indexed by the spinner position: position 0 gives
               // 1, position 2 gives 8 and position 3 gives 24.
               int ttl = ((Number)CollectionsKt.listOf(new Integer[]{1, 3, 8, 24}).get(screen.getTtlSpinner().getSelectedItemPosition())).intValue();
               if (!StringsKt.isBlank(text)) {
                  // A missing account counts as not admin. In that case, as with other roles,
                  // nothing is published and no error is shown.
                  Account account = ((AppState)viewModel.state.getValue()).account;
                  // Only admins may publish announcements
                  if (Intrinsics.areEqual(account != null ? account.role : null, "admin")) {
                     viewModel.runAction(new AnnouncementPublisher(viewModel, site, text, ttl));
                  }
               }
            }

            return Unit.INSTANCE;
         }
         case 1:
            AnnouncementsPanel panel = this.screen;
            // The two routes differ only in screen; the other arguments are the same.
            panel.getActivity().getViewModel().navigate(new Route(Screen.TICKETS, 0, null, null, null, false, null, null, false, 2046));
            return Unit.INSTANCE;
         default:
            this.screen.getActivity().getViewModel().navigate(new Route(Screen.MAIL, 0, null, null, null, false, null, null, false, 2046));
            return Unit.INSTANCE;
      }
   }
}
