/*
 * Carries the state for ApiClient.executeJson between calls. It is built from an
 * app.coroutines.d_2 rather than a c_2, and o stores the incoming value, sets label's top bit and
 * calls executeJson with null and itself.
 */
package app.helpdesk;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final ApiClient owner;

    public FetchContinuation(ApiClient apiClient, Continuation continuation) {
        super(continuation);
        this.owner = apiClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.executeJson(null, this);
    }
}
