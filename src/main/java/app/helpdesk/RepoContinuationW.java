/*
 * Keeps getArticleOrTask resumable, with an extra int slot named index; on resume it records the
 * result and calls that method again with itself.
 */
package app.helpdesk;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Suspend state for ApiRepository.getArticleOrTask.
public final class RepoContinuationW extends ContinuationImpl {
    public int index;
    public Object result;
    public final ApiRepository this$0;
    public int label;

    public RepoContinuationW(ApiRepository apiRepository, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.this$0 = apiRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit flags a resumed call under the Kotlin coroutine convention, so
        // getArticleOrTask picks up this object instead of allocating another.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.getArticleOrTask(null, 0, this);
    }
}
