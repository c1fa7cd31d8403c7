/*
 * Holds a pending result and a label for an ApiRepository call, then re-enters getReplyDraft with
 * 0 and itself.
 */
package app.helpdesk;

public final class TopicsContinuation extends g4.c_2 {

    public TopicsContinuation(ApiRepository apiRepository, g4.c_2 continuationImpl) {
        super(continuationImpl);
        this.owner = apiRepository;
    }

    @Override
    public final Object o(Object obj) {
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
