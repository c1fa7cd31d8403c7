/*
 * Deferred action in which kind selects both the target type and the use of value: rate an
 * article, open a settings route, jump to a photo, or show a page of tickets.
 */
package app.ui2;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import android.app.Dialog;
import app.mail.Route;
import app.mail.Screen;
import kotlin.Unit;

public final class MenuAction implements Function0 {
    public final int kind;
    public final Object target;
    public final int value;

    /**
     * Argument order differs from field order: the second argument becomes value and the third
     * becomes kind.
     */
    public MenuAction(Object obj, int i, int i2) {
        this.kind = i2;
        this.target = obj;
        this.value = i;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        Object obj = this.target;
        int i2 = this.value;
        switch (i) {
            case 0:
                ArticlePageView articlePageView = (ArticlePageView) obj;
                // Hands the page's scope and a new RateArticleContinuation, carrying the page and
                // value, to y4.y_2.y.
                BuildersKt.launch(articlePageView.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RateArticleContinuation(articlePageView, i2));
                break;
            case 1:
                ((SettingsScreen) obj).activity.getViewModel().navigate(new Route(Screen.SETTINGS, i2, null, null, null, false, null, null, false, 2044));
                break;
            case 2:
                PhotoViewerDialog photoViewerDialog = (PhotoViewerDialog) obj;
                Dialog dialog = photoViewerDialog.menuDialog;
                // The secondary dialog is dismissed even when the index then turns out to be
                // invalid.
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Out-of-range indices are ignored; with 3 files, a value of 3 only dismisses the
                // dialog. A valid index updates the labels and moves the pager without animation.
                if (i2 >= 0 && i2 < photoViewerDialog.files.size()) {
                    photoViewerDialog.position = i2;
                    photoViewerDialog.updateInfo();
                    photoViewerDialog.pager.setCurrentItem(i2, false);
                    break;
                }
                break;
            default:
                TicketListScreen ticketListScreen = (TicketListScreen) obj;
                // Stores value as the current page before re-rendering, so renderTickets(true)
                // runs with the new page already set.
                ticketListScreen.currentPage = i2;
                ticketListScreen.renderTickets(true);
                break;
        }
        return Unit.INSTANCE;
    }
}
