/*
 * Groups unrelated helpers behind one class: builders for forum threads, mail replies and posts
 * from server JSON, a JSON encoder, a sorted-line byte search, an input-editing span remover, card
 * padding updates, a lazy singleton getter, enum mappings and profile-installer logging. Most
 * members are static and share no state. The instance field variant is stored but no method
 * reads it. The JSON parsers read every key with opt* calls, so absent
 * keys become 0, false or an empty string instead of throwing.
 */
package app.forum;

import app.call.PowerLockHelper;
import app.helpdesk.ApiClient;
import app.helpdesk.Attachment;
import app.helpdesk.Chat;
import app.helpdesk.MailReplyContext;
import app.ui2.KnowledgeDetail;
import chat.util.MessageUtils;

import io.livekit.android.room.track.Track;

import livekit.LivekitModels;

import androidx.emoji2.text.EmojiSpan;
import android.view.inputmethod.InputConnection;

import androidx.profileinstaller.ProfileInstaller;
import com.google.android.datatransport.Priority;
import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.time.WallTimeClock;

import okio.Buffer;
import okio.Path;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import okhttp3.internal.Util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Selection;
import android.util.Log;

import java.io.File;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;


import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances serve as callbacks for the two implemented interfaces; the variant chosen at
 * construction is only stored.
 */
public class ForumParsers implements ProfileInstaller.DiagnosticsCallback, Factory {

    /**
     * Fixed at construction.
     */
    public final int variant;

    public ForumParsers(int variant) {
        this.variant = variant;
    }

    /**
     * All four arguments are ignored; this constructor only pins variant to 24.
     */
    public ForumParsers(Object rStack, Object adapterStore, Object completionStore, Object inFlightStore) {
        this.variant = 24;
    }

    /**
     * Produces an object with keys name, data and time; every entry of signpost.b must have String
     * keys and values, or the casts throw ClassCastException.
     */
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
    public static String toJson(x5.b_2 signpost) throws JSONException {
        o4.h_2.e(signpost, "model");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name", signpost.a);
        JSONObject dataObject = new JSONObject();
        // Entries are copied one by one into a nested object, so an empty map yields "data":{}
        // rather than omitting the key.
        for (Object item : signpost.b.entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            dataObject.put((String) entry.getKey(), (String) entry.getValue());
        }

        jsonObject.put("data", dataObject);
        jsonObject.put("time", signpost.c);

        String json = jsonObject.toString(0);
        o4.h_2.d(json, "jsonObject.toString(0)");
        return json;
    }

*/
    /**
     * Translates a numeric result code into its name and logs it under the ProfileInstaller tag;
     * codes without a case, such as 9, keep the initial value.
     */
    @Override
    public void onResultReceived(int code, Object data) {
        String profileSource = "";
        switch (code) {
            case 1:
                profileSource = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                profileSource = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                profileSource = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                profileSource = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                profileSource = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                profileSource = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                profileSource = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                profileSource = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                profileSource = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                profileSource = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
        }

        // Only codes 6, 7 and 8 log at error level, and for them data is cast to Throwable, so
        // callers must pass a Throwable (or null) with those codes.
        if (code == 6 || code == 7 || code == 8) {
            Log.e("ProfileInstaller", profileSource, (Throwable) data);
        } else {
            Log.d("ProfileInstaller", profileSource);
        }
    }

    @Override
    public void onDiagnosticReceived(int code, Object data) {
        String diagnostic = "";
        switch (code) {
            case ProfileInstaller.DIAGNOSTIC_CURRENT_PROFILE_EXISTS:
                diagnostic = "DIAGNOSTIC_CURRENT_PROFILE_EXISTS";
                break;
            case ProfileInstaller.DIAGNOSTIC_CURRENT_PROFILE_DOES_NOT_EXIST:
                diagnostic = "DIAGNOSTIC_CURRENT_PROFILE_DOES_NOT_EXIST";
                break;
            case ProfileInstaller.DIAGNOSTIC_REF_PROFILE_EXISTS:
                diagnostic = "DIAGNOSTIC_REF_PROFILE_EXISTS";
                break;
            case ProfileInstaller.DIAGNOSTIC_REF_PROFILE_DOES_NOT_EXIST:
                diagnostic = "DIAGNOSTIC_REF_PROFILE_DOES_NOT_EXIST";
                break;
            case ProfileInstaller.DIAGNOSTIC_PROFILE_IS_COMPRESSED:
                diagnostic = "DIAGNOSTIC_PROFILE_IS_COMPRESSED";
                break;
        }
        Log.d("ProfileInstaller", diagnostic);
    }

