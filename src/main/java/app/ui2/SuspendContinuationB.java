/*
 * Resumption state for selectWallpaper: o saves the resumed value in result, sets the sign bit of
 * label and calls selectWallpaper again with 0 and this object.
 */
package app.ui2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Continuation приостанавливаемого вызова selectWallpaper. */
public final class SuspendContinuationB extends ContinuationImpl {

    public WallpaperRepository owner;
    public int state;
    public Object result;
    public int label;
    public final WallpaperRepository owner2;

    public SuspendContinuationB(WallpaperRepository wallpaperRepository, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner2 = wallpaperRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // The 0 is passed on every resumption; the int field state is not read here.
        return this.owner2.selectWallpaper(0, this);
    }
}
