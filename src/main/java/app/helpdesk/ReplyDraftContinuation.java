/*
 * Saves a result and a label, then re-enters ApiRepository.saveDraft with three nulls and itself.
 */
package app.helpdesk;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ReplyDraftContinuation extends ContinuationImpl {

    public ReplyDraftContinuation(ApiRepository apiRepository, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = apiRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit keeps the lower bits, e.g. label 1 becomes -2147483647.
        this.label |= Integer.MIN_VALUE;
        return this.owner.saveDraft(null, null, null, this);
    }

    public int label;
    public Object result;
    public final ApiRepository owner;
}