    /**
     * Decodes an Integer into an enum constant, never returning null; a non-Integer argument fails
     * with ClassCastException.
     */
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
    @Override
    public Object d(Object code) {
        switch (variant) {
            // Only 0 and 1 are known here: 0 gives CLOUD_AGENT, 1 gives FORWARDED, and anything
            // else such as 5 falls through to UNRECOGNIZED.
            case 6: {
                int intValue = (Integer) code;
                t3_2 kind;
                if (intValue != 0) {
                    if (intValue != 1) {
                        kind = null;
                    } else {
                        kind = t3_2.FORWARDED;
                    }
                } else {
                    kind = t3_2.CLOUD_AGENT;
                }
                return kind == null ? t3_2.UNRECOGNIZED : kind;
            }
            default: {
                // T2_2.b does the lookup; a null answer is replaced by UNRECOGNIZED so callers
                // always get a constant.
                T2_2 value = T2_2.b((Integer) code);
                return value == null ? T2_2.UNRECOGNIZED : value;
            }
        }
    }

*/
    /**
     * Writes the path text into a fresh j_2 buffer and lets f5.c_2.d build the z_2 from it,
     * passing normalize through unchanged.
     */
    public static Path openString(String path, boolean normalize) {
        Intrinsics.checkNotNullParameter(path, "<this>");
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
        m separators = f5.c_2.a;
        j_2 buffer = new j_2();
        buffer.f0(path);
        return f5.c_2.d(buffer, normalize);
*/
        Buffer buffer = new Buffer();
        buffer.writeUtf8(path);
        return Path.get(buffer.readUtf8(), normalize);
    }

    /**
     * Always passes normalize as false, so the File's toString form is used as it stands.
     */
    public static Path openFile(File file) {
        String directorySeparator = Path.DIRECTORY_SEPARATOR;
        String filePath = file.toString();
        Intrinsics.checkNotNullExpressionValue(filePath, "toString(...)");
        return openString(filePath, false);
    }

    public Signature[] getSignatures(PackageManager packageManager, String packageName) throws PackageManager.NameNotFoundException {
        // 64 is the value of PackageManager.GET_SIGNATURES, which makes the returned PackageInfo
        // carry its signatures array; an unknown package throws NameNotFoundException.
        return packageManager.getPackageInfo(packageName, 64).signatures;
    }

