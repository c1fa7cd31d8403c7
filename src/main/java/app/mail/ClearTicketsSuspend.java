/*
 * Coroutine body that replaces the route in MainViewModel's uiState with the TICKETS screen,
 * leaving the other AppState fields as copy$default carries them over. As with the other suspend
 * blocks here, h builds a fresh copy through b and runs o once with the unit value, and o returns
 * without suspending.
 */
package app.mail;

public final class ClearTicketsSuspend extends g4.i_2 implements n4.p_2 {
    public final MainViewModel viewModel;

    public ClearTicketsSuspend(MainViewModel mainViewModel, e4.d_2 continuation) {
        super(2, continuation);
        this.viewModel = mainViewModel;
    }

    @Override
    public final e4.d_2 b(e4.d_2 continuation, Object obj) {
        return new ClearTicketsSuspend(this.viewModel, continuation);
    }

    @Override
    public final Object h(Object obj, Object obj2) {
        ClearTicketsSuspend suspend = (ClearTicketsSuspend) b((e4.d_2) obj2, obj);
        a4.y_2 unit = a4.y_2.a;
        suspend.o(unit);
        return unit;
    }

    @Override
    public final Object o(Object obj) {
        Object coroutineSuspended = f4.a_2.COROUTINE_SUSPENDED;
        H5.a_2.A(obj);
        MainViewModel viewmodel = this.viewModel;
        B4.Q_2 uiState;
        Object obj2;
        // Atomically switch the current route to the tickets screen.
        do {
            // Each pass rereads uiState's current value and builds the replacement from that same
            // snapshot, repeating until p accepts the pair, so the new state is always derived
            // from the value p was checked against.
            uiState = viewmodel.uiState;
        } while (!uiState.p(obj2 = uiState.getValue(),
                AppState.copy$default((AppState) obj2, 0, false, null, null, null, false, false,
                new Route(Screen.TICKETS, 0, null, null, null, false, null, null, false, 2046), false, false, null, null,
                null, null, null, 0, null, null, null, null, 0, null, false, null, null, null, null, null, null, false,
                null, null, null, null, null, null, null, null, null, -129, 126)));
        return a4.y_2.a;
    }
}
