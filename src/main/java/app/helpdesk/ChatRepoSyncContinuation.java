/*
 * Holds the resume value and label bits for one sync call and hands itself back to sync as the
 * only argument.
 */
package app.helpdesk;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Suspended state of ApiRepository.sync.
public final class ChatRepoSyncContinuation extends ContinuationImpl {
    public Object result;
    public int labelBits;
    public final ApiRepository repository;

    public ChatRepoSyncContinuation(ApiRepository this$0, ContinuationImpl continuation) {
        super(continuation);
        this.repository = this$0;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Bit 31 is set, and the other bits are kept.
        labelBits |= Integer.MIN_VALUE;
        return this.repository.sync(this);
    }
}
