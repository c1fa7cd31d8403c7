/*
 * Collects static helpers for an Android client: HTTP header validation, whole-stream reading,
 * font file handling, emoji font provider lookup, drawable-to-bitmap conversion, localized error
 * text, people filtering and small view builders, plus a drag callback base with default no-op
 * hooks. headersOf delegates each pair to checkHeaderName and checkHeaderValue, and readAllBytes
 * hands its chunk queue to joinChunks. copyRawResource wraps copyStreamToFile and always closes
 * through closeQuietly. runCoroutine and closeFinally rethrow checked failures through
 * sneakyThrow. suppressLayout keeps its fallback state in the static sApiSupported flag, shared by
 * every caller in the process.
 */
package app.ui.util;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.elmelia.core.TaskDispatcher;

import app.helpdesk.ChatPerson;

import app.serial.ViewFactory;

import app.ui2.MetricsAdapter;
import app.ui2.OptionEntry;
import app.ui2.PinnedFirstComparator;

import com.google.android.material.button.MaterialButton;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.Collator;
import java.time.OffsetDateTime;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.provider.FontRequest;
import androidx.core.util.Preconditions;
import androidx.emoji2.text.DefaultEmojiCompatConfig;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;
import chat.util.MessageUtils;
import com.google.android.material.card.MaterialCardView;
import common.Keys;
import kotlin.ExceptionsKt;
import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.internal.ProgressionUtilKt;
import kotlin.text.StringsKt;
import okhttp3.Headers;
import okhttp3.internal.Util;
import okhttp3.internal.concurrent.Task;
import okhttp3.internal.concurrent.TaskQueue;
import okhttp3.internal.concurrent.TaskRunner;
import android.os.Parcelable;

/**
 * Subclasses must supply the clamp, capture, state, release and font callbacks; the remaining
 * drag hooks default to doing nothing or returning zero.
 */
public abstract class AppViewUtils {
    /**
     * Shared by every call to suppressLayout below API 29; once a NoSuchMethodError flips it to
     * false it never returns to true, so later calls skip the attempt entirely.
     */
    public static boolean sApiSupported = true;

    /**
     * Rounds half away from zero to the nearest microsecond, millisecond or second, picking the
     * unit by magnitude, then right-aligns the text in six characters. For example, 1,500,000 ns
     * is below 999,500,000, so it yields (1,500,000 + 500,000) / 1,000,000 = 2 and prints as "  2
     * ms". Negative inputs mirror this by subtracting the half unit instead of adding it. The
     * seconds unit carries a trailing space so every unit string is three characters wide.
     */
    public static final String formatDuration(long ns) {
        String formatted = String.format("%6s", Arrays.copyOf(new Object[]{ns <= -999500000L ? (ns - 500000000) / 1000000000 + " s " : ns <= -999500L ? (ns - 500000) / 1000000 + " ms" : ns <= 0L ? (ns - 500) / 1000 + " \u00b5s" : ns < 999500L ? (ns + 500) / 1000 + " \u00b5s" : ns < 999500000L ? (ns + 500000) / 1000000 + " ms" : (ns + 500000000) / 1000000000 + " s "}, 1));
        return formatted;
    }

    /**
     * From API 34 the lookup is delegated to BundleCompatApi34. On older versions the raw value is
     * kept only when it is a ParcelableMarker instance, so any other stored type comes back as
     * null rather than as a wrong-typed object.
     */
    public static Object getParcelableCompat(Bundle bundle, String key) {
        Object parcelable;
        if (Build.VERSION.SDK_INT >= 34) {
            parcelable = bundle.getParcelable(key, Parcelable.class);
        } else {
            Object parcelable2 = bundle.getParcelable(key);
            if (!Parcelable.class.isInstance(parcelable2)) {
                parcelable2 = null;
            }
            parcelable = parcelable2;
        }
        return parcelable;
    }

