/*
 * Holds a pending result and a label for an ApiRepository call, then re-enters getReplyDraft with
 * 0 and itself.
 */
package app.helpdesk;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TopicsContinuation extends ContinuationImpl {

    public TopicsContinuation(ApiRepository apiRepository, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = apiRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // OR with Integer.MIN_VALUE sets only the sign bit, e.g. label 1 becomes -2147483647.
        this.label |= Integer.MIN_VALUE;
        return this.owner.getReplyDraft(0, this);
    }

    public Object result;
    public int label;
    public app.forum.ForumParsers buffer;
    public final ApiRepository owner;
}
