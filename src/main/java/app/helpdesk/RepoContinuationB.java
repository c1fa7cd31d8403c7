/*
 * Makes sendLetterAction resumable: a resume stores the incoming result and calls that method
 * again with three null arguments and itself.
 */
package app.helpdesk;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import org.json.JSONException;

// Suspend state for ApiRepository.sendLetterAction.
public final class RepoContinuationB extends ContinuationImpl {
    public Object result;
    public final ApiRepository this$0;
    public int label;

    public RepoContinuationB(ApiRepository apiRepository, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.this$0 = apiRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.sendLetterAction(null, null, null, this);
    }
}
