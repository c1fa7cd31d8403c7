/*
 * Stores a result and a label, then re-enters ApiRepository.fetchCurrentUser with itself as the
 * only argument.
 */
package app.helpdesk;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class WorkspaceArticleContinuation extends ContinuationImpl {

    public WorkspaceArticleContinuation(ApiRepository apiRepository, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = apiRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit leaves the other label bits unchanged, e.g. 2 becomes -2147483646.
        this.label |= Integer.MIN_VALUE;
        return this.owner.fetchCurrentUser(this);
    }

    public AccountParser item;
    public int label;
    public Object result;
    public final ApiRepository owner;
}