    /**
     * Deletes text around a collapsed cursor only when y_2 spans lie in the requested range,
     * widening the deletion to cover those spans fully; returns true only when something was
     * deleted.
     */
    public static boolean deleteSpansAroundCursor(InputConnection inputConnection, Editable editable, int beforeLength, int afterLength, boolean inCodePoints) {
        if (editable == null || beforeLength < 0 || afterLength < 0) {
            return false;
        }
        int selectionStart = Selection.getSelectionStart(editable);
        int selectionEnd = Selection.getSelectionEnd(editable);
        // A selection (start different from end) or a missing cursor leaves the text untouched.
        if (selectionStart == -1 || selectionEnd == -1 || selectionStart != selectionEnd) {
            return false;
        }

        int start;
        int end;
        if (inCodePoints) {
            // Walk back over whole code points; an unpaired surrogate makes the range invalid.
            int max = Math.max(beforeLength, 0);
            int length4 = editable.length();
            start = -1;
            if (selectionStart >= 0 && length4 >= selectionStart) {
                boolean pendingLowSurrogate = false;
                int position = selectionStart;
                while (true) {
                    if (max == 0) {
                        start = position;
                        break;
                    }
                    position--;
                    if (position < 0) {
                        // Reaching the start of the text counts as success unless half a surrogate
                        // pair is still open, in which case start stays -1.
                        if (!pendingLowSurrogate) {
                            start = 0;
                        }
                        break;
                    }
                    char charAt = editable.charAt(position);
                    if (pendingLowSurrogate) {
                        if (!Character.isHighSurrogate(charAt)) {
                            break;
                        }
                        max--;
                        pendingLowSurrogate = false;
                    } else if (!Character.isSurrogate(charAt)) {
                        max--;
                    } else if (Character.isHighSurrogate(charAt)) {
                        break;
                    } else {
                        pendingLowSurrogate = true;
                    }
                }
            }

            // Walk forward over whole code points in the same way.
            int max2 = Math.max(afterLength, 0);
            int length5 = editable.length();
            end = -1;
            if (selectionEnd >= 0 && length5 >= selectionEnd) {
                boolean pendingHighSurrogate = false;
                int position = selectionEnd;
                while (true) {
                    if (max2 == 0) {
                        end = position;
                        break;
                    }
                    // Running past the end clamps end to the text length, unless a high surrogate
                    // is still waiting for its low half.
                    if (position >= length5) {
                        if (!pendingHighSurrogate) {
                            end = length5;
                        }
                        break;
                    }
                    char charAt2 = editable.charAt(position);
                    if (pendingHighSurrogate) {
                        if (!Character.isLowSurrogate(charAt2)) {
                            break;
                        }
                        max2--;
                        position++;
                        pendingHighSurrogate = false;
                    } else if (!Character.isSurrogate(charAt2)) {
                        max2--;
                        position++;
                    } else if (Character.isLowSurrogate(charAt2)) {
                        break;
                    } else {
                        position++;
                        pendingHighSurrogate = true;
                    }
                }
            }

            // Either walk hitting a broken pair aborts the whole operation with no edit.
            if (start == -1 || end == -1) {
                return false;
            }
        } else {
            // In char units the range is simply clamped: cursor 3, beforeLength 10 gives start 0.
            start = Math.max(selectionStart - beforeLength, 0);
            end = Math.min(selectionEnd + afterLength, editable.length());
        }

        EmojiSpan[] spans = editable.getSpans(start, end, EmojiSpan.class);
        if (spans != null && spans.length > 0) {
            for (EmojiSpan span : spans) {
                int spanStart = editable.getSpanStart(span);
                int spanEnd = editable.getSpanEnd(span);
                // Any span that merely overlaps the range pulls start and end outward to its own
                // bounds, so spans are never left half-deleted.
                start = Math.min(spanStart, start);
                end = Math.max(spanEnd, end);
            }

            int max3 = Math.max(start, 0);
            int min2 = Math.min(end, editable.length());
            // Wrapping the delete in a batch edit makes the input connection see a single change.
            inputConnection.beginBatchEdit();
            editable.delete(max3, min2);
            inputConnection.endBatchEdit();
            return true;
        }

        return false;
    }

