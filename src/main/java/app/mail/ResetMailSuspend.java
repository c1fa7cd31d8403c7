/*
 * Coroutine body that moves the app to the MAIL screen, but only when the route in the view
 * model's uiState still matches the route captured in state at launch. h creates a fresh copy
 * through b and runs its o at once with the unit value; o completes in one pass and never returns
 * the suspended marker.
 */
package app.mail;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ResetMailSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainViewModel viewModel;
    public final AppState state;

    public ResetMailSuspend(MainViewModel mainViewModel, AppState appState, Continuation continuation) {
        super(2, continuation);
        this.viewModel = mainViewModel;
        this.state = appState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ResetMailSuspend(this.viewModel, this.state, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each invocation builds a new instance with the given continuation before running it, so
        // the captured viewModel and state are shared while each run gets its own object.
        ResetMailSuspend suspend = (ResetMailSuspend) create(obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        suspend.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        MainViewModel viewmodel = this.viewModel;
        // Navigate to mail only if the route has not changed in the meantime.
        if (Intrinsics.areEqual(((AppState) viewmodel.uiState.getValue()).route, this.state.route)) {
            viewmodel.navigate(new Route(Screen.MAIL, 0, null, null, null, false, null, null, false, 2046));
        }
        return Unit.INSTANCE;
    }
}
