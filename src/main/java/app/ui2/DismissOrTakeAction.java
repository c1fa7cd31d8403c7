/*
 * A no-argument callback for a ticket dialog, with the action chosen by raw: 0 launches a "take"
 * chat action for the current route, and any other value dismisses the dialog. Both paths return
 * Unit.
 */
package app.ui2;

import app.mail.AppState;
import app.mail.ChatActionRequest;
import app.mail.MainViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DismissOrTakeAction implements Function0 {
    public final int raw;
    public final TicketDialog owner;

    public DismissOrTakeAction(TicketDialog _owner, int _raw) {
        raw = _raw;
        owner = _owner;
    }

    @Override
    public final Object invoke() {
        switch (raw) {
            case 0: {
                MainViewModel viewModel = owner.activity.getViewModel();
                // The route id is read from the UI state when invoked, not when the callback was
                // built.
                ChatActionRequest request = new ChatActionRequest(viewModel,
                        ((AppState) viewModel.uiState.getValue()).route.id,
                        "take"
                );
                viewModel.runAction(continuation -> request.takeTicketAction((kotlin.coroutines.Continuation) continuation));
                break;
            }
            default:
                owner.dismiss();
        }

        return Unit.INSTANCE;
    }
}
