/*
 * Coroutine body that starts three state collectors for the main activity on the scope it runs in.
 * b makes the new instance and stores its second argument in scope, which invokeSuspend later
 * reads back as the CoroutineScope.
 */
package app.mail;

import kotlin.ResultKt;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import ru.elmelia.nativeapp.MainActivity;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class StartupContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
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
    public final Continuation create(Object obj, Continuation continuation) {
        StartupContinuation startupContinuation = new StartupContinuation(this.activity, continuation);
        startupContinuation.scope = obj;
        return startupContinuation;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        StartupContinuation startupContinuation = (StartupContinuation) create(coroutineScope, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        startupContinuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        // Each collector gets the activity and a null continuation. They are handed to
        // Coroutines.y on the same scope in the order first, second, third, each with the value 3
        // as last argument.
        BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CollectFirstStateFlow(this.activity, null));
        BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CollectSecondStateFlow(this.activity, null));
        BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CollectThirdStateFlow(this.activity, null));
        return Unit.INSTANCE;
    }
}
