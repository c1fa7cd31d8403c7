/*
 * Resumption frame for LiveKitCallMedia.awaitReply. invokeSuspend keeps the result, sets the top bit of label
 * and passes itself back to awaitReply, with renderer and state stored as fields on it.
 */
package app.call2;

import io.livekit.android.room.Room;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResultContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public LiveKitCallMedia renderer;
    public Room state;
    public final LiveKitCallMedia owner;

    public ResultContinuation(LiveKitCallMedia renderer, Continuation continuation) {
        super(continuation);
        this.owner = renderer;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.awaitReply(this);
    }
}
