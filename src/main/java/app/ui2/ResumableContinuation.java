/*
 * Resumes NewMessagePage.load after a suspension by storing the value, setting the top bit of
 * stateBits, and calling load again with itself.
 */
package app.ui2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumableContinuation extends ContinuationImpl {
    public Object value;
    public int stateBits;
    public final NewMessagePage owner;
    public NewMessagePage result;

    public ResumableContinuation(NewMessagePage owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.value = value;
        this.stateBits |= 0x80000000;
        return this.owner.loadUsers(this);
    }
}
