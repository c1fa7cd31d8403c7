/*
 * Resumption state for applySettings: o stores the resumed value in result, updates label and
 * calls applySettings again with this object and null in place of the JSON argument.
 */
package app.ui2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import org.json.JSONObject;

/** Continuation приостанавливаемого вызова applySettings. */
public final class SuspendContinuation2 extends ContinuationImpl {

    public WallpaperRepository owner;
    public JSONObject json;
    public Object result;
    public int label;
    public final WallpaperRepository owner2;

    public SuspendContinuation2(WallpaperRepository wallpaperRepository, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner2 = wallpaperRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // OR-ing with Integer.MIN_VALUE sets only the sign bit of label and leaves its lower bits
        // unchanged.
        this.label |= Integer.MIN_VALUE;
        return this.owner2.applySettings((JSONObject) null, this);
    }
}
