/*
 * Coroutine body that decodes the owning WallpaperRepository's wallpaperFile with ProtoCodec and
 * returns the decoded value. b makes a fresh copy bound to the given continuation, invoke runs
 * that copy, and o does all the work in one step with no suspension point.
 */
package app.ui2;

import app.actions.SuspendFunction2;
import app.review.ResultUtils;
import proto.ProtoCodec;

/** Корутина, декодирующая файл обоев владельца. */
public final class MediaLoadCoroutine extends g4.i_2 implements SuspendFunction2 {
    public final WallpaperRepository owner;

    public MediaLoadCoroutine(WallpaperRepository wallpaperRepository, e4.d_2 continuation) {
        super(2, continuation);
        this.owner = wallpaperRepository;
    }

    @Override
    public final e4.d_2 b(e4.d_2 continuation, Object obj) {
        return new MediaLoadCoroutine(this.owner, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((MediaLoadCoroutine) b((e4.d_2) obj2, (y4.w_2) obj)).o(a4.y_2.a);
    }

    @Override
    public final Object o(Object obj) {
        f4.a_2 suspended = f4.a_2.COROUTINE_SUSPENDED;
        ResultUtils.throwOnFailure(obj);
        // wallpaperFile is read when o runs, not when the coroutine is created.
        return ProtoCodec.decode(this.owner.wallpaperFile);
    }
}
