/*
 * Coroutine that loads an image from a content Uri and decodes text from it, returning "" when the
 * image can't be read or nothing is decoded. The stream is opened twice: first to read only the
 * size, then to decode a bitmap scaled down so its longer side is at most 2048 px. The bitmap's
 * pixels are wrapped in S2.j_2 and S2.b_2 and passed to reader with TRY_HARDER enabled. b builds a
 * fresh copy for a new continuation, and invoke runs that copy.
 */
package app.ui2;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import ru.elmelia.nativeapp.ui.DeviceQrScanner;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;
import kotlin.collections.MapsKt;
import kotlin.io.CloseableKt;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public final class DecodeQrCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DeviceQrScanner scanner;
    public final Uri uri;

    public DecodeQrCoroutine(DeviceQrScanner deviceQrScanner, Uri uri, Continuation continuation) {
        super(2, continuation);
        this.scanner = deviceQrScanner;
        this.uri = uri;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new DecodeQrCoroutine(this.scanner, this.uri, continuation);
    }

    @Override // n4.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((DecodeQrCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            ResultKt.throwOnFailure(obj);
            Context context = this.scanner;
            // First pass only reads the image bounds
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = this.uri;
            InputStream stream = contentResolver.openInputStream(uri);
            if (stream != null) {
                try {
                    BitmapFactory.decodeStream(stream, null, options);
                } catch (Throwable e) {
                    // On failure Y4.d_2.j is given the stream and the exception before it is
                    // rethrown; on success it is given the stream and null.
                    try {
                        throw e;
                    } finally {
                        CloseableKt.closeFinally(stream, e);
                    }
                }
                CloseableKt.closeFinally(stream, null);
            }
            String text = "";
            // A size of zero in either direction means no usable image, so "" is returned without
            // the second decode.
            if (options.outWidth > 0 && options.outHeight > 0) {
                // Downsample until the longer side fits into 2048 px
                options.inSampleSize = 1;
                while (true) {
                    int max = Math.max(options.outWidth, options.outHeight);
                    int inSampleSize = options.inSampleSize;
                    // For a 5000x3000 image, 5000/1 and 5000/2 exceed 2048, while 5000/4 = 1250
                    // does not, so inSampleSize ends at 4.
                    if (max / inSampleSize <= 2048) {
                        break;
                    }
                    options.inSampleSize = inSampleSize * 2;
                }
                // Must be switched off, or the second decode would again read only the size and
                // return no bitmap.
                options.inJustDecodeBounds = false;
                InputStream stream1 = context.getContentResolver().openInputStream(uri);
                if (stream1 != null) {
                    Bitmap bitmap;
                    try {
                        bitmap = BitmapFactory.decodeStream(stream1, null, options);
                    } catch (Throwable e) {
                        try {
                            throw e;
                        } finally {
                            CloseableKt.closeFinally(stream1, e);
                        }
                    }
                    CloseableKt.closeFinally(stream1, null);
                    // A stream that can't be decoded gives a null bitmap and "" as the result.
                    if (bitmap == null) {
                        return text;
                    }
                    try {
                        // One int per pixel, row by row, the layout getPixels fills with stride
                        // equal to the width.
                        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
                        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
                        QRCodeReader reader = new QRCodeReader();
                        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
                        text = reader.decode(binaryBitmap, MapsKt.mapOf(new Pair(DecodeHintType.TRY_HARDER, Boolean.TRUE))).getText();
                    } catch (ReaderException e) {
                        // Nothing could be decoded, so text stays "".
                    } finally {
                        // Recycled in finally so the bitmap memory is released even when decoding
                        // throws.
                        bitmap.recycle();
                    }
                }
                return text;
            }
            return text;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
