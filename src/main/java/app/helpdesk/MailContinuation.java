/*
 * Records a result and a label, then re-enters ApiRepository.getAdminQueue with 0 and itself.
 */
package app.helpdesk;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class MailContinuation extends ContinuationImpl {

    public MailContinuation(ApiRepository apiRepository, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = apiRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Only the sign bit is set, keeping any lower label bits, e.g. 3 becomes -2147483645.
        this.label |= Integer.MIN_VALUE;
        return this.owner.getAdminQueue(0, this);
    }

    public Object result;
    public int label;
    public final ApiRepository owner;
}
