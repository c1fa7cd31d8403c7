/*
 * Lets changePassword survive a suspension; a resume records the result and reenters the method
 * with four null arguments and this object.
 */
package app.helpdesk;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Suspend state for ApiRepository.changePassword.
public final class RepoContinuationE extends ContinuationImpl {
    public ApiRepository repositoryCopy;
    public Object result;
    public final ApiRepository this$0;
    public int label;

    public RepoContinuationE(ApiRepository apiRepository, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.this$0 = apiRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // By Kotlin coroutine convention the sign bit tells changePassword it is being resumed
        // with this state.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.changePassword(null, null, null, null, this);
    }
}
