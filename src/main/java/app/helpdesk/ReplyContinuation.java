/*
 * Carries the state for ApiRepository.getTeamTasks between calls: o stores the incoming value in
 * result, sets the top bit of label, and calls getTeamTasks again with null arguments and this
 * object.
 */
package app.helpdesk;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ReplyContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final ApiRepository owner;

    public ReplyContinuation(ApiRepository apiRepository, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = apiRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting Integer.MIN_VALUE keeps any low bits, so a label of 1 becomes -2147483647.
        this.label |= Integer.MIN_VALUE;
        return this.owner.getTeamTasks(null, null, this);
    }
}
