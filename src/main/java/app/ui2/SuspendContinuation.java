/*
 * Continuation for TelegramLinkPanel.load. Resuming it stores the result, sets the sign bit of
 * label and calls load again with this object.
 */
package app.ui2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendContinuation extends ContinuationImpl {
    public int label;
    public final TelegramLinkPanel owner;
    public Object result;
    public TelegramLinkPanel value;

    public SuspendContinuation(TelegramLinkPanel owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.refreshStatus(this);
    }
}
