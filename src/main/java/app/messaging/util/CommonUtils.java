/*
 * Static helpers with no shared state, most of them independent of one another. Several work as
 * groups. toByteArray writes a binary header and then one writeValue record per map entry, and
 * readValue decodes a single record's payload once its type tag is known. getCombinationValue
 * ranks a width sequence with help from binomial. subscribe and subscribeOnResult attach callbacks
 * to a source, and the two serial-descriptor builders share the same name checks. The abstract
 * members at the end have no bodies here and are never called by the static code.
 */
package app.messaging.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.helpdesk.Attachment;
import app.helpdesk.Message;
import app.helpdesk.MessageQuote;
import app.helpdesk.VoiceMessage;
import app.toast.ErrorToast;

import chat.util.MessageUtils;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.customview.poolingcontainer.PoolingContainer;
import androidx.work.Data;
import androidx.work.Logger;
import androidx.work.impl.model.WorkGenerationalId;
import androidx.work.impl.model.WorkSpec;

import com.google.common.util.concurrent.ListenableFuture;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;
import kotlin.text.StringsKt;
import kotlinx.coroutines.JobKt;
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder;
import kotlinx.serialization.descriptors.SerialDescriptorImpl;
import kotlinx.serialization.descriptors.SerialKind;
import kotlinx.serialization.descriptors.StructureKind;

import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;

import kotlinx.serialization.descriptors.SerialDescriptor;

import org.json.JSONException;
import org.json.JSONObject;

import ru.elmelia.nativeapp.MainActivity;

public abstract class CommonUtils {

    /**
     * Falls back to the given context when getApplicationContext returns null. Mode 0 keeps the
     * preferences file private to the app.
     */
    public static SharedPreferences getMessagingPreferences(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (applicationContext == null) {
            applicationContext = context;
        }
        return applicationContext.getSharedPreferences("com.google.firebase.messaging", 0);
    }

    /**
     * Returns the rank of widths among all sequences of the same length and total whose elements
     * are at least 1. Each smaller choice for an earlier element adds the number of ways the rest
     * could be filled. Example with maxWidth 5 and noNarrow false: {1,2} gives 0, because the
     * first element cannot be smaller. {2,1} gives 1, because trying width 1 first leaves total 2
     * for one element, which is C(1,0)=1 way.
     */
    public static int getCombinationValue(int[] widths, int maxWidth, boolean noNarrow) {
        int total = 0;
        for (int width : widths) {
            total += width;
        }
        int length = widths.length;
        int index = 0;
        int value = 0;
        int narrowMask = 0;
        // The last element is never iterated, because its width is fixed by whatever total
        // remains.
        while (true) {
            int last = length - 1;
            if (index >= last) {
                return value;
            }
            int bit = 1 << index;
            // The bit stays set only if this element's width is never increased, so narrowMask
            // records earlier elements that ended at width 1.
            narrowMask |= bit;
            int width = 1;
            while (width < widths[index]) {
                int remaining = total - width;
                int elementsLeft = length - index;
                int lowerElements = elementsLeft - 2;
                // The number of ways to split the remaining total among the elements after this
                // one, each at least 1: C(remaining-1, elementsLeft-2).
                int count = binomial(remaining - 1, lowerElements);
                // Applies only with noNarrow set and when no earlier element stayed at width 1
                // (their bits would still be set). The count is then reduced once the remaining
                // total is at least twice the number of other elements.
                if (noNarrow && narrowMask == 0) {
                    int otherElements = elementsLeft - 1;
                    if (remaining - otherElements >= otherElements) {
                        count -= binomial(remaining - elementsLeft, lowerElements);
                    }
                }
                // With two or more elements still to fill, every filling whose widest element
                // exceeds maxWidth is counted. That count is multiplied by (last - index), the
                // positions that element could take. With a single element left, there is exactly
                // one filling, and it is dropped if it exceeds maxWidth.
                if (elementsLeft - 1 > 1) {
                    int excess = 0;
                    for (int widest = remaining - lowerElements; widest > maxWidth; widest--) {
                        excess += binomial(remaining - widest - 1, elementsLeft - 3);
                    }
                    count -= (last - index) * excess;
                } else if (remaining > maxWidth) {
                    count--;
                }
                value += count;
                width++;
                // Clearing the bit after the first increment means this element is no longer
                // treated as width 1 in later checks.
                narrowMask &= ~bit;
            }
            // After the inner loop, width equals widths[index], so total becomes the sum of the
            // elements not yet processed.
            total -= width;
            index++;
        }
    }

