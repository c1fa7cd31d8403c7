/*
 * Dispatches the mail list screen's actions by mode: a site picker popup, paging, resetting or
 * submitting search, and opening the compose screen. Each mode works through MailListScreen fields
 * or the activity's MainViewModel and returns Unit.
 */
package app.ui2;

import com.google.android.material.textfield.TextInputEditText;

import java.util.Iterator;

import androidx.appcompat.widget.PopupMenu;
import app.helpdesk.Account;
import app.helpdesk.PageData;
import app.mail.AppState;
import app.mail.MainViewModel;
import app.mail.Route;
import app.mail.Screen;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.flow.MutableStateFlow;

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
                    String accountSite = account != null ? account.site : null;
                    // A missing account or site becomes an empty string, so SelectionListener
                    // always receives a non-null current site.
                    final String currentSite = accountSite == null ? "" : accountSite;
                    PopupMenu callNotifier = new PopupMenu(mailListScreen.activity, mailListScreen.siteButton);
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
                        callNotifier.getMenu().add(0, i, i, (String) it.next());
                        i = next;
                    }
                    // A picked item switches the mailbox to the site at that index; picking the site
                    // already shown changes nothing.
                    callNotifier.setOnMenuItemClickListener(item -> {
                        String site = (String) appState.mailSites.get(item.getItemId());
                        AppState now = (AppState) mailListScreen.activity.getViewModel().getUiState().getValue();
                        if (!site.equals(now.mailSite.isEmpty() ? currentSite : now.mailSite)) {
                            mailListScreen.activity.getViewModel().searchMail(now.mailFolder, now.mailQuery, site, now.mailFrom);
                        }
                        return true;
                    });
                    callNotifier.show();
                }
                return Unit.INSTANCE;
            case 1:
                MainViewModel viewModel = this.screen.activity.getViewModel();
                kotlinx.coroutines.flow.StateFlow state = viewModel.getUiState();
                // The next page is requested only when nothing is loading and fewer items are held
                // than the total, e.g. 40 of 100 bumps page and calls loadMore, while a null page
                // or 100 of 100 does nothing.
                if (!((AppState) state.getValue()).loading) {
                    PageData page = ((AppState) state.getValue()).mailPage;
                    if (page != null && page.items.size() < page.total) {
                        viewModel.page = viewModel.page + 1;
                        viewModel.loadMore();
                    }
                }
                return Unit.INSTANCE;
            case 2:
                MainViewModel searchModel = this.screen.activity.getViewModel();
                AppState current = (AppState) searchModel.getUiState().getValue();
                searchModel.searchMail(current.mailFolder, current.mailQuery, current.mailSite, "");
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
                ((TextInputEditText) mailListScreen2.searchField.getSecond()).setText("");
                mailListScreen2.submitSearch();
                return Unit.INSTANCE;
        }
    }
}
