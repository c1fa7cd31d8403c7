/*
 * Stores the resume value and label bits for createTicket and re-enters it with this object as the
 * last argument.
 */
package app.helpdesk;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Suspended state of ApiRepository.createTicket.
public final class PeopleRepoContinuation extends ContinuationImpl {
    public Object result;
    public int labelBits;
    public final ApiRepository repository;

    public PeopleRepoContinuation(ApiRepository this$0, ContinuationImpl continuation) {
        super(continuation);
        this.repository = this$0;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        labelBits |= Integer.MIN_VALUE;
        // All four leading arguments are null on re-entry.
        return this.repository.createTicket(null, null, null, null, this);
    }
}
