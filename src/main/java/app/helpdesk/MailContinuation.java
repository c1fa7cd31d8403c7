/*
 * Records a result and a label, then re-enters ApiRepository.getAdminQueue with 0 and itself.
 */
package app.helpdesk;

public final class MailContinuation extends g4.c_2 {

    public MailContinuation(ApiRepository apiRepository, g4.c_2 continuationImpl) {
        super(continuationImpl);
        this.owner = apiRepository;
    }

    @Override
    public final Object o(Object obj) {
        this.result = obj;
        // Only the sign bit is set, keeping any lower label bits, e.g. 3 becomes -2147483645.
        this.label |= Integer.MIN_VALUE;
        return this.owner.getAdminQueue(0, this);
    }

    public Object result;
    public int label;
    public final ApiRepository owner;
}