    /**
     * Writes the concatenation of files to output and returns Unit.INSTANCE. An empty list is rejected
     * with IllegalArgumentException. On any failure, output is deleted before the exception
     * propagates.
     * A cancelled job in context stops the merge at the next chunk, file or sample.
     */
    public static final Unit mergeAudioFiles(List files, File output, CoroutineContext context) throws IOException {
        if (files.isEmpty()) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        Unit unit = Unit.INSTANCE;
        // A single file is copied byte for byte in 32 KiB chunks without remuxing, and output is
        // deleted if the copy fails.
        if (files.size() == 1) {
            try {
                try (FileInputStream input = new FileInputStream((File) files.get(0));
                     FileOutputStream copy = new FileOutputStream(output)) {
                    byte[] chunk = new byte[32768];
                    while (true) {
                        // These two calls on the continuation's context repeat before every chunk
                        // here, and before every file and sample below.
                        Intrinsics.checkNotNull(context);
                        JobKt.ensureActive(context);
                        int read = input.read(chunk);
                        if (read < 0) {
                            break;
                        }
                        copy.write(chunk, 0, read);
                    }
                }
                return unit;
            } catch (Throwable e) {
                output.delete();
                throw e;
            }
        }
        MediaMuxer muxer = null;
        boolean started = false;
        try {
            // Output format 0 is MediaMuxer's MPEG-4 container. The started flag tracks whether
            // stop must be called during cleanup.
            muxer = new MediaMuxer(output.getAbsolutePath(), 0);
            // Every sample must fit in this 1 MiB buffer; a larger reported size fails the
            // requirement check below.
            ByteBuffer buffer = ByteBuffer.allocate(1048576);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int muxerTrack = -1;
            int sampleRate = 44100;
            long offsetUs = 0L;
            for (Object item : files) {
                File file = (File) item;
                Intrinsics.checkNotNull(context);
                JobKt.ensureActive(context);
                MediaExtractor extractor = new MediaExtractor();
                try {
                    extractor.setDataSource(file.getAbsolutePath());
                    int trackCount = extractor.getTrackCount();
                    Integer audioTrack = null;
                    // Only the first track whose mime starts with "audio/" is used. A file with no
                    // such track fails the whole merge.
                    for (int track = 0; track < trackCount; track++) {
                        String mime = extractor.getTrackFormat(track).getString("mime");
                        if (mime != null && mime.startsWith("audio/")) {
                            audioTrack = track;
                            break;
                        }
                    }
                    if (audioTrack == null) {
                        throw new IllegalStateException("Нет звуковой дорожки");
                    }
                    int trackIndex = audioTrack;
                    MediaFormat format = extractor.getTrackFormat(trackIndex);
                    // The muxer track and the sample rate come from the first file only. Samples
                    // from later files are written into that same track.
                    if (muxerTrack < 0) {
                        muxerTrack = muxer.addTrack(format);
                        sampleRate = format.getInteger("sample-rate");
                        muxer.start();
                        started = true;
                    }
                    extractor.selectTrack(trackIndex);
                    long firstSampleTime = -1L;
                    long nextTime = offsetUs;
                    while (true) {
                        Intrinsics.checkNotNull(context);
                        JobKt.ensureActive(context);
                        ((Buffer) buffer).clear();
                        int size = extractor.readSampleData(buffer, 0);
                        if (size < 0) {
                            // leave a gap of one 1024-sample frame before the next file
                            offsetUs = nextTime + Math.max(1024000000L / sampleRate, 1L);
                            break;
                        }
                        if (size > buffer.capacity()) {
                            throw new IllegalArgumentException("Failed requirement.");
                        }
                        long sampleTime = extractor.getSampleTime();
                        if (firstSampleTime < 0L) {
                            firstSampleTime = sampleTime;
                        }
                        // Rebases each file so its first sample lands at offsetUs. For example,
                        // with offsetUs 5000000, a first sample time of 0 and a sample time of
                        // 23219, the result is 5023219. The max with nextTime keeps timestamps
                        // strictly increasing even when a file's own times go backwards.
                        long presentationTime = Math.max(nextTime, offsetUs + sampleTime - firstSampleTime);
                        if ((extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_ENCRYPTED) != 0) {
                            throw new IllegalArgumentException("Зашифрованная запись не поддерживается");
                        }
                        // Maps the extractor's sync and partial-frame sample flags onto the
                        // matching MediaCodec buffer flags the muxer expects.
                        int flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                                ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                        if ((extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_PARTIAL_FRAME) != 0) {
                            flags |= MediaCodec.BUFFER_FLAG_PARTIAL_FRAME;
                        }
                        info.set(0, size, presentationTime, flags);
                        muxer.writeSampleData(muxerTrack, buffer, info);
                        nextTime = presentationTime + 1L;
                        extractor.advance();
                    }
                } finally {
                    extractor.release();
                }
            }
            // Stop runs before release. A failure in release is only logged and not thrown,
            // so the merge still succeeds.
            muxer.stop();
            try {
                muxer.release();
            } catch (Throwable e) {
                Log.w("CommonUtils", "MediaMuxer.release failed", e);
            }
            return unit;
        } catch (Throwable e) {
            try {
                output.delete();
                throw e;
            } finally {
                if (started && muxer != null) {
                    try {
                        muxer.stop();
                    } catch (Throwable stopError) {
                        Log.w("CommonUtils", "MediaMuxer.stop failed", stopError);
                    }
                }
                if (muxer != null) {
                    try {
                        muxer.release();
                    } catch (Throwable releaseError) {
                        Log.w("CommonUtils", "MediaMuxer.release failed", releaseError);
                    }
                }
            }
        }
    }

