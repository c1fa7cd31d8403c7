/*
 * Resumption frame for LiveKitCallMedia.awaitReply. o keeps the result, sets the top bit of label
 * and passes itself back to awaitReply, with renderer and state stored as fields on it.
 */
package app.call2;

import H3.Q0_2;
import g4.c_2;

public final class ResultContinuation extends c_2 {
    public Object result;
    public int label;
    public LiveKitCallMedia renderer;
    public Q0_2 state;
    public final LiveKitCallMedia owner;

    public ResultContinuation(LiveKitCallMedia renderer, c_2 continuation) {
        super(continuation);
        this.owner = renderer;
    }

    @Override
    public final Object o(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.awaitReply(this);
    }
}
