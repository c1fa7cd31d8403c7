/*
 * Resumption frame for LiveKitCallMedia.sendFlag. invokeSuspend saves the value it is resumed with, sets the
 * top bit of label, and re-enters sendFlag with false and this same object, which keeps renderer,
 * started and scope as fields.
 */
package app.call2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.CoroutineScope;

public final class StateContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public LiveKitCallMedia renderer;
    public boolean started;
    public final LiveKitCallMedia owner;
    public CoroutineScope scope;

    public StateContinuation(LiveKitCallMedia renderer, Continuation continuation) {
        super(continuation);
        this.owner = renderer;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.sendFlag(false, this);
    }
}
