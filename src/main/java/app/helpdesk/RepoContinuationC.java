/*
 * Resumes getHomeDashboard after a suspension by saving the delivered result and calling that
 * method again with this object.
 */
package app.helpdesk;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Suspend state for ApiRepository.getHomeDashboard.
public final class RepoContinuationC extends ContinuationImpl {
    public Object result;
    public final ApiRepository this$0;
    public int label;

    public RepoContinuationC(ApiRepository apiRepository, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.this$0 = apiRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit signals a resumed call by Kotlin coroutine convention, letting
        // getHomeDashboard reuse this state.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.getHomeDashboard(this);
    }
}