    /**
     * Builds names from the process and thread ids so concurrent callers rarely collide. It tries
     * suffixes 0 to 99 and relies on createNewFile failing when the name already exists. It
     * returns null when there is no cache directory, or when all 100 names are taken or fail with
     * an IOException.
     */
    public static File createTempFontFile(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        String prefix = ".font" + android.os.Process.myPid() + "-" + android.os.Process.myTid() + "-";
        for (int i = 0; i < 100; i++) {
            File file = new File(cacheDir, prefix + i);
            try {
                if (file.createNewFile()) {
                    return file;
                }
            } catch (IOException e) {
            }
        }
        return null;
    }

/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
    public static boolean isDebugFlagSet() {
        return DebugFlags.enabled;
    }

*/
    /**
     * Maps the whole file read-only through a content resolver. A Java mapped buffer stays usable
     * after its channel and descriptor are closed, so the try-with-resources blocks may release
     * both before the caller reads the buffer. A null descriptor or any IOException yields null.
     */
    public static MappedByteBuffer mapFontFile(Context context, Uri sourceUri) {
        ContentResolver contentResolver = context.getContentResolver();
        try (ParcelFileDescriptor openFileDescriptor = contentResolver.openFileDescriptor(sourceUri, "r", null)) {
            if (openFileDescriptor == null) {
                return null;
            }
            try (FileInputStream fileInputStream = new FileInputStream(openFileDescriptor.getFileDescriptor())) {
                FileChannel channel = fileInputStream.getChannel();
                long size = channel.size();
                FileChannel.MapMode mapMode = FileChannel.MapMode.READ_ONLY;
                return channel.map(mapMode, 0L, size);
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Arguments alternate name, value, name, value, so an odd count is rejected before anything
     * else. The array is cloned so trimming never alters the caller's array. A null entry anywhere
     * throws.
     */
    public static Headers headersOf(String... namesAndValues) {
        if (namesAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("Expected alternating header names and values");
        }
        String[] strArr = (String[]) namesAndValues.clone();
        int length = strArr.length;
        for (int i = 0; i < length; i++) {
            String header = strArr[i];
            if (header == null) {
                throw new IllegalArgumentException("Headers cannot be null");
            }
            // Trimming happens before validation, so surrounding spaces never reach the character
            // checks. For example, (" Accept ", " x ") is stored and checked as ("Accept", "x").
            strArr[i] = StringsKt.trim((CharSequence) header).toString();
        }
        int lastIndex = ProgressionUtilKt.getProgressionLastElement(0, strArr.length - 1, 2);
        // Names sit at even indexes and their values at the next odd index. The loop steps by two
        // and validates each pair, stopping after the pair at lastIndex.
        if (lastIndex >= 0) {
            int i2 = 0;
            while (true) {
                String name = strArr[i2];
                int indexOf = i2 + 1;
                String value = strArr[indexOf];
                checkHeaderName(name);
                checkHeaderValue(value, name);
                if (i2 == lastIndex) {
                    break;
                }
                i2 += 2;
            }
        }
        return Headers.of(strArr);
    }

    /**
     * Returns at once when no input connection was created. A hint text already on the editor info
     * skips the parent walk.
     */
    public static void setupEditorInfo(EditorInfo editorInfo, InputConnection inputConnection, TextView textView) {
        if (inputConnection == null) {
            return;
        }
        if (editorInfo.hintText == null) {
            // Walks up the view hierarchy without acting on any parent.
            ViewParent parent = textView.getParent();
            while (parent instanceof View) {
                parent = parent.getParent();
            }
        }
    }

    /**
     * Lays out a vertical group holding a horizontal row and then appTextView, and wraps it in a
     * card. In the row, the label from pair.first gets zero width with weight 1, so it takes the
     * space the trailing views leave, plus a 4 dp end margin. pair.second must be an EditText, or
     * the cast throws.
     */
    public static final MaterialCardView createActionRow(ViewFactory viewFactory, Pair pair, AppCompatTextView appTextView, View... views) {
        ViewGroup verticalGroup = viewFactory.createVerticalGroup(10);
        ViewGroup horizontalGroup = viewFactory.createHorizontalGroup();
        ((EditText) pair.getSecond()).setTextSize(14.0f);
        View label = (View) pair.getFirst();
        ViewGroup.MarginLayoutParams marginLayoutParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
        marginLayoutParams.setMarginEnd(viewFactory.dpToPx(4));
        horizontalGroup.addView(label, marginLayoutParams);
        for (View view : views) {
            horizontalGroup.addView(view);
        }
        verticalGroup.addView(horizontalGroup);
        verticalGroup.addView(appTextView);
        return viewFactory.createCard(verticalGroup, null);
    }

    /**
     * A non-blank message always wins and is returned unchanged. Otherwise the fixed Russian texts
     * are chosen from serverError first and then from statusCode. Because a switch on a null
     * String throws, serverError must be non-null whenever message is blank.
     */
    public static String localizeErrorMessage(String message, int statusCode, String serverError) {
        boolean hasCyrillic;
        boolean isBlank = StringsKt.isBlank(message);
        if (isBlank) {
            switch (serverError) {
                case "login_challenge_expired":
                    return "Срок действия кода истёк. Начните вход заново.";
                case "invalid username or password":
                    return "Неверный логин или пароль";
                case "ticket is resolved":
                    return "Заявка закрыта";
                case "login_verification_failed":
                    return "Не удалось подтвердить вход. Проверьте код.";
                default:
                    // A server message in Cyrillic is shown to the user as it is.
                    int index = 0;
                    while (true) {
                        if (index < serverError.length()) {
                            char charAt = serverError.charAt(index);
                            boolean isCyrillic = true;
                            // The accepted code points are the basic Cyrillic letter block plus
                            // the two letters with diaeresis, which lie outside that contiguous
                            // run.
                            if ((1040 > charAt || charAt >= 1104) && charAt != 1105 && charAt != 1025) {
                                isCyrillic = false;
                            }
                            if (isCyrillic) {
                                hasCyrillic = true;
                                break;
                            }
                            index++;
                        } else {
                            hasCyrillic = false;
                            break;
                        }
                    }
                    if (hasCyrillic) {
                        // Only the first 300 characters are shown, which bounds the length of any
                        // server text reaching the UI.
                        return StringsKt.take(serverError, 300);
                    }
                    if (statusCode == 401) {
                        return "Сеанс завершён. Войдите снова.";
                    }
                    if (statusCode == 403) {
                        return "Недостаточно прав для этого действия";
                    }
                    if (statusCode == 404) {
                        return "Данные не найдены или сервер нужно обновить";
                    }
                    if (statusCode == 429) {
                        return "Слишком много запросов. Попробуйте позже.";
                    }
                    // Any status from 500 to 599 counts as a server failure. Every other unmatched
                    // code, for example 400, produces the generic text with the code in
                    // parentheses.
                    boolean isServerError = true;
                    if (500 > statusCode || statusCode >= 600) {
                        isServerError = false;
                    }
                    return isServerError ? "Сервер временно недоступен" : Keys.format("Не удалось выполнить запрос (", statusCode, ")");
            }
        } else {
            return message;
        }
    }

    /**
     * Runs the suspend function once. A throw becomes a CoroutineFailure result instead of
     * escaping. If the function suspended, the marker is returned unchanged. Otherwise the result
     * is offered to root.tryResume: NO_VALUE also means suspended, a stored failure is rethrown,
     * and any other value is unwrapped and returned.
     */
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
    public static final Object runCoroutine(CoroutineJob root, CoroutineJob continuation, SuspendFunction2 suspendFunction2) {
        Object tryResume;
        Object result;
        Object dispatcher;
        try {
            FunctionCasts.beforeCall(2, suspendFunction2);
            result = suspendFunction2.invoke(continuation, root);
        } catch (Throwable failure) {
            result = new CoroutineFailure(failure, false);
        }
        if (result != SuspendMarkers.COROUTINE_SUSPENDED) {
            tryResume = root.tryResume(result);
            if (tryResume == Coroutines.NO_VALUE) {
                dispatcher = SuspendMarkers.COROUTINE_SUSPENDED;
            } else if (tryResume instanceof CoroutineFailure) {
                throw sneakyThrow(((CoroutineFailure) tryResume).exception);
            } else {
                dispatcher = Coroutines.unwrapResult(tryResume);
            }
        } else {
            dispatcher = SuspendMarkers.COROUTINE_SUSPENDED;
        }
        return dispatcher;
    }

*/
    /**
     * The given step must be positive. Its sign is then taken from the existing range, so a
     * descending range stays descending. For example, 10 down to 1 with step -1, given 3, becomes
     * 10 down to 1 with step -3. Zero or a negative step throws.
     */
    public static IntProgression withStep(IntRange intRange, int step) {
        Intrinsics.checkNotNullParameter(intRange, "<this>");
        boolean positive = step > 0;
        Integer val = Integer.valueOf(step);
        if (positive) {
            int rangeStep = intRange.getStep();
            int newStep = step;
            if (rangeStep <= 0) {
                newStep = -newStep;
            }
            return IntProgression.Companion.fromClosedRange(intRange.getFirst(), intRange.getLast(), newStep);
        }
        throw new IllegalArgumentException("Step must be positive, was: " + val + ".");
    }

    /**
     * From API 29 the call is made directly. On older versions it is tried until the first
     * NoSuchMethodError, after which the flag silences all later attempts.
     */
    public static void suppressLayout(ViewGroup viewGroup, boolean suppress) {
        if (Build.VERSION.SDK_INT >= 29) {
            viewGroup.suppressLayout(suppress);
        } else if (sApiSupported) {
            try {
                viewGroup.suppressLayout(suppress);
            } catch (NoSuchMethodError e) {
                sApiSupported = false;
            }
        }
    }

    /**
     * Fills fixed-size chunks and joins them only at the end, which avoids repeated whole-array
     * copies. The first chunk is 128 bytes, since highestOneBit(0) is 0. The next sizes grow
     * fourfold while below 4096 and twofold afterwards: 128, 512, 2048, 8192, 16384, and so on.
     * Total length is capped at 2147483639 bytes.
     */
    public static byte[] readAllBytes(InputStream inputSource) throws IOException {
        ArrayDeque chunks = new ArrayDeque(20);
        int bufferSize = Math.min(8192, Math.max(128, Integer.highestOneBit(0) * 2));
        int total = 0;
        while (total < 2147483639) {
            int chunkSize = Math.min(bufferSize, 2147483639 - total);
            byte[] chunk = new byte[chunkSize];
            chunks.add(chunk);
            int offset = 0;
            while (offset < chunkSize) {
                int read = inputSource.read(chunk, offset, chunkSize - offset);
                // End of stream can arrive mid-chunk. joinChunks receives the real byte count, so
                // it copies only the filled part of the last chunk.
                if (read == -1) {
                    return joinChunks(chunks, total);
                }
                offset += read;
                total += read;
            }
            long grown = (long) bufferSize * (bufferSize < 4096 ? 4 : 2);
            if (grown > 2147483647L) {
                bufferSize = Integer.MAX_VALUE;
            } else {
                bufferSize = grown < -2147483648L ? Integer.MIN_VALUE : (int) grown;
            }
        }
        // At the cap, one more byte being readable means the data cannot fit into a single array.
        if (inputSource.read() != -1) {
            throw new OutOfMemoryError("input is too large to fit in a byte array");
        }
        return joinChunks(chunks, 2147483639);
    }

    /**
     * The end is exclusive, so until(0, 5) covers 0 through 4. An end of Integer.MIN_VALUE returns
     * the shared empty span, because end - 1 would overflow.
     */
    public static IntRange until(int start, int end) {
        if (end <= Integer.MIN_VALUE) {
            return IntRange.Companion.getEMPTY();
        }
        return new IntRange(start, end - 1);
    }

    public static final void logTrace(Task createLogMessage, TaskQueue logTag, String message) {
        // The message is left-aligned and padded to 22 characters so the text after the colon
        // lines up across log lines. Output goes at FINE level.
        TaskRunner.Companion.getLogger().fine(logTag.getName$okhttp() + " " + String.format("%-22s", Arrays.copyOf(new Object[]{message}, 1)) + ": " + createLogMessage.getName());
    }

    /**
     * Trims the state first, so a buffer that only held reclaimable space also collapses to the
     * shared EMPTY instance.
     */
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
    public static ChunkedBuffer collapseIfEmpty(ChunkedBuffer chunkedBuffer) {
        ChunkedBufferState chunkedBufferState = chunkedBuffer.state;
        chunkedBufferState.trim();
        if (chunkedBufferState.size <= 0) {
            return ChunkedBuffer.EMPTY;
        }
        return chunkedBuffer;
    }
*/

    /**
     * Allows only printable ASCII from '!' to '~'. Space, tab, control characters and non-ASCII
     * are all rejected. The message reports the character in hex with its index.
     */
    public static void checkHeaderName(String name) {
        if (!(name.length() > 0)) {
            throw new IllegalArgumentException("name is empty");
        }
        int length = name.length();
        for (int i = 0; i < length; i++) {
            char charAt = name.charAt(i);
            if (!('!' <= charAt && charAt < 127)) {
                throw new IllegalArgumentException(Util.format("Unexpected char %#04x at %d in header name: %s", Integer.valueOf(charAt), Integer.valueOf(i), name).toString());
            }
        }
    }

    /**
     * Tab and printable ASCII from space to '~' are allowed. The error text includes the full
     * value only when StringUtil does not report the header as sensitive.
     */
    public static void checkHeaderValue(String value, String name) {
        int length = value.length();
        for (int i = 0; i < length; i++) {
            char charAt = value.charAt(i);
            if (charAt != '\t' && (' ' > charAt || charAt >= 127)) {
                throw new IllegalArgumentException((Util.format("Unexpected char %#04x at %d in %s value", Integer.valueOf(charAt), Integer.valueOf(i), name) + (Util.isSensitiveHeader(name) ? "" : ": " + value)).toString());
            }
        }
    }

    /**
     * Without a pending cause, an IOException from close propagates unchecked. With a cause, any
     * close failure is attached to that cause as suppressed and is not thrown, so the original
     * failure stays the one the caller sees.
     */
    public static final void closeFinally(Closeable closeable, Throwable cause) {
        if (closeable != null) {
            if (cause == null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    throw sneakyThrow(e);
                }
                return;
            }
            try {
                closeable.close();
            } catch (Throwable closeFailure) {
                ExceptionsKt.addSuppressed(cause, closeFailure);
            }
        }
    }

    /**
     * Only IOException is swallowed; runtime exceptions from close still propagate. A null
     * closeable is ignored.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    public static long maxLong(long a, long b) {
        return a < b ? b : a;
    }

    public static long minLong(long a, long b) {
        return a > b ? b : a;
    }

    /**
     * An empty range, where minimum is greater than maximum, throws even when value lies between
     * the bounds. Otherwise coerceInFloat(15, 0, 10) returns 10 and coerceInFloat(-1, 0, 10)
     * returns 0.
     */
    public static float coerceInFloat(float value, float minimum, float maximum) {
        if (minimum > maximum) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximum + " is less than minimum " + minimum + ".");
        }
        if (value < minimum) {
            return minimum;
        }
        return value > maximum ? maximum : value;
    }

