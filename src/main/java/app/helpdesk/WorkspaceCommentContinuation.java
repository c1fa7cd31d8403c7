/*
 * Saves a result and a label, then calls ApiRepository.getTicketOptions again with itself.
 */
package app.helpdesk;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class WorkspaceCommentContinuation extends ContinuationImpl {

    public WorkspaceCommentContinuation(ApiRepository apiRepository, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = apiRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // OR with Integer.MIN_VALUE turns on just the sign bit; a label of 0 becomes -2147483648.
        this.label |= Integer.MIN_VALUE;
        return this.owner.getTicketOptions(this);
    }

    public int label;
    public final ApiRepository owner;
    public Object result;
}
