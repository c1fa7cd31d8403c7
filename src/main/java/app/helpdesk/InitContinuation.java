/*
 * Carries the state for ApiClient.uploadFile between calls: o records the incoming value, sets
 * label's top bit and calls uploadFile with four nulls and itself.
 */
package app.helpdesk;

import g4.c_2;

public final class InitContinuation extends c_2 {
    public int label;
    public Object result;
    public final ApiClient owner;

    public InitContinuation(ApiClient apiClient, c_2 continuationImpl) {
        super(continuationImpl);
        this.owner = apiClient;
    }

    @Override
    public final Object o(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.uploadFile(null, null, null, null, this);
    }
}
