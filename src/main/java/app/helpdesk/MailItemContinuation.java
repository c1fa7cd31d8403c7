/*
 * Keeps a result and a label, then re-enters ApiRepository.updateProfile with null, false and
 * itself.
 */
package app.helpdesk;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class MailItemContinuation extends ContinuationImpl {

    public MailItemContinuation(ApiRepository apiRepository, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = apiRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The OR sets the sign bit only, e.g. label 5 becomes -2147483643.
        this.label |= Integer.MIN_VALUE;
        return this.owner.updateProfile(null, false, this);
    }

    public AccountParser item;
    public int label;
    public Object result;
    public final ApiRepository owner;
}
