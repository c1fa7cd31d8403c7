/*
 * Carries the getKnowledgeOrTaskList call across a suspension: each resume stores the delivered
 * result and reenters that method with this object as its continuation.
 */
package app.helpdesk;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Suspend state for ApiRepository.getKnowledgeOrTaskList.
public final class RepoContinuationV extends ContinuationImpl {
    public Object result;
    public final ApiRepository this$0;
    public int label;

    public RepoContinuationV(ApiRepository apiRepository, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.this$0 = apiRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Under the Kotlin coroutine convention the sign bit marks a resumed call, so the method
        // reuses this object rather than building a fresh one.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.getKnowledgeOrTaskList(null, null, this);
    }
}
