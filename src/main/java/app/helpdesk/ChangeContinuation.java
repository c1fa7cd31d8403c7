/*
 * Carries the state for ApiClient.uploadMultipart between calls: o records the incoming value,
 * sets the top bit of label and calls uploadMultipart with six nulls and itself.
 */
package app.helpdesk;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ChangeContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final ApiClient owner;

    public ChangeContinuation(ApiClient apiClient, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = apiClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.uploadMultipart(null, null, null, null, null, null, this);
    }
}
