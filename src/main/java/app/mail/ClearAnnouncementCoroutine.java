/*
 * Clears the stored announcement without suspending. It removes the "announcement" key from the
 * view model's extras, then raises announcementSent in the UI state by one. h builds a fresh
 * instance through b and runs o on it immediately.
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

public final class ClearAnnouncementCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainViewModel viewModel;

    public ClearAnnouncementCoroutine(MainViewModel mainViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = mainViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ClearAnnouncementCoroutine(this.viewModel, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope scope = (CoroutineScope) obj;
        ClearAnnouncementCoroutine coroutine = (ClearAnnouncementCoroutine) create(scope, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        MainViewModel mainViewModel = this.viewModel;
        mainViewModel.draftTexts.remove("announcement");
        MutableStateFlow mutableState;
        Object value;
        AppState appState;
        // The counter is read inside the retry loop, so each pass adds one to the latest value. If
        // another writer moved it from 3 to 4 first, the result is 5, not 4.
        do {
            mutableState = mainViewModel.state;
            value = mutableState.getValue();
            appState = (AppState) value;
        } while (!mutableState.compareAndSet(value,
                AppState.copy$default(appState, 0, false, null, null, null, false, false, null, false, false, null, null, null, null, null,
                appState.announcementSent + 1, null, null, null, null, 0, null, false, null, null, null, null, null, null, false, null,
                null, null, null, null, null, null, null, null, -32769, 127)));
        return Unit.INSTANCE;
    }
}
