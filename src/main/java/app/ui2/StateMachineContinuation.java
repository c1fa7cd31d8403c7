/*
 * Holds the locals of WallpaperRepository.uploadWallpaper across suspension: the saved repository,
 * first call result, wallpaper and lock stay in fields while it waits. invokeSuspend stores the
 * resumed value and calls uploadWallpaper again with this frame.
 */
package app.ui2;

import kotlinx.coroutines.sync.Mutex;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StateMachineContinuation extends ContinuationImpl {
    public WallpaperRepository savedRepository;
    public Object firstCallResult;
    public byte[] wallpaper;
    public Mutex lock;
    public Object result;
    public int label;
    public final WallpaperRepository repository;

    public StateMachineContinuation(WallpaperRepository wallpaperRepository, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.repository = wallpaperRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The top bit of label is set before re-entering uploadWallpaper to mark this frame as a
        // resumed one.
        this.label |= Integer.MIN_VALUE;
        return this.repository.uploadWallpaper(null, null, this);
    }
}