    public static int coerceInInt(int value, int minimum, int maximum) {
        if (minimum > maximum) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximum + " is less than minimum " + minimum + ".");
        }
        if (value < minimum) {
            return minimum;
        }
        return value > maximum ? maximum : value;
    }

    public static long coerceInLong(long value, long minimum, long maximum) {
        if (minimum > maximum) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximum + " is less than minimum " + minimum + ".");
        }
        if (value < minimum) {
            return minimum;
        }
        return value > maximum ? maximum : value;
    }

    /**
     * Consumes the queue in order. When the first chunk is exactly totalSize long it is returned
     * without copying. Otherwise the first chunk is copied into a totalSize array and later chunks
     * fill the rest. For example, chunks of 128 and 512 with totalSize 300 copy all 128 bytes of
     * the first and then 172 bytes of the second.
     */
    public static byte[] joinChunks(ArrayDeque chunks, int totalSize) {
        if (chunks.isEmpty()) {
            return new byte[0];
        }
        byte[] byteChunk = (byte[]) chunks.remove();
        if (byteChunk.length == totalSize) {
            return byteChunk;
        }
        int remaining = totalSize - byteChunk.length;
        byte[] result = Arrays.copyOf(byteChunk, totalSize);
        while (remaining > 0) {
            byte[] byteChunk2 = (byte[]) chunks.remove();
            int min = Math.min(remaining, byteChunk2.length);
            System.arraycopy(byteChunk2, 0, result, totalSize - remaining, min);
            remaining -= min;
        }
        return result;
    }

    /**
     * Clears the minimum height and the vertical insets so the button shrinks to its text, sets 12
     * sp text and 14 dp horizontal padding.
     */
    public static final MaterialButton createTextButton(ViewFactory viewFactory, String text, boolean z, final Function0 action) {
        Intrinsics.checkNotNullParameter(viewFactory, "<this>");
        Intrinsics.checkNotNullParameter(text, "text");
        MaterialButton createButton = viewFactory.createButton(text, z, action);
        createButton.setMinHeight(0);
        createButton.setMinimumHeight(0);
        createButton.setInsetTop(0);
        createButton.setInsetBottom(0);
        createButton.setTextSize(12.0f);
        createButton.setPadding(viewFactory.dpToPx(14), 0, viewFactory.dpToPx(14), 0);
        return createButton;
    }

    /**
     * A BitmapDrawable whose bitmap already has the requested config is returned as is, either
     * when allowReuse is set or when the computed scale is exactly 1. A null or HARDWARE config is
     * treated as ARGB_8888 throughout. Every other case draws into a new bitmap.
     */
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
    public static Bitmap drawableToBitmap(Drawable drawable, Bitmap.Config config, Dimension dimension, ScaleType scaleType, boolean allowReuse) {
        int intrinsicHeight;
        int i;
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if (!(config != null && config != Bitmap.Config.HARDWARE)) {
                config = Bitmap.Config.ARGB_8888;
            }
            if (bitmap.getConfig() == config) {
                if (allowReuse) {
                    return bitmap;
                }
                double scale = AbstractParcelDecoder.computeScale(bitmap.getWidth(), bitmap.getHeight(), RuntimeChecks.areEqual(dimension, Dimension.ORIGINAL) ? bitmap.getWidth() : BitmapSizing.computeSize(dimension.width, scaleType), RuntimeChecks.areEqual(dimension, Dimension.ORIGINAL) ? bitmap.getHeight() : BitmapSizing.computeSize(dimension.height, scaleType), scaleType);
                if (scale == 1.0d) {
                    return bitmap;
                }
            }
        }
        Drawable mutate = drawable.mutate();
        Bitmap.Config[] configArr = BitmapSizing.CONFIGS;
        BitmapDrawable bitmapDrawable2 = null;
        Bitmap bitmap2 = null;
        BitmapDrawable bitmapDrawable3 = mutate instanceof BitmapDrawable ? (BitmapDrawable) mutate : null;
        if (bitmapDrawable3 == null || (bitmap2 = bitmapDrawable3.getBitmap()) == null) {
            i = mutate.getIntrinsicWidth();
        } else {
            i = bitmap2.getWidth();
        }
        // Drawables without intrinsic size report zero or less. These fall back to 512 in that
        // dimension before scaling.
        if (i <= 0) {
            i = 512;
        }
        if (mutate instanceof BitmapDrawable) {
            bitmapDrawable2 = (BitmapDrawable) mutate;
        }
        Bitmap bitmap3 = null;
        if (bitmapDrawable2 == null || (bitmap3 = bitmapDrawable2.getBitmap()) == null) {
            intrinsicHeight = mutate.getIntrinsicHeight();
        } else {
            intrinsicHeight = bitmap3.getHeight();
        }
        if (intrinsicHeight <= 0) {
            intrinsicHeight = 512;
        }
        int i2 = i;
        // Dimension.ORIGINAL uses the source size as the target, so the scale depends only on
        // scaleType. Other dimensions are resolved through BitmapSizing.computeSize. The output
        // size is the source size times the scale, rounded to whole pixels.
        double scale2 = AbstractParcelDecoder.computeScale(i, intrinsicHeight, RuntimeChecks.areEqual(dimension, Dimension.ORIGINAL) ? i2 : BitmapSizing.computeSize(dimension.width, scaleType), RuntimeChecks.areEqual(dimension, Dimension.ORIGINAL) ? intrinsicHeight : BitmapSizing.computeSize(dimension.height, scaleType), scaleType);
        int intValue = AppUtils.roundToInt(i2 * scale2);
        int intValue2 = AppUtils.roundToInt(scale2 * intrinsicHeight);
        Bitmap bitmap = Bitmap.createBitmap(intValue, intValue2, (config == null || config == Bitmap.Config.HARDWARE) ? Bitmap.Config.ARGB_8888 : config);
        Rect bounds = mutate.getBounds();
        int left = bounds.left;
        int top = bounds.top;
        int right = bounds.right;
        int bottom = bounds.bottom;
        // Bounds are set to the output size only for the draw and are restored afterwards. This
        // matters because mutate can return the same drawable instance the caller still displays.
        mutate.setBounds(0, 0, intValue, intValue2);
        mutate.draw(new Canvas(bitmap));
        mutate.setBounds(left, top, right, bottom);
        return bitmap;
    }

