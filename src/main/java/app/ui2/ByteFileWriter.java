/*
 * Coroutine task that writes a byte array to a file, replacing whatever the file held. b makes a
 * fresh copy bound to a new continuation, and h does the same and then runs the body o at once.
 * The body opens the file, writes all bytes and closes the stream.
 */
package app.ui2;

import app.review.ResultUtils;

import java.io.File;
import java.io.FileOutputStream;

public final class ByteFileWriter extends g4.i_2 implements n4.p_2 {
    public final File file;
    public final byte[] data;

    public ByteFileWriter(File file, byte[] bArr, e4.d_2 completion) {
        super(2, completion);
        this.file = file;
        this.data = bArr;
    }

    @Override
    public final e4.d_2 b(e4.d_2 completion, Object obj) {
        return new ByteFileWriter(this.file, this.data, completion);
    }

    @Override
    public final Object h(Object obj, Object continuation) {
        y4.w_2 coroutineScope = (y4.w_2) obj;
        // A new instance per call keeps this task's state separate from the instance that h was
        // called on.
        ByteFileWriter writer = (ByteFileWriter) b((e4.d_2) continuation, coroutineScope);
        a4.y_2 unit = a4.y_2.a;
        // The body runs synchronously with the unit value as its prior result, so throwOnFailure
        // passes.
        writer.o(unit);
        return unit;
    }

    @Override
    public final Object o(Object obj) {
        try {
            f4.a_2 suspended = f4.a_2.COROUTINE_SUSPENDED;
            // A failed prior result is rethrown here, before any file is touched.
            ResultUtils.throwOnFailure(obj);
            File file = this.file;
            o4.h_2.b(file);
            byte[] bArr = this.data;
            o4.h_2.e(bArr, "array");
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
                    Y4.d_2.j(fileOutputStream, th);
                }
            }
            Y4.d_2.j(fileOutputStream, null);
            return a4.y_2.a;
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
