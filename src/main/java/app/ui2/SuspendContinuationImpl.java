/*
 * Continuation for WallpaperRepository.refreshWallpapers. On resume it stores the result, sets the
 * sign bit of resultMask and re-enters refreshWallpapers with itself as the continuation.
 */
package app.ui2;

import kotlinx.coroutines.sync.Mutex;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendContinuationImpl extends ContinuationImpl {
    public WallpaperRepository repository;
    public Mutex scope;
    public int label;
    public final WallpaperRepository owner;
    public app.helpdesk.ApiClient flow;
    public Object result;
    public int resultMask;

    public SuspendContinuationImpl(WallpaperRepository owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.resultMask |= Integer.MIN_VALUE;
        return this.owner.refreshWallpapers(this);
    }
}
