/*
 * Keeps the resumed value and the state label for WallpaperRepository.uploadPhoto, and re-enters
 * that method with itself, passing null for the other two arguments, whenever o is called.
 */
package app.ui2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final WallpaperRepository owner;

    public ResumeContinuation(WallpaperRepository wallpaperRepository, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = wallpaperRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks the continuation as resumed for the state machine.
        this.label |= Integer.MIN_VALUE;
        return this.owner.uploadPhoto(null, null, this);
    }
}
