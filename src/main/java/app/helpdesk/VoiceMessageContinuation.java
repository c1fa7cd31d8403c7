/*
 * Keeps a result and a label for an ApiRepository call, then re-enters getComposeDraft with null,
 * null, false and itself.
 */
package app.helpdesk;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class VoiceMessageContinuation extends ContinuationImpl {

    public VoiceMessageContinuation(ApiRepository apiRepository, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = apiRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Only the sign bit is added, so the label's lower bits survive unchanged.
        this.label |= Integer.MIN_VALUE;
        return this.owner.getComposeDraft(null, null, false, this);
    }

    public Object result;
    public int label;
    public app.forum.ForumParsers buffer;
    public final ApiRepository owner;
}
