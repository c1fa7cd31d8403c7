/*
 * Resumption frame for LiveKitCallMedia.sendFlag. o saves the value it is resumed with, sets the
 * top bit of label, and re-enters sendFlag with false and this same object, which keeps renderer,
 * started and scope as fields.
 */
package app.call2;

import N3.B_2;
import g4.c_2;

public final class StateContinuation extends c_2 {
    public Object result;
    public int label;
    public LiveKitCallMedia renderer;
    public boolean started;
    public final LiveKitCallMedia owner;
    public B_2 scope;

    public StateContinuation(LiveKitCallMedia renderer, c_2 continuation) {
        super(continuation);
        this.owner = renderer;
    }

    @Override
    public final Object o(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.sendFlag(false, this);
    }
}
