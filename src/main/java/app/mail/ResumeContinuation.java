/*
 * Keeps the result and label for a suspended call to the owner's e method.
 */
package app.mail;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final B3.c_2 owner;

    public ResumeContinuation(B3.c_2 owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the top bit of label, then passes itself back to e with a null first argument.
        this.label |= Integer.MIN_VALUE;
        return this.owner.e(null, this);
    }
}
