/*
 * Coroutine body that replaces the route in MainViewModel's uiState with the TICKETS screen,
 * leaving the other AppState fields as copy$default carries them over. As with the other suspend
 * blocks here, h builds a fresh copy through b and runs o once with the unit value, and o returns
 * without suspending.
 */
package app.mail;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class ClearTicketsSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainViewModel viewModel;

    public ClearTicketsSuspend(MainViewModel mainViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = mainViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ClearTicketsSuspend(this.viewModel, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ClearTicketsSuspend suspend = (ClearTicketsSuspend) create(obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        suspend.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        MainViewModel viewmodel = this.viewModel;
        MutableStateFlow uiState;
        Object obj2;
        // Atomically switch the current route to the tickets screen.
        do {
            // Each pass rereads uiState's current value and builds the replacement from that same
            // snapshot, repeating until p accepts the pair, so the new state is always derived
            // from the value p was checked against.
            uiState = viewmodel.state;
        } while (!uiState.compareAndSet(obj2 = uiState.getValue(),
                AppState.copy$default((AppState) obj2, 0, false, null, null, null, false, false,
                new Route(Screen.TICKETS, 0, null, null, null, false, null, null, false, 2046), false, false, null, null,
                null, null, null, 0, null, null, null, null, 0, null, false, null, null, null, null, null, null, false,
                null, null, null, null, null, null, null, null, null, -129, 126)));
        return Unit.INSTANCE;
    }
}
