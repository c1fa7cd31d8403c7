/*
 * Coroutine body that starts three state collectors for the main activity on the scope it runs in.
 * b makes the new instance and stores its second argument in scope, which invokeSuspend later
 * reads back as the CoroutineScope.
 */
package app.mail;

import H5.ResultUtils;

import a4.Unit;

import app.coroutines.Continuation;

import app.coroutine.CoroutineSingletons;

import g4.SuspendLambda;

import n4.Function2;

import ru.elmelia.nativeapp.MainActivity;

import y4.CoroutineScope;

import y4.Coroutines;

public final class StartupContinuation extends SuspendLambda implements Function2 {
    /**
     * Set only by b. invokeSuspend casts it to CoroutineScope, so running the body on an instance
     * not built through b passes null to Coroutines.y.
     */
    public Object scope;
    public final MainActivity activity;

    public StartupContinuation(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Continuation b(Continuation continuation, Object obj) {
        StartupContinuation startupContinuation = new StartupContinuation(this.activity, continuation);
        startupContinuation.scope = obj;
        return startupContinuation;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        StartupContinuation startupContinuation = (StartupContinuation) b((Continuation) obj2, coroutineScope);
        Unit unit = Unit.INSTANCE;
        startupContinuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.A(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        // Each collector gets the activity and a null continuation. They are handed to
        // Coroutines.y on the same scope in the order first, second, third, each with the value 3
        // as last argument.
        Coroutines.y(coroutineScope, null, null, new CollectFirstStateFlow(this.activity, null), 3);
        Coroutines.y(coroutineScope, null, null, new CollectSecondStateFlow(this.activity, null), 3);
        Coroutines.y(coroutineScope, null, null, new CollectThirdStateFlow(this.activity, null), 3);
        return Unit.INSTANCE;
    }
}
