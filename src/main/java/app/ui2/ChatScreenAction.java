/*
 * Dispatches the mail list screen's actions by mode: a site picker popup, paging, resetting or
 * submitting search, and opening the compose screen. Each mode works through MailListScreen fields
 * or the activity's MainViewModel and returns Unit.
 */
package app.ui2;

import com.google.android.material.textfield.TextInputEditText;

import java.util.Iterator;

import app.call.CallNotifier;
import app.helpdesk.Account;
import app.helpdesk.PageData;
import app.mail.AppState;
import app.mail.MainViewModel;
import app.mail.Route;
import app.mail.Screen;
import app.menu.SelectionListener;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class ChatScreenAction implements Function0<Object> {
    public final int mode;
    public final MailListScreen screen;

    public ChatScreenAction(MailListScreen mailListScreen, int i) {
        this.mode = i;
        this.screen = mailListScreen;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                MailListScreen mailListScreen = this.screen;
                final AppState appState = mailListScreen.lastState;
                // With lastState null the press does nothing.
                if (appState != null) {
                    Account account = appState.account;
                    String site = account != null ? account.site : null;
                    // A missing account or site becomes an empty string, so SelectionListener
                    // always receives a non-null current site.
                    final String currentSite = site == null ? "" : site;
                    CallNotifier callNotifier = new CallNotifier(mailListScreen.activity, mailListScreen.siteButton);
                    Iterator it = appState.mailSites.iterator();
                    int i = 0;
                    while (it.hasNext()) {
                        int next = i + 1;
                        // The index turns negative only after Int.MAX_VALUE items have wrapped it,
                        // and then iteration throws instead of adding a bad entry.
                        if (i < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        ((p.l) callNotifier.menu).a(0, i, i, (String) it.next());
                        i = next;
                    }
                    callNotifier.itemListener = new SelectionListener(appState, mailListScreen, currentSite, 3);
                    p.v_2 popup = (p.v_2) callNotifier.popup;
                    // popup.d runs only when popup.b() is false, and a null popup.e throws
                    // IllegalStateException before that.
                    if (!popup.b()) {
                        if (popup.e == null) {
                            throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
                        }
                        popup.d(0, 0, false, false);
                    }
                }
                return Unit.INSTANCE;
            case 1:
                MainViewModel viewModel = this.screen.activity.getViewModel();
                B4.Q_2 state = viewModel.state;
                // The next page is requested only when nothing is loading and fewer items are held
                // than the total, e.g. 40 of 100 bumps page and calls loadMore, while a null page
                // or 100 of 100 does nothing.
                if (!((AppState) state.getValue()).loading) {
                    PageData page = ((AppState) state.getValue()).mailPage;
                    if (page != null && page.items.size() < page.total) {
                        viewModel.page++;
                        viewModel.loadMore();
                    }
                }
                return Unit.INSTANCE;
            case 2:
                MainViewModel.search(this.screen.activity.getViewModel(), null, null, null, "", 7);
                return Unit.INSTANCE;
            case 3:
                // Unlike mode 1, calls loadMore without the loading or total check and without
                // changing page.
                this.screen.activity.getViewModel().loadMore();
                return Unit.INSTANCE;
            case 4:
                this.screen.activity.getViewModel().navigate(new Route(Screen.MAIL_COMPOSE, 0, null, null, null, false, null, null, false, 2046));
                return Unit.INSTANCE;
            case 5:
                this.screen.submitSearch();
                return Unit.INSTANCE;
            default:
                MailListScreen mailListScreen2 = this.screen;
                ((TextInputEditText) mailListScreen2.searchField.editText).setText("");
                mailListScreen2.submitSearch();
                return Unit.INSTANCE;
        }
    }
}