    /** mergeAudioFiles outside a coroutine: the merge runs to the end without cancellation checks. */
    public static final Unit concatAudioFiles(List files, File output) throws IOException {
        return mergeAudioFiles(files, output, EmptyCoroutineContext.INSTANCE);
    }

    /**
     * Tries three formats in order and converts the first two to the system zone's date. These are
     * an ISO instant with a Z, then an ISO date-time with an offset, then the first ten characters
     * as a plain ISO date. If all three fail, including for null input, since every failure is
     * caught, the result is null.
     */
    public static LocalDate parseLocalDate(String value) {
        ZoneId zone = ZoneId.systemDefault();
        try {
            return Instant.parse(value).atZone(zone).toLocalDate();
        } catch (Throwable e) {
            // not an instant, try the next format
        }
        try {
            return OffsetDateTime.parse(value).atZoneSameInstant(zone).toLocalDate();
        } catch (Throwable e) {
            // not an offset date-time, try the date prefix
        }
        try {
            return LocalDate.parse(value.substring(0, Math.min(10, value.length())));
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Picks the Russian plural form for count. For example, 21 gives "сообщение", 23 gives
     * "сообщения", and 12 or 25 gives "сообщений". Endings 11 to 14 always use the last form,
     * whatever the final digit.
     */
    public static final String getMessagesWord(int count) {
        int lastTwoDigits = count % 100;
        String word = "сообщений";
        if (11 > lastTwoDigits || lastTwoDigits >= 15) {
            int lastDigit = count % 10;
            if (lastDigit == 1) {
                word = "сообщение";
            } else if (2 <= lastDigit && lastDigit < 5) {
                word = "сообщения";
            }
        }
        return word;
    }

    /** Same as getMessagesWord. */
    public static final String pluralizeMessages(int count) {
        return getMessagesWord(count);
    }

    public static int roundToInt(float f) {
        // Rounds half away from zero: 2.5 gives 3, -2.5 gives -3, and 2.4 gives 2 through
        // truncation of 2.9.
        return (int) (f + (f < 0.0f ? -0.5f : 0.5f));
    }

    /**
     * Wraps both callbacks in one E5.a_2, hands it to source.a, and returns it so the caller keeps
     * a reference to it.
     */
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
    public static final E5.a_2 subscribe(F5.a_2 source, n4.l onError, n4.l onResult) {
        E5.a_2 observer = new E5.a_2(onError, onResult);
        source.a(observer);
        return observer;
    }

    public static void subscribeOnResult(F5.a_2 source, n4.l onResult) {
        // Supplies D5.l.h as the error callback, so only the result callback comes from the
        // caller.
        subscribe(source, D5.l.h, onResult);
    }

*/
    public static int sum(int[] values) {
        int total = 0;
        for (int value : values) {
            total += value;
        }
        return total;
    }

    public static int getActivityAnimationResource(Context context, int attribute) {
        // Reads one attribute from the platform Animation_Activity style and returns -1 when it
        // has no resource. The array is recycled before returning.
        TypedArray array = context.obtainStyledAttributes(android.R.style.Animation_Activity, new int[]{attribute});
        int resourceId = array.getResourceId(0, -1);
        array.recycle();
        return resourceId;
    }

    /**
     * The layout is two shorts (a magic number and a version), an int entry count, and then one
     * writeValue record per entry. The size limit is checked only after everything is written, so
     * an oversized result throws IllegalStateException. An IOException is logged and yields an
     * empty array.
     */
    public static byte[] toByteArray(Data data) {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            try (DataOutputStream output = new DataOutputStream(stream)) {
                // magic number and format version
                output.writeShort(-21521);
                output.writeShort(1);
                Map values = data.getKeyValueMap();
                output.writeInt(values.size());
                for (Object item : values.entrySet()) {
                    Map.Entry entry = (Map.Entry) item;
                    writeValue(output, (String) entry.getKey(), entry.getValue());
                }
                output.flush();
                if (output.size() > 10240) {
                    throw new IllegalStateException("Data cannot occupy more than 10240 bytes when serialized");
                }
                return stream.toByteArray();
            }
        } catch (IOException e) {
            Logger.get().error(Logger.tagWithPrefix("Data"), "Error in Data#toByteArray: ", e);
            return new byte[0];
        }
    }

    /**
     * Writes a type tag byte, then the payload, then the key last, so a reader must consume the
     * payload through readValue before reading the key. Tags run from 0 for null, through 1 to 7
     * for scalars and String, to 8 to 14 for boxed arrays.
     */
    public static final void writeValue(DataOutputStream stream, String key, Object value) throws IOException {
        if (value == null) {
            stream.writeByte(0);
        } else if (value instanceof Boolean) {
            stream.writeByte(1);
            stream.writeBoolean((Boolean) value);
        } else if (value instanceof Byte) {
            stream.writeByte(2);
            stream.writeByte(((Number) value).byteValue());
        } else if (value instanceof Integer) {
            stream.writeByte(3);
            stream.writeInt(((Number) value).intValue());
        } else if (value instanceof Long) {
            stream.writeByte(4);
            stream.writeLong(((Number) value).longValue());
        } else if (value instanceof Float) {
            stream.writeByte(5);
            stream.writeFloat(((Number) value).floatValue());
        } else if (value instanceof Double) {
            stream.writeByte(6);
            stream.writeDouble(((Number) value).doubleValue());
        } else if (value instanceof String) {
            stream.writeByte(7);
            stream.writeUTF((String) value);
        } else {
            // Arrays must match one of the listed boxed array classes exactly. An Object[] that
            // happens to hold Integers is rejected with IllegalArgumentException.
            if (!(value instanceof Object[])) {
                throw new IllegalArgumentException("Unsupported value type " + Reflection.getOrCreateKotlinClass(value.getClass()).getQualifiedName());
            }
            Object[] values = (Object[]) value;
            KClass arrayClass = Reflection.getOrCreateKotlinClass(values.getClass());
            int type;
            if (arrayClass.equals(Reflection.getOrCreateKotlinClass(Boolean[].class))) {
                type = 8;
            } else if (arrayClass.equals(Reflection.getOrCreateKotlinClass(Byte[].class))) {
                type = 9;
            } else if (arrayClass.equals(Reflection.getOrCreateKotlinClass(Integer[].class))) {
                type = 10;
            } else if (arrayClass.equals(Reflection.getOrCreateKotlinClass(Long[].class))) {
                type = 11;
            } else if (arrayClass.equals(Reflection.getOrCreateKotlinClass(Float[].class))) {
                type = 12;
            } else if (arrayClass.equals(Reflection.getOrCreateKotlinClass(Double[].class))) {
                type = 13;
            } else {
                if (!arrayClass.equals(Reflection.getOrCreateKotlinClass(String[].class))) {
                    throw new IllegalArgumentException("Unsupported value type " + Reflection.getOrCreateKotlinClass(values.getClass()).getSimpleName());
                }
                type = 14;
            }
            stream.writeByte(type);
            stream.writeInt(values.length);
            // Null or mistyped elements are written as false, 0, or 0.0. Only String arrays keep
            // nulls, through the marker string that readValue turns back into null.
            for (Object element : values) {
                if (type == 8) {
                    Boolean item = element instanceof Boolean ? (Boolean) element : null;
                    stream.writeBoolean(item != null ? item : false);
                } else if (type == 9) {
                    Byte item = element instanceof Byte ? (Byte) element : null;
                    stream.writeByte(item != null ? (int) item : 0);
                } else if (type == 10) {
                    Integer item = element instanceof Integer ? (Integer) element : null;
                    stream.writeInt(item != null ? item : 0);
                } else if (type == 11) {
                    Long item = element instanceof Long ? (Long) element : null;
                    stream.writeLong(item != null ? item : 0L);
                } else if (type == 12) {
                    Float item = element instanceof Float ? (Float) element : null;
                    stream.writeFloat(item != null ? item : 0.0f);
                } else if (type == 13) {
                    Double item = element instanceof Double ? (Double) element : null;
                    stream.writeDouble(item != null ? item : 0.0d);
                } else if (type == 14) {
                    String item = element instanceof String ? (String) element : null;
                    if (item == null) {
                        // marker written in place of null strings
                        item = "androidx.work.Data-95ed6082-b8e9-46e8-a73f-ff56f00f5d9d";
                    }
                    stream.writeUTF(item);
                }
            }
        }
        stream.writeUTF(key);
    }

    /**
     * Translates the known status codes to Russian labels; any other code is returned unchanged.
     */
    public static final String translateStatus(String status) {
        switch (status) {
            case "backlog":
                return "Входящие";
            case "planned":
                return "Запланировано";
            default:
                return status;
            case "in_progress":
                return "В работе";
            case "review":
                return "На проверке";
            case "done":
                return "Готово";
            case "cancelled":
                return "Отменено";
        }
    }

    /**
     * Always builds the descriptor with kind J4.c_2.p. Names for which w4.i_2.n0 is true are
     * rejected. So is any name equal, ignoring case, to a short name derived through L4.S_2.a from
     * a class key of the L4.S_2.a map, with or without a "kotlin." prefix.
     */
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
    public static final PrimitiveSerialDescriptor createSerialDescriptor(String serialName) {
        J4.c_2 primitiveKind = J4.c_2.p;
        if (w4.i_2.n0(serialName)) {
            throw new IllegalArgumentException("Blank serial names are prohibited");
        }
        Iterator iterator = ((Map) L4.S_2.a).keySet().iterator();
        while (iterator.hasNext()) {
            String className = ((o4.d_2) iterator.next()).c();
            Intrinsics.b(className);
            String shortName = L4.S_2.a(className);
            if (serialName.equalsIgnoreCase("kotlin." + shortName) || serialName.equalsIgnoreCase(shortName)) {
                throw new IllegalArgumentException(w4.j_2.Q("\n                The name of serial descriptor should uniquely identify associated serializer.\n                For serial name " + serialName + " there already exist " + L4.S_2.a(shortName) + "Serializer.\n                Please refer to SerialDescriptor documentation for additional information.\n            "));
            }
        }
        return new PrimitiveSerialDescriptor(serialName, primitiveKind);
    }

*/
    public static final void showErrorToast(MainActivity activity, Exception exception) {
        // A CancellationException is rethrown, not shown, so cancellation keeps propagating. Every
        // other exception becomes a toast with its message or a generic Russian fallback.
        if (exception instanceof CancellationException) {
            throw (CancellationException) exception;
        }
        String message = exception.getMessage();
        String text = message == null ? "Не удалось выполнить действие" : message;
        new ErrorToast(1, activity, text).show();
    }

    /** Same as showErrorToast. */
    public static final void showError(MainActivity activity, Exception exception) {
        showErrorToast(activity, exception);
    }

    /**
     * Applies the same name check as createSerialDescriptor and rejects kind J4.h_2.h. It runs
     * builderAction on a fresh J4.a_2 before constructing the descriptor, so the element count is
     * the size of classBuilder.b after the builder has run.
     */
    public static final SerialDescriptor buildSerialDescriptor(String serialName, SerialKind kind, SerialDescriptor[] typeParameters, Function1<ClassSerialDescriptorBuilder, Unit> builderAction) {
        if (StringsKt.isBlank(serialName)) {
            throw new IllegalArgumentException("Blank serial names are prohibited");
        }
        if (kind.equals(StructureKind.CLASS.INSTANCE)) {
            throw new IllegalArgumentException("For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead");
        }
        ClassSerialDescriptorBuilder classBuilder = new ClassSerialDescriptorBuilder(serialName);
        builderAction.invoke(classBuilder);
        return new SerialDescriptorImpl(serialName, kind, classBuilder.getElementNames$kotlinx_serialization_core().size(), ArraysKt.toList(typeParameters), classBuilder);
    }

    // Calls the release listeners that pooling containers registered on view and its descendants.
    public static final void releasePoolingContainers(View view) {
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
        // Walks the views produced from view through R.O_2, driven by the iterator that a.a_2.m
        // sets up.
        R.O_2 descendants = new R.O_2(view, null);
        v4.g_2 iterator = new v4.g_2();
        iterator.j = a.a_2.m(iterator, iterator, descendants);
        while (iterator.hasNext()) {
            View child = (View) iterator.next();
            // 2131231053: tag holding the pooling container listeners
            V.a_2 holder = (V.a_2) child.getTag(2131231053);
            // Every visited view ends up with a V.a_2 holder under this tag, created on first
            // visit.
            if (holder == null) {
                holder = new V.a_2();
                child.setTag(2131231053, holder);
            }
            ArrayList listeners = holder.a;
            int lastIndex = b4.j_2.Q(listeners);
            if (-1 < lastIndex) {
                listeners.get(lastIndex).getClass();
                throw new ClassCastException();
            }
        }
*/
        PoolingContainer.callPoolingContainerOnRelease(view);
    }

    /**
     * Computes C(n, r) by multiplying the factors above the larger of r and n-r, and dividing by
     * 1, 2, ... up to the smaller one as it goes. Each division is exact, because a product of k
     * consecutive integers is divisible by k!. Example: n=5, r=2 gives 5/1=5, then 5·4/2=10, so
     * the result is 10.
     */
    public static int binomial(int n, int r) {
        int maxDenominator;
        if (n - r > r) {
            maxDenominator = n - r;
        } else {
            maxDenominator = r;
            r = n - r;
        }
        int result = 1;
        int divisor = 1;
        while (n > maxDenominator) {
            result *= n;
            if (divisor <= r) {
                result /= divisor;
                divisor++;
            }
            n--;
        }
        // Finishes any divisions left when there were fewer multiplication steps than divisors.
        while (divisor <= r) {
            result /= divisor;
            divisor++;
        }
        return result;
    }

    /**
     * Picks the first available preview in this order: the body (when it is not blank), then a
     * voice note with its duration, then an album, then a single attachment, and finally the
     * generic "Сообщение".
     */
    public static final String getMessagePreview(Message message) {
        String body = message.body;
        if (!StringsKt.isBlank(body)) {
            return StringsKt.take(StringsKt.replace(body, '\n', ' ', false), 180);
        }
        VoiceMessage voiceMessage = message.voice;
        if (voiceMessage != null) {
            return "Голосовое сообщение · ".concat(MessageUtils.formatDuration(voiceMessage.durationMs));
        }
        List<Attachment> album = message.album;
        if (!album.isEmpty()) {
            // Albums of two or more show only a count, such as "3 вложений". A one-item album is
            // labelled as a photo or a video depending on its only attachment.
            if (album.size() > 1) {
                return album.size() + " вложений";
            }
            return ((Attachment) CollectionsKt.first(album)).isImage() ? "Фотография" : "Видео";
        }
        Attachment attachment = message.attachment;
        // A non-image attachment is shown by its name.
        return attachment == null ? "Сообщение" : attachment.isImage() ? "Фотография" : attachment.name;
    }

    /** Same as getMessagePreview. */
    public static final String describeMessage(Message message) {
        return getMessagePreview(message);
    }

    /**
     * Builds a multipart part whose only header is a Content-Disposition of the form form-data;
     * name=..., with "; filename=..." added only when fileName is non-null. The Content-Type and
     * Content-Length checks reject headers that body-related values must not duplicate.
     */
    public static MultipartBody.Part createFormPart(String name, String fileName, RequestBody body) {
        StringBuilder sb = new StringBuilder();
        sb.append("form-data; name=");
        MultipartBody.Part.Companion companion = MultipartBody.Part.Companion;
        MultipartBody.Companion.appendQuotedString$okhttp(sb, name);
        if (fileName != null) {
            sb.append("; filename=");
            MultipartBody.Companion.appendQuotedString$okhttp(sb, fileName);
        }
        String disposition = sb.toString();
        Headers.Builder headersBuilder = new Headers.Builder();
        headersBuilder.addUnsafeNonAscii("Content-Disposition", disposition);
        Headers headers = headersBuilder.build();
        if (headers.get("Content-Type") != null) {
            throw new IllegalArgumentException("Unexpected header: Content-Type");
        }
        if (headers.get("Content-Length") != null) {
            throw new IllegalArgumentException("Unexpected header: Content-Length");
        }
        return companion.create(headers, body);
    }

    public static final String getWeekStart() {
        // Returns the Monday of the current week in the system zone as an ISO yyyy-MM-dd string.
        // On a Monday it returns that same day.
        return LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).toString();
    }

