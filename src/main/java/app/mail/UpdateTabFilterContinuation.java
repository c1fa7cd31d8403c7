/*
 * Coroutine body that writes an account into the view model's shared AppState, replacing one field
 * and keeping the rest. invoke rebuilds the instance through b with the same view model and
 * account, runs it at once and returns Unit.
 */
package app.mail;

import kotlinx.coroutines.flow.MutableStateFlow;

import kotlin.ResultKt;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import app.helpdesk.Account;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class UpdateTabFilterContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Account $filter;
    public final MainViewModel navigator;

    public UpdateTabFilterContinuation(MainViewModel mainViewModel, Account account, Continuation continuation) {
        super(2, continuation);
        this.navigator = mainViewModel;
        this.$filter = account;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new UpdateTabFilterContinuation(this.navigator, this.$filter, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        UpdateTabFilterContinuation continuation = (UpdateTabFilterContinuation) create(coroutineScope, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        continuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        MutableStateFlow mutableState = this.navigator.state;
        Account account = this.$filter;
        Object value;
        do {
            value = mutableState.getValue();
        } while (!mutableState.compareAndSet(value, AppState.copy$default((AppState) value, 0, false, null, account, null, false, false, null, false, false, null, null, null, null, null, 0, null, null, null, null, 0, null, false, null, null, null, null, null, null, false, null, null, null, null, null, null, null, null, null, -9, 127)));
        return Unit.INSTANCE;
    }
}
