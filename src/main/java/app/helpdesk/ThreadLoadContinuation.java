/*
 * Holds the resumption value and label bits for one loadThread call and re-enters that method with
 * itself as the argument.
 */
package app.helpdesk;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Suspended state of ApiRepository.loadThread.
public final class ThreadLoadContinuation extends ContinuationImpl {
    public Object result;
    public int labelBits;
    public final ApiRepository repository;

    public ThreadLoadContinuation(ApiRepository this$0, ContinuationImpl continuation) {
        super(continuation);
        this.repository = this$0;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets bit 31 and keeps the lower bits as they were.
        labelBits |= Integer.MIN_VALUE;
        return this.repository.loadThread(this);
    }
}