    /** Same as getWeekStart. */
    public static final String getCurrentWeekStart() {
        return getWeekStart();
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        // Differences are taken in float and then widened, and the square root is computed in
        // double before narrowing back to float.
        double dx = x1 - x2;
        double dy = y1 - y2;
        return (float) Math.sqrt(dy * dy + dx * dx);
    }

    public static float pixelDistance(int x1, int y1, int x2, int y2) {
        // Integer differences are computed before being widened to double.
        double dx = x1 - x2;
        double dy = y1 - y2;
        return (float) Math.sqrt(dy * dy + dx * dx);
    }

    /**
     * Produces "[forward] ", then a JSON header, a newline, and the serialized message. The
     * message is serialized from a copy made by Message.copy with an empty string
     * argument.
     */
    public static final String buildForwardText(Message message, String author, boolean hideAuthor) throws JSONException {
        String serialized = MessageUtils.serialize(Message.copy(message, null, null, null, null, "", 5119));
        String authorId = message.author;
        MessageQuote forwardInfo = message.quote;
        // The forwarded message's own author is used instead only when forwardInfo.forwarded is
        // true. If w4.i_2.n0 is true for that author id, the sender's id is kept.
        if (forwardInfo != null) {
            if (!forwardInfo.forwarded) {
                forwardInfo = null;
            }
            if (forwardInfo != null) {
                String originalAuthorId = forwardInfo.author;
                if (StringsKt.isBlank(originalAuthorId)) {
                    originalAuthorId = authorId;
                }
                if (originalAuthorId != null) {
                    authorId = originalAuthorId;
                }
            }
        }
        // With hideAuthor set, author and name are emptied and hidden_author is true. The comment
        // is always empty.
        return "[forward] " + new JSONObject().put("id", message.id).put("author", hideAuthor ? "" : authorId).put("name", hideAuthor ? "" : author)
                .put("hidden_author", hideAuthor).put("comment", "") + "\n" + serialized;
    }

