/*
 * A coroutine that hands a file to a callback and finishes. It never suspends, so the callback
 * runs inside whatever scope and dispatcher the coroutine is launched on. Any exception from the
 * callback propagates out of invokeSuspend.
 */
package app.mail;

import java.io.File;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class FileUploadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Receives the file as its only argument, and its return value is ignored.
     */
    public final Function1 callback;
    public final File file;

    public FileUploadCoroutine(Function1 onSuccess, File file, Continuation continuation) {
        super(2, continuation);
        this.callback = onSuccess;
        this.file = file;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each launch gets its own instance bound to the same callback and file.
        return new FileUploadCoroutine(this.callback, this.file, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        FileUploadCoroutine fileUploadCoroutine = (FileUploadCoroutine) create(coroutineScope, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        // Runs the body immediately on the fresh instance and returns Unit.
        fileUploadCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failure delivered on resume before the callback can run.
        ResultKt.throwOnFailure(obj);
        this.callback.invoke(this.file);
        return Unit.INSTANCE;
    }
}
