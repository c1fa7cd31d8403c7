/*
 * Carries getUsers across a suspension, storing the resumed result and reentering getUsers with
 * itself.
 */
package app.helpdesk;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Suspend state for ApiRepository.getUsers.
public final class RepoContinuationI extends ContinuationImpl {
    public Object result;
    public final ApiRepository this$0;
    public int label;

    public RepoContinuationI(ApiRepository apiRepository, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.this$0 = apiRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit flags a resumed call by Kotlin coroutine convention, so getUsers reuses
        // this state.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.getUsers(this);
    }
}
