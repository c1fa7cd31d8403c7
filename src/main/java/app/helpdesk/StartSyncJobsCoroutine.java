/*
 * Coroutine block that carries a chat id, a ChatApi source and a DutyViewModel sink into a scope.
 * b copies those three into a new instance and records the scope it receives in syncScope. h calls
 * b and then runs o on the copy. o reads syncScope, so it needs an instance produced by b; on an
 * instance built only by the constructor, syncScope stays null.
 */
package app.helpdesk;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

// Launches the polling, event stream and heartbeat jobs for a chat in the given scope.
public final class StartSyncJobsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object syncScope;
    public final DutyViewModel sink;
    public final ChatApi source;
    public final int chatId;

    public StartSyncJobsCoroutine(int i, Continuation continuation, ChatApi chatApi, DutyViewModel chatSyncTransport) {
        super(2, continuation);
        this.sink = chatSyncTransport;
        this.source = chatApi;
        this.chatId = i;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The constructor takes chatId, continuation, source and sink in that order, which differs
        // from the field order.
        StartSyncJobsCoroutine startSyncJobsCoroutine = new StartSyncJobsCoroutine(this.chatId, continuation, this.source, this.sink);
        startSyncJobsCoroutine.syncScope = obj;
        return startSyncJobsCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        StartSyncJobsCoroutine coroutine = (StartSyncJobsCoroutine) create(coroutineScope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object coroutineSingletons = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.syncScope;
        DutyViewModel chatSyncTransport = this.sink;
        ChatApi chatApi = this.source;
        int i = this.chatId;
        BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PollingLoop(i, chatSyncTransport, chatApi));
        BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new EventStreamReconnector(chatApi, i, chatSyncTransport));
        // The heartbeat loop receives only the sink, not the chat id or the source.
        BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new HeartbeatLoop(chatSyncTransport));
        return Unit.INSTANCE;
    }
}