    /**
     * Reads only the payload for a tag written by writeValue, and leaves the key that follows for
     * the caller. Tag 0 yields null, and an unknown tag throws IllegalStateException. Array tags
     * read an int count and then that many elements.
     */
    public static final Serializable readValue(DataInputStream stream, byte type) throws IOException {
        Serializable value = null;
        if (type != 0) {
            if (type == 1) {
                value = stream.readBoolean();
            } else if (type == 2) {
                value = stream.readByte();
            } else if (type == 3) {
                value = stream.readInt();
            } else if (type == 4) {
                value = stream.readLong();
            } else if (type == 5) {
                value = stream.readFloat();
            } else if (type == 6) {
                value = stream.readDouble();
            } else if (type == 7) {
                value = stream.readUTF();
            } else if (type == 8) {
                int count = stream.readInt();
                Boolean[] values = new Boolean[count];
                value = values;
                for (int index = 0; index < count; index++) {
                    values[index] = stream.readBoolean();
                }
            } else if (type == 9) {
                int count = stream.readInt();
                Byte[] values = new Byte[count];
                value = values;
                for (int index = 0; index < count; index++) {
                    values[index] = stream.readByte();
                }
            } else if (type == 10) {
                int count = stream.readInt();
                Integer[] values = new Integer[count];
                value = values;
                for (int index = 0; index < count; index++) {
                    values[index] = stream.readInt();
                }
            } else if (type == 11) {
                int count = stream.readInt();
                Long[] values = new Long[count];
                value = values;
                for (int index = 0; index < count; index++) {
                    values[index] = stream.readLong();
                }
            } else if (type == 12) {
                int count = stream.readInt();
                Float[] values = new Float[count];
                value = values;
                for (int index = 0; index < count; index++) {
                    values[index] = stream.readFloat();
                }
            } else if (type == 13) {
                int count = stream.readInt();
                Double[] values = new Double[count];
                value = values;
                for (int index = 0; index < count; index++) {
                    values[index] = stream.readDouble();
                }
            } else {
                if (type != 14) {
                    throw new IllegalStateException("Unsupported type " + type);
                }
                int count = stream.readInt();
                String[] values = new String[count];
                for (int index = 0; index < count; index++) {
                    String item = stream.readUTF();
                    // Turns the marker that writeValue writes for null strings back into null.
                    // Arrays of other types have no such marker, so their nulls come back as zeros
                    // or false.
                    if ("androidx.work.Data-95ed6082-b8e9-46e8-a73f-ff56f00f5d9d".equals(item)) {
                        item = null;
                    }
                    values[index] = item;
                }
                value = values;
            }
        }
        return value;
    }

