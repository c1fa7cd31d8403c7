/*
 * Zero-argument actions for a ForumScreen, chosen by caseIndex. Case 0 opens a date-range filter
 * dialog that edits copies of the current bounds. Case 1 starts a rules load. Cases 2 and 6+
 * reload, and case 3 opens the create-topic screen. Cases 4 and 5 return views rather than Unit:
 * an empty-state view and a retry button.
 */
package app.ui2;

import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.Unit;
import android.view.ViewGroup;
import app.call2.DialogActionListener;
import app.helpdesk.ApiClient;
import app.helpdesk.ForumFilter;
import app.mail.DialogActionHandler;
import app.mail.Route;
import app.mail.Screen;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref.ObjectRef;
import ru.elmelia.nativeapp.MainActivity;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.Continuation;

public final class ForumFilterAction implements Function0 {
    public final int caseIndex;
    public final ForumScreen screen;

    public ForumFilterAction(ForumScreen forumScreen, int caseIndex) {
        this.caseIndex = caseIndex;
        this.screen = forumScreen;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0: {
                // The bounds are copied into mutable refs so the chips edit local values;
                // filterState itself is not touched here, and cancelling leaves it unchanged.
                ObjectRef fromRef = new ObjectRef();
                ForumScreen forumScreen = this.screen;
                ForumFilter forumFilter = forumScreen.filterState;
                fromRef.element = forumFilter.from;
                ObjectRef toRef = new ObjectRef();
                toRef.element = forumFilter.to;
                ViewGroup createLayout = forumScreen.uiFactory.createLayout(18);
                // Each chip gets its own ref for display and both refs for its check, the opposite
                // bound passed first.
                createLayout.addView(ForumScreen.makeChip(forumScreen, "С даты", new TextSupplier(fromRef, 0), new DateLimitCheck(toRef, fromRef, 0)));
                createLayout.addView(ForumScreen.makeChip(forumScreen, "По дату", new TextSupplier(toRef, 1), new DateLimitCheck(fromRef, toRef, 1)));
                DialogBuilder alertDialogBuilder = new DialogBuilder(forumScreen.activity);
                alertDialogBuilder.title = "\u0424\u0438\u043b\u044c\u0442\u0440\u044b \u0444\u043e\u0440\u0443\u043c\u0430";
                alertDialogBuilder.customView = createLayout;
                alertDialogBuilder.setNegativeButton("\u041e\u0442\u043c\u0435\u043d\u0430", null);
                alertDialogBuilder.setNeutralButton("\u0421\u0431\u0440\u043e\u0441\u0438\u0442\u044c", new DialogActionHandler(3, forumScreen));
                // The positive button receives both refs, so it sees whatever the chips last
                // wrote.
                alertDialogBuilder.setPositiveButton("\u041f\u0440\u0438\u043c\u0435\u043d\u0438\u0442\u044c", new DialogActionListener(forumScreen, fromRef, toRef, 4));
                alertDialogBuilder.show();
                return Unit.INSTANCE;
            }
            case 1: {
                MainActivity activity = this.screen.activity;
                ApiClient apiClient = activity.getViewModel().repository.api;
                // Runs a RulesLoader, built from the repository's API client and the activity,
                // through the activity-scoped launcher.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (launchScope, continuation) -> new RulesLoader(apiClient, activity).run((Continuation) continuation));
                return Unit.INSTANCE;
            }
            case 2:
                ForumScreen.reload(this.screen);
                return Unit.INSTANCE;
            case 3:
                this.screen.activity.getViewModel().navigate(new Route(Screen.FORUM_CREATE, 0, null, null, null, false, null, null, false, 2046));
                return Unit.INSTANCE;
            case 4:
                // Returns the empty-state view instead of Unit, so callers of this case must use
                // the result as a view.
                return this.screen.uiFactory.createEmptyState("Темы не найдены. Измените поиск или создайте обсуждение.");
            case 5: {
                ForumScreen forumScreen = this.screen;
                // The retry button's action uses index 6, which has no case and falls to default,
                // so pressing it reloads the screen.
                return forumScreen.uiFactory.createButton("Повторить", true, new ForumFilterAction(forumScreen, 6));
            }
            default:
                ForumScreen.reload(this.screen);
                return Unit.INSTANCE;
        }
    }
}
