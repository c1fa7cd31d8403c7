/*
 * Coroutine body that moves the app to the MAIL screen, but only when the route in the view
 * model's uiState still matches the route captured in state at launch. h creates a fresh copy
 * through b and runs its o at once with the unit value; o completes in one pass and never returns
 * the suspended marker.
 */
package app.mail;

public final class ResetMailSuspend extends g4.i_2 implements n4.p_2 {
    public final MainViewModel viewModel;
    public final AppState state;

    public ResetMailSuspend(MainViewModel mainViewModel, AppState appState, e4.d_2 continuation) {
        super(2, continuation);
        this.viewModel = mainViewModel;
        this.state = appState;
    }

    @Override
    public final e4.d_2 b(e4.d_2 continuation, Object obj) {
        return new ResetMailSuspend(this.viewModel, this.state, continuation);
    }

    @Override
    public final Object h(Object obj, Object obj2) {
        // Each invocation builds a new instance with the given continuation before running it, so
        // the captured viewModel and state are shared while each run gets its own object.
        ResetMailSuspend suspend = (ResetMailSuspend) b((e4.d_2) obj2, obj);
        a4.y_2 unit = a4.y_2.a;
        suspend.o(unit);
        return unit;
    }

    @Override
    public final Object o(Object obj) {
        Object coroutineSuspended = f4.a_2.COROUTINE_SUSPENDED;
        H5.a_2.A(obj);
        MainViewModel viewmodel = this.viewModel;
        // Navigate to mail only if the route has not changed in the meantime.
        if (o4.h_2.a(((AppState) viewmodel.uiState.getValue()).route, this.state.route)) {
            viewmodel.navigate(new Route(Screen.MAIL, 0, null, null, null, false, null, null, false, 2046));
        }
        return a4.y_2.a;
    }
}
