/*
 * Runs one of three view-model actions, chosen by kind, when invoked: starting a ServiceLauncher
 * coroutine, raising the draft epoch, or setting a fixed error message. Both state updates read
 * MainViewModel.state and retry compareAndSet until no other writer has changed the value in
 * between, so concurrent updates are not lost.
 */
package app.mail;

import androidx.lifecycle.ViewModelKt;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class AppStateAction implements Function0 {
    public final int kind;
    public final MainViewModel viewModel;

    public AppStateAction(MainViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                MainViewModel viewModel = this.viewModel;
                // Launched in the view model's scope, so the coroutine is cancelled together with
                // the view model; the default start dispatches it at once.
                BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE,
                        CoroutineStart.DEFAULT, (scope, continuation) -> ServiceLauncherKt.runServiceLauncher(viewModel, (kotlin.coroutines.Continuation) continuation));
                return Unit.INSTANCE;
            }
            case 1: {
                // bump the draft epoch
                MutableStateFlow state = this.viewModel.state;
                Object current;
                AppState appState;
                // Each retry rebuilds the copy from a freshly read state. Mask -2 keeps all fields
                // except draftEpoch, and mask2 127 keeps the rest. Example: from epoch 4 the new
                // state has epoch 5 and otherwise equals the old one.
                do {
                    Object value;
                    current = value = state.getValue();
                    appState = (AppState) value;
                } while (!state.compareAndSet(current,
                        AppState.copy$default(appState, appState.draftEpoch + 1, false, null, null, null, false,
                        false, null, false, false, null, null, null, null, null, 0, null, null, null, null, 0, null,
                        false, null, null, null, null, null, null, false, null, null, null, null, null, null, null,
                        null, null, -2, 127)));
                return Unit.INSTANCE;
            }
            default: {
                MutableStateFlow state = this.viewModel.state;
                Object value;
                // Mask -1025 clears only bit 0x400, so only error takes the message below. The
                // message says the draft was changed on another device and the local version was
                // kept. The 0 passed for draftEpoch is ignored because its bit is kept.
                while (!state.compareAndSet(value = state.getValue(),
                        AppState.copy$default((AppState) value, 0, false, null, null, null, false, false, null,
                        false, false,
                        "Черновик изменён на другом устройстве. Локальная версия сохранена; измените текст, чтобы сохранить её как новую версию.",
                        null, null, null, null, 0, null, null, null, null, 0, null, false, null, null, null, null,
                        null, null, false, null, null, null, null, null, null, null, null, null, -1025, 127))) {
                }
                return Unit.INSTANCE;
            }
        }
    }
}
