/*
 * Keeps the resume value and label bits for createDirectChat and re-enters it, passing itself as
 * the second argument.
 */
package app.helpdesk;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import app.forum.ForumParsers;

// Suspended state of ApiRepository.createDirectChat.
public final class DutyRepoContinuation extends ContinuationImpl {
    public Object value;
    public ForumParsers result;
    public int labelBits;
    public final ApiRepository repository;

    public DutyRepoContinuation(ApiRepository this$0, ContinuationImpl continuation) {
        super(continuation);
        this.repository = this$0;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        labelBits |= Integer.MIN_VALUE;
        // The first argument is null, and obj goes into value, not result.
        return this.repository.createDirectChat(null, this);
    }
}