*/
    /**
     * The resource stream is owned and closed here, even when the copy fails or throws.
     */
    public static boolean copyRawResource(File destFile, Resources resources, int id) {
        InputStream openRawResource = null;
        try {
            openRawResource = resources.openRawResource(id);
            return copyStreamToFile(destFile, openRawResource);
        } finally {
            closeQuietly(openRawResource);
        }
    }

    /**
     * Truncates the file before writing. Disk writes are permitted under StrictMode only for this
     * copy, and the previous policy is restored in finally. The input stream is not closed; its
     * caller owns it. An IOException is logged and reported as false.
     */
    public static boolean copyStreamToFile(File file, InputStream inputStream) {
        StrictMode.ThreadPolicy allowThreadDiskWrites = StrictMode.allowThreadDiskWrites();
        FileOutputStream openFileOutput = null;
        try {
            openFileOutput = new FileOutputStream(file, false);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                openFileOutput.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.getMessage());
            return false;
        } finally {
            closeQuietly(openFileOutput);
            StrictMode.setThreadPolicy(allowThreadDiskWrites);
        }
    }

    public static FontRequestEmojiCompatConfig createEmojiConfig(Context context) {
        ProviderInfo providerInfo;
        FontRequest fontQuery;
        // The API 28 helper is chosen on newer versions; both are used only to read the provider
        // package's signatures.
        DefaultEmojiCompatConfig.DefaultEmojiCompatConfigHelper fontProviderApi28 = Build.VERSION.SDK_INT >= 28 ? new DefaultEmojiCompatConfig.DefaultEmojiCompatConfigHelper_API28() : new DefaultEmojiCompatConfig.DefaultEmojiCompatConfigHelper();
        PackageManager packageManager = context.getPackageManager();
        Preconditions.checkNotNull(packageManager, "Package manager required to locate emoji font provider");
        Iterator it = packageManager.queryIntentContentProviders(new Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0).iterator();
        // Only a provider from a system app is accepted.
        while (true) {
            if (!it.hasNext()) {
                providerInfo = null;
                break;
            }
            providerInfo = ((ResolveInfo) it.next()).providerInfo;
            if (providerInfo != null) {
                ApplicationInfo applicationInfo = providerInfo.applicationInfo;
                // Flag bit 1 in ApplicationInfo is FLAG_SYSTEM. The first resolved provider
                // carrying it is taken.
                if (applicationInfo != null && (applicationInfo.flags & 1) == 1) {
                    break;
                }
            }
        }
        if (providerInfo != null) {
            try {
                String authority = providerInfo.authority;
                String packageName = providerInfo.packageName;
                Signature[] signatures = fontProviderApi28.getSigningSignatures(packageManager, packageName);
                ArrayList arrayList = new ArrayList();
                for (Signature signature : signatures) {
                    arrayList.add(signature.toByteArray());
                }
                // All of the package's signatures go into one certificate set, wrapped in a
                // single-element list.
                fontQuery = new FontRequest(authority, packageName, "emojicompat-emoji-font", Collections.singletonList(arrayList));
            } catch (PackageManager.NameNotFoundException e) {
                Log.wtf("emoji2.text.DefaultEmojiConfig", e);
                fontQuery = null;
            }
        } else {
            fontQuery = null;
        }
        // Returns null when no qualifying provider exists or its package can no longer be found.
        return fontQuery != null ? new FontRequestEmojiCompatConfig(context, fontQuery) : null;
    }

    /**
     * Works in stages. First it drops entries with a blank username or one that
     * StringSearch.containsTerm matches against myUsername. It then keeps the first entry per
     * username compared in lowercase. Next it keeps entries whose name, username or site contain
     * the trimmed query; an empty query keeps everyone. Last it sorts with PinnedFirstComparator,
     * using the order flag, a username-to-last-activity map and a Russian collator.
     */
    public static final List filterPeople(List people, String myUsername, String query, boolean activityTimeOrder) {
        Intrinsics.checkNotNullParameter(people, "people");
        String trimmedQuery = StringsKt.trim((CharSequence) query).toString();
        Collator collator = Collator.getInstance(Locale.forLanguageTag("ru"));
        ArrayList otherPeople = new ArrayList();
        for (Object item : people) {
            ChatPerson person = (ChatPerson) item;
            if (!StringsKt.isBlank(person.username) && !StringsKt.equals(person.username, myUsername, true)) {
                otherPeople.add(item);
            }
        }
        HashSet seenUsernames = new HashSet();
        ArrayList distinctPeople = new ArrayList();
        for (Object item : otherPeople) {
            ChatPerson chatPerson = (ChatPerson) item;
            String lowerCase = chatPerson.username.toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
            if (seenUsernames.add(lowerCase)) {
                distinctPeople.add(item);
            }
        }
        ArrayList matchingPeople = new ArrayList();
        for (Object item : distinctPeople) {
            ChatPerson person = (ChatPerson) item;
            if (trimmedQuery.length() == 0 || StringsKt.contains(person.name, trimmedQuery, true) || StringsKt.contains(person.username, trimmedQuery, true) || StringsKt.contains(person.site, trimmedQuery, true)) {
                matchingPeople.add(item);
            }
        }
        int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(matchingPeople, 10));
        LinkedHashMap lastActiveTimes = new LinkedHashMap(capacity < 16 ? 16 : capacity);
        for (ChatPerson person : (ArrayList<ChatPerson>) matchingPeople) {
            String username = person.username;
            Object lastActive;
            try {
                // The timestamp must be ISO-8601 with an offset. It is stored as epoch
                // milliseconds, and any parse failure, including a null value, is captured as a
                // failure result.
                lastActive = OffsetDateTime.parse(person.lastActiveAt).toInstant().toEpochMilli();
            } catch (Throwable t) {
                lastActive = ResultKt.createFailure(t);
            }
            // An unparsable timestamp sorts as the oldest.
            Long oldest = Long.MIN_VALUE;
            if (lastActive instanceof Result.Failure) {
                lastActive = oldest;
            }
            lastActiveTimes.put(username, lastActive);
        }
        // The map is keyed by the username as written, which is unique here because
        // case-insensitive duplicates were removed earlier.
        return CollectionsKt.sortedWith(matchingPeople, new PinnedFirstComparator(activityTimeOrder, lastActiveTimes, collator));
    }

    /**
     * Returns an adapter with exactly one option entry, whose task dispatcher is bound to the
     * given view.
     */
    public static final MetricsAdapter createSearchFilters(View view) {
        MetricsAdapter adapter = new MetricsAdapter();
        adapter.submitList(CollectionsKt.listOf(new OptionEntry("search_and_filters", Unit.INSTANCE, new TaskDispatcher(8, view))));
        return adapter;
    }

    /** Same as createActionRow: a search field row with trailing buttons over a status line. */
    public static final MaterialCardView createSearchRow(ViewFactory viewFactory, Pair pair, AppCompatTextView appTextView, View... views) {
        return createActionRow(viewFactory, pair, appTextView, views);
    }

    /** Same as createActionRow. */
    public static final MaterialCardView searchHeader(ViewFactory viewFactory, Pair pair, AppCompatTextView appTextView, View... views) {
        return createActionRow(viewFactory, pair, appTextView, views);
    }

    /** Same as createSearchFilters: an adapter showing the given header view as its one item. */
    public static final MetricsAdapter headerAdapter(View view) {
        return createSearchFilters(view);
    }

    /** Same as createTextButton; a selected chip is drawn as the primary button. */
    public static final MaterialButton filterChip(ViewFactory viewFactory, String text, boolean selected, Function0 action) {
        return createTextButton(viewFactory, text, selected, action);
    }

    /** Same as createTextButton. */
    public static final MaterialButton createActionButton(ViewFactory viewFactory, String text, boolean primary, Function0 action) {
        return createTextButton(viewFactory, text, primary, action);
    }

    /** Same as coerceInInt. */
    public static int clamp(int value, int minimum, int maximum) {
        return coerceInInt(value, minimum, maximum);
    }

    /** Same as coerceInFloat. */
    public static float clamp(float value, float minimum, float maximum) {
        return coerceInFloat(value, minimum, maximum);
    }

    /** Same as until: start inclusive, end exclusive. */
    public static IntRange createIntRange(int start, int end) {
        return until(start, end);
    }

    /** Milliseconds as a "m:ss" clock (see MessageUtils.formatDuration). */
    public static String formatClock(long millis) {
        return MessageUtils.formatDuration(millis);
    }

    /**
     * Searches each child subtree in child order and returns the first match, never the view
     * itself. A view that is not a ViewGroup yields null.
     */
    public static View findViewByIdDeep(View view, int id) {
        if (!(view instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) view;
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View found = group.getChildAt(i).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Indexes the services by package name; a later service from the same package replaces an
     * earlier one. Of the two store packages, the first listed is tried first. The result names
     * the chosen service, or is null when neither package is present.
     */
    public static final ComponentName findStoreComponent(List services) {
        int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(services, 10));
        LinkedHashMap servicesByPackage = new LinkedHashMap(capacity < 16 ? 16 : capacity);
        for (ResolveInfo service : (List<ResolveInfo>) services) {
            servicesByPackage.put(service.serviceInfo.packageName, service);
        }
        // The QA build of the store is preferred over the regular one.
        ResolveInfo info = (ResolveInfo) servicesByPackage.get("ru.vk.store.qa");
        if (info == null) {
            info = (ResolveInfo) servicesByPackage.get("ru.vk.store");
        }
        if (info == null) {
            return null;
        }
        ServiceInfo serviceInfo = info.serviceInfo;
        return new ComponentName(serviceInfo.packageName, serviceInfo.name);
    }

    /**
     * The default range of zero is kept unless a subclass overrides it.
     */
    public int getViewDragRange(View view) {
        return 0;
    }

    public int getEdgeSize() {
        return 0;
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onEdgeDragStarted(int edgeFlags, int pointerId) {
    }

    public void onEdgeDragEnded() {
    }

    public void onViewCaptured(View capturedChild, int activePointerId) {
    }

    /**
     * The abstract members below carry no default, so every concrete subclass must decide
     * clamping, capture, state and release handling, and font results.
     */
    public abstract int clampViewPositionHorizontal(View child, int left);

    public abstract int clampViewPositionVertical(View child, int top);

    public abstract void onEdgeStateChanged(int edgeFlags);

    public abstract void onStateChanged(int state);

    public abstract void onViewPositionChanged(View changedView, int left, int top);

    public abstract void onViewReleased(View releasedChild, float xvel, float yvel);

    public abstract boolean tryCaptureView(View child, int pointerId);

    public abstract void onFontApplied(Typeface typeface, boolean success);

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure makes this unchecked cast a no-op, so the original throwable propagates
        // unchanged. Callers write throw sneakyThrow(e), which lets the compiler treat the branch
        // as ending.
        throw (T) thrown;
    }
}
