/*
 * Carries the state for ApiClient.uploadFile between calls: o records the incoming value, sets
 * label's top bit and calls uploadFile with four nulls and itself.
 */
package app.helpdesk;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class InitContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final ApiClient owner;

    public InitContinuation(ApiClient apiClient, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = apiClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.uploadFile(null, null, null, null, this);
    }
}
