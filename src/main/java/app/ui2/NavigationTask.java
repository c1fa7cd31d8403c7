/*
 * Runs one of two actions for a BrowserSession, chosen by mode. Mode 0 closes the session's
 * profile dialog. It then either navigates to the user's own profile screen or, for another
 * non-blank username, starts a MediaManagerJob on the view model. Any other mode tears the browser
 * down: it stops the loading job, closes the photo viewer and detaches the pager adapter.
 */
package app.ui2;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Job;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import app.helpdesk.Account;
import app.helpdesk.ChatPerson;
import ru.elmelia.nativeapp.MainActivity;
import app.mail.AppState;
import app.mail.MainViewModel;
import app.mail.Route;
import app.mail.Screen;
import tasks.MediaManagerJob;

public final class NavigationTask implements Function0 {
    public final int mode;
    public final BrowserSession owner;

    public NavigationTask(BrowserSession owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                BrowserSession browserSession = this.owner;
                ProfileTransition profileTransition = browserSession.view;
                // The profile dialog, if any, is closed before either branch runs.
                if (profileTransition != null) {
                    profileTransition.dialog.dismiss();
                }
                ChatPerson chatPerson = browserSession.person;
                String username = chatPerson.username;
                MainActivity mainActivity = browserSession.activity;
                Account account = ((AppState) mainActivity.getViewModel().uiState.getValue()).account;
                // With no signed-in account the username is compared with null, so the person is
                // handled as someone else.
                boolean isOwnProfile = Intrinsics.areEqual(username, account != null ? account.username : null);
                MainViewModel viewModel = mainActivity.getViewModel();
                if (isOwnProfile) {
                    viewModel.navigate(new Route(Screen.PROFILE, 0, null, null, null, false, null, null, false, 2046));
                } else {
                    String str = chatPerson.username;
                    Intrinsics.checkNotNullParameter(str, "username");
                    // A blank username starts no job, and nothing else happens.
                    if (!StringsKt.isBlank(str)) {
                        viewModel.runAction(new MediaManagerJob(viewModel, str));
                    }
                }
                return Unit.INSTANCE;
            default:
                BrowserSession browserSession2 = this.owner;
                Job loadJob = browserSession2.loadJob;
                if (loadJob != null) {
                    loadJob.cancel((java.util.concurrent.CancellationException) null);
                }
                CoroutineScopeKt.cancel(browserSession2.scope, (java.util.concurrent.CancellationException) null);
                ProfileView profileView = browserSession2.browser;
                // browser must be set before this mode runs. Otherwise
                // UninitializedPropertyAccessException is thrown after the job and scope calls
                // above have already run.
                if (profileView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("browser");
                    throw null;
                }
                PhotoViewerDialog photoViewerDialog = profileView.viewer;
                if (photoViewerDialog != null) {
                    photoViewerDialog.dismiss();
                }
                // The viewer reference is cleared even when no viewer was open, and the pager
                // loses its adapter.
                profileView.viewer = null;
                profileView.getPager().setAdapter(null);
                return Unit.INSTANCE;
        }
    }
}
