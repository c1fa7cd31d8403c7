/*
 * Coroutine task that writes a byte array to a file, replacing whatever the file held. b makes a
 * fresh copy bound to a new continuation, and h does the same and then runs the body o at once.
 * The body opens the file, writes all bytes and closes the stream.
 */
package app.ui2;

import kotlin.ResultKt;
import kotlin.io.CloseableKt;

import java.io.File;
import java.io.FileOutputStream;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

public final class ByteFileWriter extends SuspendLambda implements Function2<Object, Object, Object> {
    public final File file;
    public final byte[] data;

    public ByteFileWriter(File file, byte[] bArr, Continuation completion) {
        super(2, completion);
        this.file = file;
        this.data = bArr;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new ByteFileWriter(this.file, this.data, completion);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        // A new instance per call keeps this task's state separate from the instance that h was
        // called on.
        ByteFileWriter writer = (ByteFileWriter) create(coroutineScope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        // The body runs synchronously with the unit value as its prior result, so throwOnFailure
        // passes.
        writer.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
            // A failed prior result is rethrown here, before any file is touched.
            ResultKt.throwOnFailure(obj);
            File file = this.file;
            Intrinsics.checkNotNull(file);
            byte[] bArr = this.data;
            Intrinsics.checkNotNullParameter(bArr, "array");
            // FileOutputStream opened without append truncates an existing file, so the result
            // holds only data.
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                fileOutputStream.write(bArr);
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    // When the write throws, the stream and the error go to Y4.d_2.j before the
                    // error propagates.
                    CloseableKt.closeFinally(fileOutputStream, th);
                }
            }
            CloseableKt.closeFinally(fileOutputStream, null);
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves this method as thrown.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged.
        throw (T) thrown;
    }
}
