/*
 * Coroutine body that writes an account into the view model's shared AppState, replacing one field
 * and keeping the rest. invoke rebuilds the instance through b with the same view model and
 * account, runs it at once and returns Unit.
 */
package app.mail;

import B4.MutableState;

import H5.ResultUtils;

import a4.Unit;

import app.coroutines.Continuation;

import app.coroutine.CoroutineSingletons;

import g4.SuspendLambda;

import app.helpdesk.Account;

import n4.Function2;

import y4.CoroutineScope;

public final class UpdateTabFilterContinuation extends SuspendLambda implements Function2 {
    public final Account $filter;
    public final MainViewModel navigator;

    public UpdateTabFilterContinuation(MainViewModel mainViewModel, Account account, Continuation continuation) {
        super(2, continuation);
        this.navigator = mainViewModel;
        this.$filter = account;
    }

    @Override
    public final Continuation b(Continuation continuation, Object obj) {
        return new UpdateTabFilterContinuation(this.navigator, this.$filter, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        UpdateTabFilterContinuation continuation = (UpdateTabFilterContinuation) b((Continuation) obj2, coroutineScope);
        Unit unit = Unit.INSTANCE;
        continuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.A(obj);
        MutableState mutableState = this.navigator.mutableState;
        Account account = this.$filter;
        Object value;
        do {
            value = mutableState.getValue();
        } while (!mutableState.p(value, AppState.copy$default((AppState) value, 0, false, null, account, null, false, false, null, false, false, null, null, null, null, null, 0, null, null, null, null, 0, null, false, null, null, null, null, null, null, false, null, null, null, null, null, null, null, null, null, -9, 127)));
        return Unit.INSTANCE;
    }
}