    /**
     * The id and generation of a work spec, as WorkManager keys its work.
     */
    public static final WorkGenerationalId toGenerationalId(WorkSpec workSpec) {
        String id = workSpec.id;
        int generation = workSpec.getGeneration();
        return new WorkGenerationalId(id, generation);
    }

    /**
     * Looks up the plain name first, then the name wrapped in backticks. If both are missing, it
     * throws IllegalArgumentException listing the cursor's column names, or "unknown" when listing
     * them fails.
     */
    public static final int getColumnIndexOrThrow(Cursor cursor, String name) {
        int columnIndex = cursor.getColumnIndex(name);
        if (columnIndex < 0) {
            columnIndex = cursor.getColumnIndex("`" + name + "`");
            if (columnIndex < 0) {
                columnIndex = -1;
            }
        }
        if (columnIndex >= 0) {
            return columnIndex;
        }
        String availableColumns;
        try {
            String[] columnNames = cursor.getColumnNames();
            StringBuilder builder = new StringBuilder();
            builder.append((CharSequence) "");
            int count = 0;
            // Separators go only between names, so one column yields no comma.
            for (String columnName : columnNames) {
                if (++count > 1) {
                    builder.append((CharSequence) ", ");
                }
                builder.append((CharSequence) columnName);
            }
            builder.append((CharSequence) "");
            availableColumns = builder.toString();
        } catch (Exception e) {
            Log.d("RoomCursorUtil", "Cannot collect column names for debug purposes", e);
            availableColumns = "unknown";
        }
        throw new IllegalArgumentException("column '" + name + "' does not exist. Available columns: " + availableColumns);
    }

