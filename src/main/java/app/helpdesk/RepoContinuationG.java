/*
 * Saves fetchChats progress across a suspension; a resume stores the result and calls fetchChats
 * again with this object.
 */
package app.helpdesk;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Suspend state for ApiRepository.fetchChats.
public final class RepoContinuationG extends ContinuationImpl {
    public Object result;
    public final ApiRepository this$0;
    public int label;

    public RepoContinuationG(ApiRepository apiRepository, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.this$0 = apiRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks a resume under the Kotlin coroutine convention, so fetchChats reuses
        // this object.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.fetchChats(this);
    }
}
