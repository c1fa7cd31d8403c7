/*
 * Holds the resumption value and label bits for one loadThread call and re-enters that method with
 * itself as the argument.
 */
package app.helpdesk;

// Suspended state of ApiRepository.loadThread.
public final class ThreadLoadContinuation extends g4.c_2 {
    public Object result;
    public int labelBits;
    public final ApiRepository repository;

    public ThreadLoadContinuation(ApiRepository this$0, g4.c_2 continuation) {
        super(continuation);
        this.repository = this$0;
    }

    @Override
    public final Object o(Object obj) {
        this.result = obj;
        // Sets bit 31 and keeps the lower bits as they were.
        labelBits |= Integer.MIN_VALUE;
        return this.repository.loadThread(this);
    }
}
