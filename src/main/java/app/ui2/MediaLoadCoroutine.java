/*
 * Coroutine body that decodes the owning WallpaperRepository's wallpaperFile with ProtoCodec and
 * returns the decoded value. b makes a fresh copy bound to the given continuation, invoke runs
 * that copy, and o does all the work in one step with no suspension point.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import android.graphics.BitmapFactory;

/** Корутина, декодирующая файл обоев владельца. */
public final class MediaLoadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final WallpaperRepository owner;

    public MediaLoadCoroutine(WallpaperRepository wallpaperRepository, Continuation continuation) {
        super(2, continuation);
        this.owner = wallpaperRepository;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new MediaLoadCoroutine(this.owner, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((MediaLoadCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // wallpaperFile is read when o runs, not when the coroutine is created.
        return BitmapFactory.decodeFile(this.owner.wallpaperFile.getPath());
    }
}
