/*
 * Saves a result and a label, then re-enters ApiRepository.saveDraft with three nulls and itself.
 */
package app.helpdesk;

public final class ReplyDraftContinuation extends g4.c_2 {

    public ReplyDraftContinuation(ApiRepository apiRepository, g4.c_2 continuationImpl) {
        super(continuationImpl);
        this.owner = apiRepository;
    }

    @Override
    public final Object o(Object obj) {
        this.result = obj;
        // Setting the sign bit keeps the lower bits, e.g. label 1 becomes -2147483647.
        this.label |= Integer.MIN_VALUE;
        return this.owner.saveDraft(null, null, null, this);
    }

    public int label;
    public Object result;
    public final ApiRepository owner;
}