    /**
     * Uses reflection, so any failure, such as the class or method not existing, yields an empty
     * set. A null result, or any element that is not int[], also yields an empty set, never a
     * partial one.
     */
    public static Set getEmojiConsistencySet() {
        try {
            Object result = Class.forName("android.text.EmojiConsistency").getMethod("getEmojiConsistencySet", (Class<?>[]) null)
                    .invoke(null, (Object[]) null);
            if (result == null) {
                return Collections.emptySet();
            }
            Set set = (Set) result;
            Iterator iterator = set.iterator();
            while (iterator.hasNext()) {
                if (!(iterator.next() instanceof int[])) {
                    return Collections.emptySet();
                }
            }
            return set;
        } catch (Throwable e) {
            return Collections.emptySet();
        }
    }

    /**
     * CallbackToFutureAdapter.getFuture (resolver.c is attachCompleter; future.h.k fails the future).
     * Links the completer and the future to each other before resolver.c runs, so the completer
     * already references the future when the resolver receives it. The completer's tag defaults to
     * the resolver's class and is replaced by a non-null value from resolver.c. An exception from
     * the resolver goes to future.h.k and is not thrown.
     */
    public static ListenableFuture getFuture(CallbackToFutureAdapter.Resolver resolver) {
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
        x.i_2 completer = new x.i_2();
        completer.c = new x.n_2();
        x.l future = new x.l(completer);
        completer.b = future;
        completer.a = resolver.getClass();
        try {
            Object tag = resolver.c(completer);
            if (tag != null) {
                completer.a = tag;
            }
        } catch (Exception e) {
            future.h.k(e);
        }
        return future;
*/
        return CallbackToFutureAdapter.getFuture(resolver);
    }

    /**
     * These abstract members have no implementation in this class, and none of the static code
     * calls them.
     */
    public abstract int getEdge();

    public abstract void reset();

    public abstract boolean isActive();

    public abstract boolean isPastThreshold(float value);

    public abstract boolean canHandle(View view);

    public abstract boolean isSignificant(float first, float second);

    public abstract void setEnabled(boolean enabled);

    public abstract void setVisible(boolean visible);

    public abstract boolean shouldHide(View view, float value);

    public abstract void setMargin(ViewGroup.MarginLayoutParams params, int margin);

    public abstract void updateMargins(ViewGroup.MarginLayoutParams params, int margin, int offset);

    public abstract int getMargin(ViewGroup.MarginLayoutParams params);

    public abstract float getFraction(int position);

    public abstract List transform(String key, List values);

    public abstract int getInnerMargin(ViewGroup.MarginLayoutParams params);

    public abstract int getStartOffset();

    public abstract int getEndOffset();

    public abstract int getMinPosition();

    public abstract int getMaxPosition();

    public abstract int getViewEdge(View view);

    public abstract int getParentEdge(CoordinatorLayout parent);
}
