/*
 * Coroutine block that carries a chat id, a ChatApi source and a DutyViewModel sink into a scope.
 * b copies those three into a new instance and records the scope it receives in syncScope. h calls
 * b and then runs o on the copy. o reads syncScope, so it needs an instance produced by b; on an
 * instance built only by the constructor, syncScope stays null.
 */
package app.helpdesk;

// Launches the polling, event stream and heartbeat jobs for a chat in the given scope.
public final class StartSyncJobsCoroutine extends g4.i_2 implements n4.p_2 {
    public Object syncScope;
    public final DutyViewModel sink;
    public final ChatApi source;
    public final int chatId;

    public StartSyncJobsCoroutine(int i, e4.d_2 continuation, ChatApi chatApi, DutyViewModel chatSyncTransport) {
        super(2, continuation);
        this.sink = chatSyncTransport;
        this.source = chatApi;
        this.chatId = i;
    }

    @Override
    public final e4.d_2 b(e4.d_2 continuation, Object obj) {
        // The constructor takes chatId, continuation, source and sink in that order, which differs
        // from the field order.
        StartSyncJobsCoroutine startSyncJobsCoroutine = new StartSyncJobsCoroutine(this.chatId, continuation, this.source, this.sink);
        startSyncJobsCoroutine.syncScope = obj;
        return startSyncJobsCoroutine;
    }

    @Override
    public final Object h(Object obj, Object continuation) {
        y4.w_2 coroutineScope = (y4.w_2) obj;
        StartSyncJobsCoroutine coroutine = (StartSyncJobsCoroutine) b((e4.d_2) continuation, coroutineScope);
        a4.y_2 unit = a4.y_2.a;
        coroutine.o(unit);
        return unit;
    }

    @Override
    public final Object o(Object obj) {
        f4.a_2 coroutineSingletons = f4.a_2.COROUTINE_SUSPENDED;
        H5.a_2.A(obj);
        y4.w_2 coroutineScope = (y4.w_2) this.syncScope;
        DutyViewModel chatSyncTransport = this.sink;
        ChatApi chatApi = this.source;
        int i = this.chatId;
        y4.y_2.y(coroutineScope, null, null, new PollingLoop(i, null, chatApi, chatSyncTransport), 3);
        y4.y_2.y(coroutineScope, null, null, new EventStreamReconnector(i, null, chatApi, chatSyncTransport), 3);
        // The heartbeat loop receives only the sink, not the chat id or the source.
        y4.y_2.y(coroutineScope, null, null, new HeartbeatLoop(chatSyncTransport, null), 3);
        return a4.y_2.a;
    }
}
