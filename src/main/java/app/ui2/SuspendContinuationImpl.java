/*
 * Continuation for WallpaperRepository.refreshWallpapers. On resume it stores the result, sets the
 * sign bit of resultMask and re-enters refreshWallpapers with itself as the continuation.
 */
package app.ui2;

public final class SuspendContinuationImpl extends g4.c_2 {
    public WallpaperRepository repository;
    public G4.a_2 scope;
    public int label;
    public final WallpaperRepository owner;
    public app.helpdesk.ApiClient flow;
    public Object result;
    public int resultMask;

    public SuspendContinuationImpl(WallpaperRepository owner, g4.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object o(Object obj) {
        this.result = obj;
        this.resultMask |= Integer.MIN_VALUE;
        return WallpaperRepository.refreshWallpapers(this.owner, this);
    }
}
