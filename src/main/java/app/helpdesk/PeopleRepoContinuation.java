/*
 * Stores the resume value and label bits for createTicket and re-enters it with this object as the
 * last argument.
 */
package app.helpdesk;

// Suspended state of ApiRepository.createTicket.
public final class PeopleRepoContinuation extends g4.c_2 {
    public Object result;
    public int labelBits;
    public final ApiRepository repository;

    public PeopleRepoContinuation(ApiRepository this$0, g4.c_2 continuation) {
        super(continuation);
        this.repository = this$0;
    }

    @Override
    public final Object o(Object obj) {
        this.result = obj;
        labelBits |= Integer.MIN_VALUE;
        // All four leading arguments are null on re-entry.
        return this.repository.createTicket(null, null, null, null, this);
    }
}
