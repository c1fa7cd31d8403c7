/*
 * Carries the state for ApiClient.executeJson between calls. It is built from an
 * app.coroutines.d_2 rather than a c_2, and o stores the incoming value, sets label's top bit and
 * calls executeJson with null and itself.
 */
package app.helpdesk;

import app.coroutines.d_2;
import g4.c_2;

public final class FetchContinuation extends c_2 {
    public int label;
    public Object result;
    public final ApiClient owner;

    public FetchContinuation(ApiClient apiClient, d_2 continuation) {
        super(continuation);
        this.owner = apiClient;
    }

    @Override
    public final Object o(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.executeJson(null, this);
    }
}
