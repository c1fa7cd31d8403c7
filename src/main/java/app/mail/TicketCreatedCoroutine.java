/*
 * Runs once after a ticket or team-task request returns, without suspending. h builds a fresh
 * instance through b and calls o on it at once. o opens the new item only if the user is still on
 * the route and mail site captured in $prev. It then writes a confirmation text into the UI state
 * when the item was newly created.
 */
package app.mail;

import app.helpdesk.Callback;
import app.helpdesk.MailWorkResult;

public final class TicketCreatedCoroutine extends g4.i_2 implements n4.p_2 {
    public final MainViewModel viewModel;
    public final AppState $prev;
    public final MailWorkResult $result;
    public final Callback $type;

    public TicketCreatedCoroutine(MainViewModel mainViewModel, AppState appState, MailWorkResult mailWorkResult, Callback callback, e4.d_2 continuation) {
        super(2, continuation);
        this.viewModel = mainViewModel;
        this.$prev = appState;
        this.$result = mailWorkResult;
        this.$type = callback;
    }

    @Override
    public final e4.d_2 b(e4.d_2 continuation, Object obj) {
        return new TicketCreatedCoroutine(this.viewModel, this.$prev, this.$result, this.$type, continuation);
    }

    @Override
    public final Object h(Object obj, Object obj2) {
        y4.w_2 scope = (y4.w_2) obj;
        // h does not use this instance: it works on a new one from b that carries the same four
        // captured values.
        TicketCreatedCoroutine coroutine = (TicketCreatedCoroutine) b((e4.d_2) obj2, scope);
        a4.y_2 unit = a4.y_2.a;
        coroutine.o(unit);
        return unit;
    }

    @Override
    public final Object o(Object obj) {
        f4.a_2 coroutineSingletons = f4.a_2.COROUTINE_SUSPENDED;
        H5.a_2.A(obj);
        MainViewModel mainViewModel = this.viewModel;
        AppState appState = (AppState) mainViewModel.uiState.getValue();
        Route route = appState.route;
        AppState appState2 = this.$prev;
        // Navigation needs an equal route, an equal mailSite and canOpen. A result that arrives
        // after the user has moved elsewhere therefore does not pull them back.
        boolean sameRoute = o4.h_2.a(route, appState2.route);
        Callback type = this.$type;
        MailWorkResult mailWorkResult = this.$result;
        if (sameRoute && o4.h_2.a(appState.mailSite, appState2.mailSite) && mailWorkResult.canOpen) {
            // Any type other than TICKET opens TEAM_TASK.
            Screen screenForType = type == Callback.TICKET ? Screen.TICKET : Screen.TEAM_TASK;
            mainViewModel.navigate(new Route(screenForType, mailWorkResult.id, null, null, null, false, null, null, false, 2044));
        }
        if (mailWorkResult.created) {
            // For a TICKET with id 42 the text becomes "Заявка №42 создана"; every other type uses
            // "Задача".
            String strScreenForType = type == Callback.TICKET ? "Заявка" : "Задача";
            B4.Q_2 mutableState;
            Object value;
            // Re-reads uiState and rebuilds the copy carrying the message until p returns true, so
            // a state change from elsewhere is picked up on the next pass.
            do {
                mutableState = mainViewModel.uiState;
            } while (!mutableState.p(value = mutableState.getValue(),
                    AppState.copy$default((AppState) value, 0, false, null, null, null, false, false, null, false, false, null, null, null,
                    null, null, 0, null, null, null, null, 0, null, false,
                    strScreenForType + " №" + mailWorkResult.id + " создана", null, null, null, null, null,
                    false, null, null, null, null, null, null, null, null, null, -8388609, 127)));
        }
        return a4.y_2.a;
    }
}
