/*
 * Suspension state for getChatStatus that also holds a ChatCache slot; on resume it saves the
 * result and reenters getChatStatus with this object.
 */
package app.helpdesk;

import app.chat.ChatCache;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Suspend state for ApiRepository.getChatStatus.
public final class RepoContinuationL extends ContinuationImpl {
    public ChatCache index;
    public Object result;
    public final ApiRepository this$0;
    public int label;

    public RepoContinuationL(ApiRepository apiRepository, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.this$0 = apiRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Per the Kotlin coroutine convention, the sign bit tells getChatStatus it is continuing
        // with this state.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.getChatStatus(0, this);
    }
}
