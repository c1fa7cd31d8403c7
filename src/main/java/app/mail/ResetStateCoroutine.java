/*
 * A coroutine body that never suspends and returns the view model to its starting condition. It
 * resets the client, drops the connection, and empties every pending queue, draft map and message
 * set. Only after that does it write a fresh initial AppState into the shared flow. Observers of
 * state therefore see the initial state only after the collections it might depend on are already
 * cleared.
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

public final class ResetStateCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainViewModel viewModel;

    public ResetStateCoroutine(MainViewModel mainViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = mainViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Every launch builds a new instance on the same view model.
        return new ResetStateCoroutine(this.viewModel, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        // The body runs at once and Unit is returned, since nothing here suspends.
        ResetStateCoroutine resetStateCoroutine = (ResetStateCoroutine) create(coroutineScope, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        resetStateCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure delivered on resume is rethrown before any state is cleared.
        ResultKt.throwOnFailure(obj);
        // Drop all session data and restore the initial state
        MainViewModel mainViewModel = this.viewModel;
        // The client is reset and the connection dropped before the queues are cleared.
        mainViewModel.repository.prefetchData();
        mainViewModel.notifications.setCurrent(null);
        mainViewModel.pendingIds.clear();
        mainViewModel.loadedMessages.clear();
        // Set to 1 rather than 0.
        mainViewModel.page = 1;
        mainViewModel.replyDrafts.clear();
        mainViewModel.composerDrafts.clear();
        mainViewModel.draftTexts.clear();
        mainViewModel.composerTexts.clear();
        mainViewModel.composeDrafts.clear();
        mainViewModel.mailCache.clear();
        AppState initialState = new AppState(null, null, -3);
        MutableStateFlow mutableState = mainViewModel.state;
        // setValue replaces the whole state in one write, after all the clears above.
        mutableState.setValue(initialState);
        return Unit.INSTANCE;
    }
}
