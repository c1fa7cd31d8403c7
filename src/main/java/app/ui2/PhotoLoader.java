/*
 * Turns a user-picked image URI into compact JPEG bytes. b makes a fresh copy bound to the given
 * continuation, and h builds that copy and runs o on it. o does all the work in one pass: it reads
 * the stream through the activity's content resolver with a byte cap, probes the image size, and
 * decodes a power-of-two downsampled bitmap. It then applies the EXIF orientation and compresses
 * at quality 88. Every failure leaves o as a thrown exception, most with a user-facing Russian
 * message.
 */
package app.ui2;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import app.push.ResourceHelper;
import kotlin.ResultKt;
import app.ui.util.AppViewUtils;
import ru.elmelia.nativeapp.MainActivity;

public final class PhotoLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * helper.first must hold the MainActivity whose content resolver opens the URI.
     */
    public final ResourceHelper helper;
    public final Uri uri;

    public PhotoLoader(ResourceHelper resourceHelper, Uri uri, Continuation continuation) {
        super(2, continuation);
        this.helper = resourceHelper;
        this.uri = uri;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new PhotoLoader(this.helper, this.uri, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        return ((PhotoLoader) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    // Reads the picked photo (up to 12 MB), downscales it to at most 1800 px on the long side,
    // applies the EXIF orientation and re-encodes it as JPEG.
    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultKt.throwOnFailure(obj);
            InputStream openInputStream = ((MainActivity) this.helper.first).getContentResolver().openInputStream(this.uri);
            if (openInputStream == null) {
                throw new IllegalStateException("Не удалось прочитать фото");
            }
            byte[] bytes;
            // The stream is handed to closeFinally on both the failure path and the normal path
            // before decoding starts.
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int i = 0;
                while (true) {
                    int read = openInputStream.read(buffer);
                    if (read < 0) {
                        break;
                    }
                    // i is the running byte total, so the check fires as soon as the file passes
                    // 12582912 bytes (12 × 1024 × 1024). A file of exactly that size is still
                    // accepted, and reading stops without buffering the rest.
                    i += read;
                    if (i > 12582912) {
                        throw new IllegalArgumentException("Выберите фото меньше 12 МБ");
                    }
                    byteArrayOutputStream.write(buffer, 0, read);
                }
                bytes = byteArrayOutputStream.toByteArray();
            } catch (Throwable error) {
                AppViewUtils.closeFinally(openInputStream, error);
                throw error;
            }
            AppViewUtils.closeFinally(openInputStream, (Throwable) null);
            if (bytes == null) {
                throw new IllegalStateException("Не удалось прочитать фото");
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only pass fills outWidth and outHeight without allocating pixels, so the
            // sample size is chosen before any full decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            // Data that BitmapFactory can't parse leaves these non-positive, which is reported as
            // not being an image.
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                throw new IllegalArgumentException("Выберите изображение");
            }
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = 1;
            // Doubles the sample size until the longer side, after integer division, is at most
            // 1800. Example: 4000 × 3000 gives 4000, then 2000, then 1000, so inSampleSize ends at
            // 4 and the bitmap decodes near 1000 × 750. A 3601 px side stops at 2, because 3601 /
            // 2 is 1800.
            while (Math.max(options.outWidth, options.outHeight) / options2.inSampleSize > 1800) {
                options2.inSampleSize *= 2;
            }
            Bitmap decodeByteArray = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options2);
            if (decodeByteArray == null) {
                throw new IllegalStateException("Не удалось открыть фото");
            }
            Object orientation;
            try {
                // EXIF is read from the same in-memory bytes, so the URI isn't opened again. A
                // missing tag gives 1, and any exception is captured instead of aborting the load.
                orientation = new ExifInterface(new ByteArrayInputStream(bytes)).getAttributeInt("Orientation", 1);
            } catch (Throwable error) {
                orientation = ResultKt.createFailure(error);
            }
            Integer defaultOrientation = 1;
            // When orientation holds an a4.k_2 rather than a number, 1 is used, which leaves the
            // matrix as identity.
            int intValue = ((Number) (orientation instanceof Result.Failure ? defaultOrientation : orientation)).intValue();
            Matrix matrix = new Matrix();
            // EXIF orientation values map as follows: 2 and 4 mirror horizontally or vertically, 3
            // turns 180°, 6 and 8 turn 90° and 270°, and 5 and 7 turn 90° or 270° and then mirror
            // horizontally. 1 and any other value keep the image as decoded.
            switch (intValue) {
                case 2:
                    matrix.setScale(-1.0f, 1.0f);
                    break;
                case 3:
                    matrix.setRotate(180.0f);
                    break;
                case 4:
                    matrix.setScale(1.0f, -1.0f);
                    break;
                case 5:
                    matrix.setRotate(90.0f);
                    matrix.postScale(-1.0f, 1.0f);
                    break;
                case 6:
                    matrix.setRotate(90.0f);
                    break;
                case 7:
                    matrix.setRotate(270.0f);
                    matrix.postScale(-1.0f, 1.0f);
                    break;
                case 8:
                    matrix.setRotate(270.0f);
                    break;
                default:
                    break;
            }
            Bitmap bitmap;
            // An identity matrix reuses the decoded bitmap instead of copying it, which is why the
            // cleanup compares bitmap with decodeByteArray before recycling.
            if (matrix.isIdentity()) {
                bitmap = decodeByteArray;
            } else {
                bitmap = Bitmap.createBitmap(decodeByteArray, 0, 0, decodeByteArray.getWidth(), decodeByteArray.getHeight(), matrix, true);
                Intrinsics.checkNotNullExpressionValue(bitmap, "createBitmap(...)");
            }
            byte[] byteArray;
            try {
                ByteArrayOutputStream byteArrayOutputStream2 = new ByteArrayOutputStream();
                try {
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 88, byteArrayOutputStream2)) {
                        throw new IllegalStateException("Check failed.");
                    }
                    byteArray = byteArrayOutputStream2.toByteArray();
                } catch (Throwable error) {
                    AppViewUtils.closeFinally(byteArrayOutputStream2, error);
                    throw error;
                }
                AppViewUtils.closeFinally(byteArrayOutputStream2, (Throwable) null);
            } catch (Throwable error) {
                // Both bitmaps are recycled before rethrowing. The transformed one is recycled
                // only when it is a separate copy, so the shared bitmap is never recycled twice.
                if (bitmap != decodeByteArray) {
                    bitmap.recycle();
                }
                decodeByteArray.recycle();
                throw error;
            }
            if (bitmap != decodeByteArray) {
                bitmap.recycle();
            }
            decodeByteArray.recycle();
            return byteArray;
        } catch (Throwable error) {
            // Lets checked exceptions, such as those from opening the stream, escape o, which
            // declares none.
            throw rethrowUnchecked(error);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown unchanged. The
        // RuntimeException return type only lets callers write throw in front of the call.
        throw (T) thrown;
    }
}
