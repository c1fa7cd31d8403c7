/*
 * Runs once after a ticket or team-task request returns, without suspending. h builds a fresh
 * instance through b and calls o on it at once. o opens the new item only if the user is still on
 * the route and mail site captured in $prev. It then writes a confirmation text into the UI state
 * when the item was newly created.
 */
package app.mail;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.MutableStateFlow;

import app.helpdesk.Callback;
import app.helpdesk.MailWorkResult;

public final class TicketCreatedCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainViewModel viewModel;
    public final AppState $prev;
    public final MailWorkResult $result;
    public final Callback $type;

    public TicketCreatedCoroutine(MainViewModel mainViewModel, AppState appState, MailWorkResult mailWorkResult, Callback callback, Continuation continuation) {
        super(2, continuation);
        this.viewModel = mainViewModel;
        this.$prev = appState;
        this.$result = mailWorkResult;
        this.$type = callback;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new TicketCreatedCoroutine(this.viewModel, this.$prev, this.$result, this.$type, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope scope = (CoroutineScope) obj;
        // h does not use this instance: it works on a new one from b that carries the same four
        // captured values.
        TicketCreatedCoroutine coroutine = (TicketCreatedCoroutine) create(scope, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        MainViewModel mainViewModel = this.viewModel;
        AppState appState = (AppState) mainViewModel.uiState.getValue();
        Route route = appState.route;
        AppState appState2 = this.$prev;
        // Navigation needs an equal route, an equal mailSite and canOpen. A result that arrives
        // after the user has moved elsewhere therefore does not pull them back.
        boolean sameRoute = Intrinsics.areEqual(route, appState2.route);
        Callback type = this.$type;
        MailWorkResult mailWorkResult = this.$result;
        if (sameRoute && Intrinsics.areEqual(appState.mailSite, appState2.mailSite) && mailWorkResult.canOpen) {
            // Any type other than TICKET opens TEAM_TASK.
            Screen screenForType = type == Callback.TICKET ? Screen.TICKET : Screen.TEAM_TASK;
            mainViewModel.navigate(new Route(screenForType, mailWorkResult.id, null, null, null, false, null, null, false, 2044));
        }
        if (mailWorkResult.created) {
            // For a TICKET with id 42 the text becomes "Заявка №42 создана"; every other type uses
            // "Задача".
            String strScreenForType = type == Callback.TICKET ? "Заявка" : "Задача";
            MutableStateFlow mutableState;
            Object value;
            // Re-reads uiState and rebuilds the copy carrying the message until p returns true, so
            // a state change from elsewhere is picked up on the next pass.
            do {
                mutableState = mainViewModel.state;
            } while (!mutableState.compareAndSet(value = mutableState.getValue(),
                    AppState.copy$default((AppState) value, 0, false, null, null, null, false, false, null, false, false, null, null, null,
                    null, null, 0, null, null, null, null, 0, null, false,
                    strScreenForType + " №" + mailWorkResult.id + " создана", null, null, null, null, null,
                    false, null, null, null, null, null, null, null, null, null, -8388609, 127)));
        }
        return Unit.INSTANCE;
    }
}
