/*
 * A coroutine body that never suspends. It removes the title and description field drafts stored
 * under a key prefix, then switches the view model's route to the ticket screen for the given id.
 * For a prefix "new_", the removed keys are "new_title" and "new_description". The route change
 * uses a compare-and-set loop on the shared state flow, so updates made by other writers in
 * between are not lost.
 */
package app.mail;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class TicketFieldsClearer extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainViewModel viewModel;
    public final String keyPrefix;
    /**
     * Becomes the id of the ticket route written into state.
     */
    public final int ticketId;

    public TicketFieldsClearer(int i, Continuation continuation, MainViewModel mainViewModel, String str) {
        super(2, continuation);
        this.viewModel = mainViewModel;
        this.keyPrefix = str;
        this.ticketId = i;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        MainViewModel mainViewModel = this.viewModel;
        return new TicketFieldsClearer(this.ticketId, continuation, mainViewModel, this.keyPrefix);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        TicketFieldsClearer ticketFieldsClearer = (TicketFieldsClearer) create(coroutineScope, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        ticketFieldsClearer.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppState copy;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // If resumed with a failure, this rethrows it before any draft is touched.
        ResultKt.throwOnFailure(obj);
        MainViewModel mainViewModel = this.viewModel;
        // Drafts are removed before the route changes, so the ticket screen never sees stale title
        // or description text for this prefix.
        mainViewModel.draftTexts.remove(this.keyPrefix.concat("title"));
        mainViewModel.draftTexts.remove(this.keyPrefix.concat("description"));
        int i = this.ticketId;
        MutableStateFlow mutableState;
        AppState appState;
        // Switch the route to the ticket screen, retrying until the state update succeeds
        do {
            mutableState = mainViewModel.state;
            appState = (AppState) mutableState.getValue();
            Route route = new Route(Screen.TICKET, i, null, null, null, false, null, null, false, 2044);
            copy = AppState.copy$default(appState, 0, false, null, null, null, false, false, route, false, false, null, null, null, null, null, 0, null, null, null, null, 0, null, false, null, null, null, null, null, null, false, null, null, null, null, null, null, null, null, null, -129, 126);
        } while (!mutableState.compareAndSet(appState, copy));
        return Unit.INSTANCE;
    }
}
