/*
 * Carries the state for ApiClient.uploadMultipart between calls: o records the incoming value,
 * sets the top bit of label and calls uploadMultipart with six nulls and itself.
 */
package app.helpdesk;

import g4.c_2;

public final class ChangeContinuation extends c_2 {
    public int label;
    public Object result;
    public final ApiClient owner;

    public ChangeContinuation(ApiClient apiClient, c_2 continuationImpl) {
        super(continuationImpl);
        this.owner = apiClient;
    }

    @Override
    public final Object o(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.uploadMultipart(null, null, null, null, null, null, this);
    }
}