    /**
     * Builds a q1.a_2 from a fresh w1.g_2 and a map holding one q1.b_2 per h1.d_2 priority:
     * DEFAULT with 30000 and 86400000, HIGHEST with 1000 and 86400000, and VERY_LOW with 86400000
     * twice plus the DEVICE_IDLE flag.
     */
    @Override
    public Object get() {
        WallTimeClock targetConfig = new WallTimeClock();

        HashMap<Priority, SchedulerConfig.ConfigValue> backends = new HashMap<Priority, SchedulerConfig.ConfigValue>();

        Priority key = Priority.DEFAULT;
        Set flags = Collections.emptySet();
        if (flags == null) {
            throw new NullPointerException("Null flags");
        } else {
            backends.put(key, SchedulerConfig.ConfigValue.builder().setDelta(30000L).setMaxAllowedDelay(86400000L).setFlags(flags).build());
            key = Priority.HIGHEST;
            flags = Collections.emptySet();
            if (flags == null) {
                throw new NullPointerException("Null flags");
            } else {
                backends.put(key, SchedulerConfig.ConfigValue.builder().setDelta(1000L).setMaxAllowedDelay(86400000L).setFlags(flags).build());
                key = Priority.VERY_LOW;
                if ((Set) Collections.emptySet() == null) {
                    throw new NullPointerException("Null flags");
                } else {
                    SchedulerConfig.Flag[] idleFlags = {SchedulerConfig.Flag.DEVICE_IDLE};
                    flags = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(idleFlags)));
                    if (flags == null) {
                        throw new NullPointerException("Null flags");
                    } else {
                        backends.put(key, SchedulerConfig.ConfigValue.builder().setDelta(86400000L).setMaxAllowedDelay(86400000L).setFlags(flags).build());
                        // The map must cover every h1.d_2 value; adding a constant to that enum
                        // without a matching put here makes this throw IllegalStateException.
                        if (backends.keySet().size() < Priority.values().length) {
                            throw new IllegalStateException("Not all priorities have been configured");
                        } else {
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
                            new HashMap<>();
                            return new q1.a_2(targetConfig, backends);
*/
                            SchedulerConfig.Builder builder = SchedulerConfig.builder().setClock(targetConfig);
                            for (Map.Entry<Priority, SchedulerConfig.ConfigValue> entry : backends.entrySet()) {
                                builder.addConfig(entry.getKey(), entry.getValue());
                            }
                            return builder.build();
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps by ordinal, so reordering f4_2 changes the result: ordinals 0 and 1 give AUDIO and
     * VIDEO, 2 and 3 give UNRECOGNIZED, and any later ordinal throws A1.b_2.
     */
    public static Track.Kind toMediaType(LivekitModels.TrackType type) {
        int variantId = type.ordinal();
        return switch (variantId) {
            case 0 -> Track.Kind.AUDIO;
            case 1 -> Track.Kind.VIDEO;
            case 2, 3 -> Track.Kind.UNRECOGNIZED;
            default -> throw new NoWhenBranchMatchedException();
        };
    }

    /**
     * Pushes the new value and the card's current padding flags into the drawable, then recomputes
     * the wrapper padding from them.
     */
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
    public void updateCardPadding(PowerLockHelper cardViewWrapper, float value) {
        u.b_2 roundRectDrawableWithShadow = (u.b_2) ((Drawable) cardViewWrapper.h);
        u.a_2 cardView = (u.a_2) cardViewWrapper.i;
        boolean useCompatPadding = cardView.getUseCompatPadding();
        boolean preventCornerOverlap = cardView.getPreventCornerOverlap();
        // The drawable is only rebuilt and invalidated when at least one of the three values
        // actually changed, which avoids needless redraws.
        if (value != roundRectDrawableWithShadow.e || roundRectDrawableWithShadow.f != useCompatPadding || roundRectDrawableWithShadow.g != preventCornerOverlap) {
            roundRectDrawableWithShadow.e = value;
            roundRectDrawableWithShadow.f = useCompatPadding;
            roundRectDrawableWithShadow.g = preventCornerOverlap;
            roundRectDrawableWithShadow.b(null);
            roundRectDrawableWithShadow.invalidateSelf();
        }

        // Without compat padding the wrapper gets zero padding on all four sides.
        if (!cardView.getUseCompatPadding()) {
            cardViewWrapper.t(0, 0, 0, 0);
        } else {
            u.b_2 roundRectDrawableWithShadow2 = (u.b_2) ((Drawable) cardViewWrapper.h);
            float maxRadius = u.c_2.a(roundRectDrawableWithShadow2.e, roundRectDrawableWithShadow2.a, cardView.getPreventCornerOverlap());
            float minRadius = u.c_2.b(roundRectDrawableWithShadow2.e, roundRectDrawableWithShadow2.a, cardView.getPreventCornerOverlap());
            // Rounding up keeps fractional results from shrinking the padding: a result of 5.2
            // becomes 6 pixels.
            int paddingX = (int) Math.ceil(maxRadius);
            int paddingY = (int) Math.ceil(minRadius);
            cardViewWrapper.t(paddingX, paddingY, paddingX, paddingY);
        }
    }

*/
    /**
     * Lazily creates the shared y5.i_2 stored in its static field d, built from the application
     * context so no shorter-lived context is retained.
     */
/* (left out, continued)
    public y5.i_2 getInstance(Context ctx) {
        o4.h_2.e(ctx, "context");
        // The lock is this object, so it only serialises callers that share the same ForumParsers
        // instance.
        synchronized (this) {
            y5.i_2 instance = y5.i_2.d;
            if (instance == null) {
                Context appContext = ctx.getApplicationContext();
                o4.h_2.d(appContext, "context.applicationContext");
                instance = new y5.i_2(appContext);
                y5.i_2.d = instance;
            }
            return instance;
        }
    }

*/
    // Binary search over newline-separated sorted entries for the joined labels.
    public static final String searchSortedLines(byte[] bytes, byte[][] labels, int labelIndex) {
        int high = bytes.length;
        int low = 0;
        while (low < high) {
            int mid;
            // From the midpoint, step back to the previous newline, or to -1 for the first line,
            // to find where the current line starts.
            for (mid = (low + high) / 2; mid > -1 && bytes[mid] != 10; mid--) {
            }
            int lineStart = mid + 1;
            int offset = 1;
            int lineEnd;
            while (true) {
                // Offset starts at 1, so each line is assumed to hold at least one byte before its
                // newline.
                lineEnd = lineStart + offset;
                if (bytes[lineEnd] == 10) {
                    break;
                }
                offset++;
            }
            int lineLength = lineEnd - lineStart;
            int currentLabel = labelIndex;
            boolean expectDot = false;
            int labelByte = 0;
            int lineByte = 0;
            int compareResult;
            while (true) {
                int labelValue;
                if (expectDot) {
                    // Labels are compared as if joined with '.'.
                    labelValue = 46;
                    expectDot = false;
                } else {
                    byte value = labels[currentLabel][labelByte];
                    byte[] unusedEmpty = Util.EMPTY_BYTE_ARRAY;
                    // Both sides are masked with 0xff so bytes compare as unsigned values,
                    // matching the byte order of the sorted data.
                    labelValue = value & 0xff;
                }
                byte lineValue = bytes[lineStart + lineByte];
                byte[] unusedEmpty2 = Util.EMPTY_BYTE_ARRAY;
                compareResult = labelValue - (lineValue & 0xff);
                if (compareResult != 0) {
                    break;
                }
                lineByte++;
                labelByte++;
                // The loop stops at the first differing byte, at the end of the line, or when the
                // last label is used up.
                if (lineByte == lineLength) {
                    break;
                }
                if (labels[currentLabel].length != labelByte) {
                    continue;
                }
                if (currentLabel == labels.length - 1) {
                    break;
                }
                currentLabel++;
                expectDot = true;
                // labelByte is set to -1 because the next pass consumes the dot and then
                // increments it to 0 for the new label's first byte.
                labelByte = -1;
            }

            // A negative result means the labels sort before this line, so the search moves to the
            // lower half via high = mid.
            if (compareResult >= 0) {
                if (compareResult > 0) {
                    low = lineEnd + 1;
                    continue;
                }
                // On an equal prefix the lengths left decide: for labels co and uk against line
                // "co", the line ends first with 2 label bytes left, so the search moves past this
                // line.
                int lineRemaining = lineLength - lineByte;
                int labelRemaining = labels[currentLabel].length - labelByte;
                int labelCount = labels.length;
                for (int next = currentLabel + 1; next < labelCount; next++) {
                    labelRemaining += labels[next].length;
                }

                if (labelRemaining >= lineRemaining) {
                    if (labelRemaining <= lineRemaining) {
                        Charset charset = StandardCharsets.UTF_8;
                        Intrinsics.checkNotNullExpressionValue(charset, "UTF_8");
                        // Equal remaining lengths mean an exact match, so this line is returned.
                        return new String(bytes, lineStart, lineLength, charset);
                    }
                    low = lineEnd + 1;
                    continue;
                }
            }
            high = mid;
        }

        return null;
    }

    /**
     * Builds a Chat from a thread object; title, type, lastMessage and the other keys are passed
     * positionally in the constructor's order.
     */
    public static Chat parseThread(JSONObject jsonObject) {
        Intrinsics.checkNotNullParameter(jsonObject, "j");
        int threadId = jsonObject.optInt("id");
        String uid = jsonObject.optString("title");
        Intrinsics.checkNotNullExpressionValue(uid, "optString(...)");
        String channel = jsonObject.optString("type");
        Intrinsics.checkNotNullExpressionValue(channel, "optString(...)");
        String deviceId = jsonObject.optString("lastMessage");
        Intrinsics.checkNotNullExpressionValue(deviceId, "optString(...)");
        int localTimestamp = jsonObject.optInt("unreadCount");
        String expirationTime = jsonObject.optString("updatedAt");
        Intrinsics.checkNotNullExpressionValue(expirationTime, "optString(...)");
        String subscription = jsonObject.optString("peer");
        Intrinsics.checkNotNullExpressionValue(subscription, "optString(...)");
        String runnable = jsonObject.optString("avatarUrl");
        Intrinsics.checkNotNullExpressionValue(runnable, "optString(...)");
        boolean pinned = jsonObject.optBoolean("pinned");
        boolean serial = jsonObject.optBoolean("muted");
        boolean thread = jsonObject.optBoolean("archived");
        String providerUrl = jsonObject.optString("lastAuthor");
        Intrinsics.checkNotNullExpressionValue(providerUrl, "optString(...)");
        String lastStatus = jsonObject.optString("lastStatus");
        Intrinsics.checkNotNullExpressionValue(lastStatus, "optString(...)");
        // Only the username string of each participant object is kept; a missing participants
        // array is handed to MessageUtils as null.
        Iterable params = MessageUtils.jsonObjectsFromArray(jsonObject.optJSONArray("participants"));
        ArrayList participants = new ArrayList(CollectionsKt.collectionSizeOrDefault(params, 10));
        for (JSONObject participant : (Iterable<JSONObject>) params) {
            participants.add(participant.optString("username"));
        }

        return new Chat(threadId, uid, channel, deviceId, localTimestamp, expirationTime, subscription, runnable, pinned, serial, thread, providerUrl, lastStatus, participants);
    }

    /**
     * Reads from, to, subject, canSend and body into a MailReplyContext; missing strings become
     * empty and a missing canSend becomes false.
     */
    public static MailReplyContext parseMessage(JSONObject jsonObject) {
        Intrinsics.checkNotNullParameter(jsonObject, "j");
        String uid = jsonObject.optString("from");
        Intrinsics.checkNotNullExpressionValue(uid, "optString(...)");
        String channel = jsonObject.optString("to");
        Intrinsics.checkNotNullExpressionValue(channel, "optString(...)");
        String deviceId = jsonObject.optString("subject");
        Intrinsics.checkNotNullExpressionValue(deviceId, "optString(...)");
        boolean localTimestamp = jsonObject.optBoolean("canSend");
        String expirationTime = jsonObject.optString("body");
        Intrinsics.checkNotNullExpressionValue(expirationTime, "optString(...)");
        return new MailReplyContext(uid, channel, deviceId, localTimestamp, expirationTime);
    }

    /**
     * Builds a KnowledgeDetail and its Attachment list; apiClient may be null, in which case no
     * URL is resolved.
     */
    public static KnowledgeDetail parsePost(JSONObject jsonObject, ApiClient apiClient) {
        int postId = jsonObject.optInt("id");
        String title = jsonObject.optString("title");
        Intrinsics.checkNotNullExpressionValue(title, "optString(...)");
        String body = jsonObject.optString("body");
        Intrinsics.checkNotNullExpressionValue(body, "optString(...)");
        String author = jsonObject.optString("author");
        Intrinsics.checkNotNullExpressionValue(author, "optString(...)");
        String updatedAt = jsonObject.optString("updatedAt");
        // When w4.i_2.n0 is true for updatedAt, the createdAt value is used instead.
        String deviceId = StringsKt.isBlank(updatedAt) ? jsonObject.optString("createdAt") : updatedAt;
        Intrinsics.checkNotNullExpressionValue(deviceId, "ifBlank(...)");
        int uid = jsonObject.optInt("categoryId");
        String channel = jsonObject.optString("categoryName");
        Intrinsics.checkNotNullExpressionValue(channel, "optString(...)");
        int expirationTime = jsonObject.optInt("views");
        int subscription = jsonObject.optInt("likes");
        int runnable = jsonObject.optInt("dislikes");
        int userRating = jsonObject.optInt("userRating");
        boolean canEdit = jsonObject.optBoolean("canEdit");
        boolean serial = jsonObject.optBoolean("canDelete");
        String visibility = jsonObject.optString("visibility");
        Intrinsics.checkNotNullExpressionValue(visibility, "optString(...)");
        boolean adminOnly = jsonObject.optBoolean("adminOnly");
        String targetRoleKey = jsonObject.optString("targetRoleKey");
        Intrinsics.checkNotNullExpressionValue(targetRoleKey, "optString(...)");
        Iterable attachments = MessageUtils.jsonObjectsFromArray(jsonObject.optJSONArray("media"));
        ArrayList mediaList = new ArrayList(CollectionsKt.collectionSizeOrDefault(attachments, 10));
        for (JSONObject attachment : (Iterable<JSONObject>) attachments) {
            int optInt = attachment.optInt("id");
            String attachmentName = attachment.optString("name");
            Intrinsics.checkNotNullExpressionValue(attachmentName, "optString(...)");
            String mimeType = attachment.optString("mimeType");
            Intrinsics.checkNotNullExpressionValue(mimeType, "optString(...)");
            String attachmentUrl = attachment.optString("url");
            Intrinsics.checkNotNullExpressionValue(attachmentUrl, "optString(...)");
            // createdAt is read from the post object, so every attachment shares the post's
            // timestamp, and each also takes the post's author.
            String createdAt = jsonObject.optString("createdAt");
            Intrinsics.checkNotNullExpressionValue(createdAt, "optString(...)");
            // Set for https media when no client is given or resolving the URL fails.
            boolean unresolvedRemote = false;
            if (StringsKt.startsWith(attachmentUrl, "https://", false)) {
                if (apiClient != null) {
                    Object result;
                    try {
                        String requestUrl = attachment.optString("url");
                        Intrinsics.checkNotNullExpressionValue(requestUrl, "optString(...)");
                        result = apiClient.resolveUrl(requestUrl);
                    } catch (Throwable e) {
                        // Any throwable from resolveUrl is wrapped by H5.a_2.i instead of
                        // escaping, so one bad URL never stops the rest of the post from being
                        // parsed.
                        result = ResultKt.createFailure(e);
                    }

                    unresolvedRemote = result instanceof Result.Failure;
                } else {
                    unresolvedRemote = true;
                }
            }

            // The attachment is built with fixed defaults for the remaining fields and the
            // constant 3968 as its final argument.
            mediaList.add(new Attachment(optInt, attachmentName, mimeType, attachmentUrl, author, createdAt, false, null, 0, 0, 0L, 0L, unresolvedRemote, 3968));
        }

        // The media list keeps the order of the source array.
        return new KnowledgeDetail(postId, title, body, author, deviceId, uid, channel, expirationTime, subscription, runnable, userRating, canEdit, serial, visibility, adminOnly, targetRoleKey, mediaList);
    }
}
