/*
 * Resumes getChatMessages after a suspension: it saves the delivered result and calls that method
 * again with this object.
 */
package app.helpdesk;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Suspend state for ApiRepository.getChatMessages.
public final class RepoContinuationH extends ContinuationImpl {
    public Object result;
    public final ApiRepository this$0;
    public int label;

    public RepoContinuationH(ApiRepository apiRepository, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.this$0 = apiRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Following the Kotlin coroutine convention, the sign bit marks this as a resume of
        // getChatMessages.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.getChatMessages(0, false, this);
    }
}
