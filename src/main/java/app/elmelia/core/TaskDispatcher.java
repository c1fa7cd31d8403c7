/*
 * Bundles many small actions behind one Function0 so that a single class can serve as a callback.
 * Each instance stores an integer kind and a payload, and invoke() uses the kind to pick the
 * private method to run and the type to cast the payload to. The actions include scheduling work
 * in the WorkManager database, cancelling system jobs, and a two-pass bitmap decode that applies
 * sampling, density scaling and EXIF orientation. Others are small UI steps such as dismissing
 * dialogs, detaching views, building a reaction grid and sorting messages by timestamp. Instances
 * hold no other state, and the kind must match the payload or the cast in invoke() fails with a
 * ClassCastException.
 */
package app.elmelia.core;

import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorSpace;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkContinuationImpl;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.Schedulers;
import androidx.work.impl.background.systemjob.SystemJobScheduler;
import androidx.work.impl.model.WorkSpecDao;
import androidx.work.impl.utils.EnqueueRunnable;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.exifinterface.media.ExifInterface;

import app.account.AuthFlowController;
import app.ui.util.AppUtils;
import app.call.PowerLockHelper;
import app.call.ReactionsHost;
import app.call2.CallController;
import app.helpdesk.Message;
import app.mail.DialogActionHandler;
import app.mail.UpdateChecker;
import ru.rustore.sdk.appupdate.manager.RuStoreAppUpdateManager;
import ru.rustore.sdk.appupdate.manager.factory.RuStoreAppUpdateManagerFactory;
import kotlin.ResultKt;
import kotlin.NoWhenBranchMatchedException;
import app.serial.ViewFactory;
import app.ui.util.AppViewUtils;
import app.ui2.ComposerContextView;
import app.ui2.DialogBuilder;
import app.ui2.DialogDismissRunnable;
import app.ui2.EmojiPickerView;
import app.ui2.FilterListView;
import app.ui2.ForwardChatPicker;
import app.ui2.NewTopicScreen;
import app.ui2.OutsideTouchLayout;
import app.ui2.PhotoViewerPage;
import app.ui2.ProfileData;
import app.ui2.QrLoginPanel;
import app.ui2.StyledDialog;
import app.ui2.VoicePlayerView;
import chat.util.MessageUtils;
import mail.MailMessageScreen;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import androidx.appcompat.widget.AppCompatTextView;
import android.graphics.Paint;
import java.io.InputStream;
import java.util.Comparator;
import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

import ru.elmelia.nativeapp.MainActivity;
import ru.elmelia.nativeapp.ui.DeviceQrScanner;

import kotlin.Pair;
import kotlin.Result;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import okio.BufferedSource;
import okio.Okio;
import coil.decode.DecodeResult;
import coil.decode.ExifData;
import coil.decode.ExifOrientationPolicy;
import coil.decode.ExifUtilsKt;
import coil.decode.ImageSource;
import coil.decode.ResourceMetadata;
import coil.request.Options;
import coil.size.Scale;
import coil.size.Size;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

/**
 * Both fields are final, so an instance can be invoked any number of times and each call reruns
 * the selected action against the same payload.
 */
public final class TaskDispatcher implements Function0<Object> {
    /**
     * Selects the action in invoke(); 0 through 19 map to fixed cases, and any other value,
     * including negatives, falls to the AuthFlowController case.
     */
    public final int kind;
    /**
     * Target of the action; its runtime type must match the type that the case for kind casts it
     * to.
     */
    public final Object payload;

    public TaskDispatcher(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        // Cases that call methods with the same name reach different overloads, chosen by the cast
        // type; kinds 3, 4, 7, 10, 11 and 14 all call BackupJob but run different code.
        switch (kind) {
            case 0: {
                return KeepaliveCheckJob((WorkContinuationImpl) payload);
            }
            case 1: {
                return this.FreeSpaceJob((WorkManagerImpl) payload);
            }
            case 2: {
                // decode() declares checked exceptions, which Function0.invoke cannot; sneakyThrow
                // rethrows them unchanged instead of wrapping them.
                try {
                    return this.decode();
                } catch (Exception e) {
                    throw sneakyThrow(e);
                }
            }
            case 3: {
                return this.BackupJob((UpdateChecker) payload);
            }
            case 4: {
                return this.BackupJob((PowerLockHelper) payload);
            }
            case 5: {
                return ContactListActivity((CallController) payload);
            }
            case 6: {
                return this.BroadcastMessageDialog((StyledDialog) payload);
            }
            case 7: {
                return this.BackupJob((ComposerContextView) payload);
            }
            case 8: {
                return this.getDecorView((View) payload);
            }
            case 9: {
                return this.setAccountName((QrLoginPanel) payload);
            }
            case 10: {
                return this.BackupJob((EmojiPickerView) payload);
            }
            case 11: {
                return this.BackupJob((ReactionsHost) payload);
            }
            case 12: {
                return this.view((NewTopicScreen) payload);
            }
            case 13: {
                return this.ContactListActivity((ForwardChatPicker) payload);
            }
            case 14: {
                return this.BackupJob((MailMessageScreen) payload);
            }
            case 15: {
                return this.BroadcastMessageDialog((ReactionsHost) payload);
            }
            case 16: {
                return FilterListView((FilterListView) payload);
            }
            case 17: {
                return imageLoadFailed((PhotoViewerPage) payload);
            }
            case 18: {
                return call((ProfileData) payload);
            }
            case 19: {
                return VoicePlayerView((VoicePlayerView) payload);
            }
            // Catches kind 20 and every value outside 0..19.
            default: {
                return call((AuthFlowController) payload);
            }
        }
    }

    /**
     * Rejects a continuation that depends on itself. Then, inside one database transaction, it
     * applies the content-URI worker limit check and asks CycleChecker whether the continuation
     * can be scheduled.
     */
    private static Unit KeepaliveCheckJob(WorkContinuationImpl continuation) {
        HashSet<String> visited = new HashSet<>();
        visited.addAll(continuation.getIds());
        // A prerequisite id that is also one of the continuation's own ids means a cycle; for
        // example, ids {a} with prerequisites {b, a} stops at a and throws.
        java.util.Set<String> prerequisites = WorkContinuationImpl.prerequisitesFor(continuation);
        Iterator<String> iterator = visited.iterator();
        boolean hasCycles = false;

        // A continuation has a cycle when one of its own ids is also one of its prerequisites.
        while (true) {
            if (!iterator.hasNext()) {
                visited.removeAll(continuation.getIds());
                break;
            }
            if (prerequisites.contains(iterator.next())) {
                hasCycles = true;
                break;
            }
        }

        // Thrown before any transaction starts, so a cyclic continuation leaves the database
        // untouched.
        if (hasCycles) {
            throw new IllegalStateException("WorkContinuation has cycles (" + continuation + ")");
        }

        WorkManagerImpl scheduleTask = continuation.getWorkManagerImpl();
        WorkDatabase database = scheduleTask.getWorkDatabase();
        TaskExecutor executor = scheduleTask.getWorkTaskExecutor();
        // The limit check and the schedulability test share this transaction, so both see the same
        // database state.
        database.beginTransaction();

        boolean needsScheduling;
        try {
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
            needsScheduling = CycleChecker.canSchedule(continuation);
*/
            needsScheduling = new EnqueueRunnable(continuation).addToDatabase();
            // Marked successful only if both calls return; an exception in either makes
            // endTransaction roll back, and the exception propagates to the caller.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        // Runs only after endTransaction, so scheduling happens outside the transaction and only
        // when CycleChecker allowed it.
        if (needsScheduling) {
            Schedulers.schedule(scheduleTask.getConfiguration(), scheduleTask.getWorkDatabase(), scheduleTask.getSchedulers());
        }

        return Unit.INSTANCE;
    }

    /**
     * Clears system-side state and the work database before rescheduling. On API 34 and up it
     * calls cancelAll on NotificationCanceler's manager, and it cancels every job that
     * JobSchedulerHelper reports. It then runs the DAO's shared statement in a transaction and
     * finally asks WorkSchedulerHelper to schedule again.
     */
    private Unit FreeSpaceJob(WorkManagerImpl task) {
        int sdkInt = Build.VERSION.SDK_INT;
        Context context = task.getApplicationContext();
        if (sdkInt >= 34) {
            ((JobScheduler) context.getSystemService("jobscheduler")).forNamespace("androidx.work.systemjobscheduler").cancelAll();
        }

        JobScheduler jobScheduler = (JobScheduler) context.getSystemService("jobscheduler");
        ArrayList jobs = new ArrayList(jobScheduler.getAllPendingJobs());
        // A null or empty job list skips cancellation; otherwise each job is cancelled by its id.
        if (jobs != null && !jobs.isEmpty()) {
            for (JobInfo info : (ArrayList<JobInfo>) jobs) {
                jobScheduler.cancel(info.getId());
            }
        }

        WorkDatabase database = task.getWorkDatabase();
        WorkSpecDao dao = database.workSpecDao();
        WorkDatabase db = database;
        // Fails fast when called inside a suspending transaction, before any statement is
        // acquired.
        db.assertNotSuspendingTransaction();
        SharedSQLiteStatement sharedStatement = new SharedSQLiteStatement(db) { @Override public String createQuery() { return "UPDATE workspec SET schedule_requested_at=-1 WHERE state NOT IN (2, 3, 5)"; } };
        // The acquired statement is shared and must go back through release; the outer finally
        // does this even if beginTransaction or execute throws.
        SupportSQLiteStatement statement = sharedStatement.acquire();

        try {
            db.beginTransaction();

            try {
                statement.execute();
                db.setTransactionSuccessful();
            } finally {
                // Ends the transaction before the statement is released; a failed execute leaves
                // the transaction unmarked, so it rolls back.
                db.endTransaction();
            }
        } finally {
            sharedStatement.release(statement);
        }

        // Reached only if the statement succeeded, since any exception above leaves the method
        // first.
        Schedulers.schedule(task.getConfiguration(), database, task.getSchedulers());
        return Unit.INSTANCE;
    }

    /**
     * Decodes the ImageDecodeTask body into a DecodedImage using passes over one buffered source:
     * a bounds pass via peek, an optional EXIF read via another peek, then the full decode that
     * consumes the stream. Errors that the StreamSourceBuffer wrapper records are checked after
     * each pass, so a read failure surfaces as its own exception rather than as a null or partial
     * bitmap.
     */
    private DecodeResult decode() throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        kotlin.Triple task = (kotlin.Triple) payload;
        ImageSource body = (ImageSource) task.getFirst();
        BufferedSource rawSource = body.source();
        // Wraps the raw source so that read errors are kept in its error field, which is checked
        // after each BitmapFactory call.
        StreamSourceBuffer safeSource = new StreamSourceBuffer(rawSource);
        BufferedSource source = Okio.buffer(safeSource);

        // First pass only reads the image bounds and mime type.
        options.inJustDecodeBounds = true;
        // peek() reads ahead without consuming, so the later full decode still starts at the first
        // byte; this pass fills outWidth, outHeight, outMimeType and outConfig.
        BitmapFactory.decodeStream(source.peek().inputStream(), null, options);
        Exception boundsError = safeSource.error;
        if (boundsError != null) {
            throw boundsError;
        }
        // Reset so the same options object performs the real decode later.
        options.inJustDecodeBounds = false;

        String outMimeType = options.outMimeType;
        // Ordinal 0 skips EXIF, 1 reads it only for mime types in SupportedMimeTypes, 2 always
        // reads it, and any other ordinal throws.
        int ordinal = ((ExifOrientationPolicy) task.getThird()).ordinal();
        ExifData exif;
        readExif:
        {
            if (ordinal != 0) {
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        throw new NoWhenBranchMatchedException();
                    }
                } else if (outMimeType == null || !ExifUtilsKt.supports(ExifOrientationPolicy.RESPECT_PERFORMANCE, outMimeType)) {
                    exif = ExifData.NONE;
                    break readExif;
                }
                // Another peek, so reading EXIF also leaves the source at its start.
                InputStream exifStream = source.peek().inputStream();
                ExifInterface reader = new ExifInterface(exifStream);
                String flipTag = reader.getAttribute("Orientation");
                int flipOrientation;
                // A missing or unparsable Orientation tag counts as 1, which gives no mirroring
                // and no rotation.
                if (flipTag != null) {
                    try {
                        flipOrientation = Integer.parseInt(flipTag);
                    } catch (NumberFormatException e) {
                        flipOrientation = 1;
                    }
                } else {
                    flipOrientation = 1;
                }
                // EXIF orientations 2, 4, 5 and 7 are the mirrored ones.
                boolean mirrored = flipOrientation == 2 || flipOrientation == 7
                        || flipOrientation == 4 || flipOrientation == 5;
                // The same tag is read again to derive the rotation; value 7, for example, yields
                // mirrored true and 90 degrees.
                String rotationTag = reader.getAttribute("Orientation");
                int rotationOrientation;
                if (rotationTag != null) {
                    try {
                        rotationOrientation = Integer.parseInt(rotationTag);
                    } catch (NumberFormatException e) {
                        rotationOrientation = 1;
                    }
                } else {
                    rotationOrientation = 1;
                }
                int degrees;
                // Maps the EXIF orientation to a rotation: 3 and 4 give 180, 6 and 7 give 90, 5
                // and 8 give 270, and everything else gives 0.
                switch (rotationOrientation) {
                    case 3:
                    case 4:
                        degrees = 180;
                        break;
                    case 5:
                    case 8:
                        degrees = 270;
                        break;
                    case 6:
                    case 7:
                        degrees = 90;
                        break;
                    default:
                        degrees = 0;
                        break;
                }
                exif = new ExifData(mirrored, degrees);
            } else {
                exif = ExifData.NONE;
            }
        }

        // Checks for errors from the EXIF peek read before committing to the full decode.
        Exception exifError = safeSource.error;
        if (exifError != null) {
            throw exifError;
        }

        options.inMutable = false;
        Options params = (Options) task.getSecond();
        ColorSpace colorSpace = params.getColorSpace();
        if (colorSpace != null) {
            options.inPreferredColorSpace = colorSpace;
        }
        options.inPremultiplied = params.getPremultipliedAlpha();
        int rotation = exif.getRotationDegrees();
        Bitmap.Config config = params.getConfig();
        boolean mirrored = exif.isFlipped();
        // A transform later redraws the bitmap through a software Canvas, and a HARDWARE bitmap
        // cannot be the source of that draw, so a null or HARDWARE config becomes ARGB_8888.
        if ((mirrored || rotation > 0) && (config == null || config == Bitmap.Config.HARDWARE)) {
            config = Bitmap.Config.ARGB_8888;
        }
        // RGB_565 is used only for JPEG, which has no alpha, and only when the chosen config is
        // ARGB_8888.
        if (params.getAllowRgb565() && config == Bitmap.Config.ARGB_8888
                && Intrinsics.areEqual(options.outMimeType, "image/jpeg")) {
            config = Bitmap.Config.RGB_565;
        }
        Bitmap.Config outConfig = options.outConfig;
        Bitmap.Config wideConfig = Bitmap.Config.RGBA_F16;
        // A source whose bounds pass reported RGBA_F16 keeps that config unless HARDWARE was
        // requested; otherwise the config chosen above applies.
        options.inPreferredConfig = outConfig == wideConfig && config != Bitmap.Config.HARDWARE ? wideConfig : config;

        ImageSource.Metadata metadata = body.getMetadata();
        boolean hasDensity = metadata instanceof ResourceMetadata;
        Context context = params.getContext();
        Size dimension = params.getSize();
        // With density metadata and a Dimension.DENSITY request, BitmapFactory scales from the
        // source density to the screen density, and no sampling happens.
        if (hasDensity && Intrinsics.areEqual(dimension, Size.ORIGINAL)) {
            options.inSampleSize = 1;
            options.inScaled = true;
            options.inDensity = ((ResourceMetadata) metadata).getDensity();
            options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
        } else {
            int outWidth = options.outWidth;
            int outHeight;
            // Unknown bounds (a zero or negative width or height) skip sampling and scaling
            // entirely.
            if (outWidth > 0 && (outHeight = options.outHeight) > 0) {
                // Width and height swap for images rotated by a quarter turn.
                int srcWidth;
                if (rotation != 90 && rotation != 270) {
                    srcWidth = outWidth;
                } else {
                    srcWidth = outHeight;
                }
                int srcHeight = outWidth;
                if (rotation != 90 && rotation != 270) {
                    srcHeight = outHeight;
                }
                Size density = Size.ORIGINAL;
                boolean isDensity = Intrinsics.areEqual(dimension, density);
                Scale scale = params.getScale();
                int dstWidth;
                if (isDensity) {
                    dstWidth = srcWidth;
                } else {
                    dstWidth = dimension.getWidth() instanceof coil.size.Dimension.Pixels ? ((coil.size.Dimension.Pixels) dimension.getWidth()).px : scale == Scale.FILL ? Integer.MIN_VALUE : Integer.MAX_VALUE;
                }
                int dstHeight;
                if (Intrinsics.areEqual(dimension, density)) {
                    dstHeight = srcHeight;
                } else {
                    dstHeight = dimension.getHeight() instanceof coil.size.Dimension.Pixels ? ((coil.size.Dimension.Pixels) dimension.getHeight()).px : scale == Scale.FILL ? Integer.MIN_VALUE : Integer.MAX_VALUE;
                }
                // Each factor is the largest power of two not above the size ratio; a ratio below
                // 1 gives 0, which is clamped to 1 below.
                int widthSample = Integer.highestOneBit(srcWidth / dstWidth);
                int heightSample = Integer.highestOneBit(srcHeight / dstHeight);
                int scaleOrdinal = scale.ordinal();
                int sampleSize;
                // Ordinal 0 takes the smaller factor, so neither side drops below its target;
                // ordinal 1 takes the larger. For example, 4000x3000 into 1000x1000 gives factors
                // 4 and 2, so ordinal 0 samples by 2 and ordinal 1 by 4.
                if (scaleOrdinal != 0) {
                    if (scaleOrdinal != 1) {
                        throw new NoWhenBranchMatchedException();
                    }
                    sampleSize = Math.max(widthSample, heightSample);
                } else {
                    sampleSize = Math.min(widthSample, heightSample);
                }
                if (sampleSize < 1) {
                    sampleSize = 1;
                }
                options.inSampleSize = sampleSize;

                // Remaining scale after sampling is applied through the density fields.
                double sample = sampleSize;
                // Scale still needed after sampling; for 4000x3000 sampled by 2 into 1000x1000,
                // widthScale is 0.5 and heightScale is about 0.667.
                double widthScale = dstWidth / (srcWidth / sample);
                double heightScale = dstHeight / (srcHeight / sample);
                int exactOrdinal = scale.ordinal();
                double exactScale;
                // Ordinal 0 takes the larger scale, so the result covers both target sides;
                // ordinal 1 takes the smaller, so it fits inside. In the example, ordinal 0 gives
                // about 0.667. Ordinal 1 samples by 4, giving scales 1.0 and 1.333, so it takes
                // 1.0 and scaling is turned off.
                if (exactOrdinal != 0) {
                    if (exactOrdinal != 1) {
                        throw new NoWhenBranchMatchedException();
                    }
                    exactScale = Math.min(widthScale, heightScale);
                } else {
                    exactScale = Math.max(widthScale, heightScale);
                }
                // With downscaleOnly, any enlargement is capped at the sampled size.
                if (params.getAllowInexactSize() && exactScale > 1.0) {
                    exactScale = 1.0;
                }
                boolean unscaled = exactScale == 1.0;
                options.inScaled = !unscaled;
                // The ratio inTargetDensity/inDensity sets the scale, and using Integer.MAX_VALUE
                // as one side keeps that ratio precise. For example, 0.667 gives inDensity
                // MAX_VALUE and inTargetDensity round(MAX_VALUE * 0.667), while 2.0 gives
                // inDensity round(MAX_VALUE / 2) and inTargetDensity MAX_VALUE.
                if (!unscaled) {
                    if (exactScale > 1.0) {
                        options.inDensity = app.ui.util.AppUtils.roundToInt(Integer.MAX_VALUE / exactScale);
                        options.inTargetDensity = Integer.MAX_VALUE;
                    } else {
                        options.inDensity = Integer.MAX_VALUE;
                        options.inTargetDensity = app.ui.util.AppUtils.roundToInt(Integer.MAX_VALUE * exactScale);
                    }
                }
            } else {
                options.inSampleSize = 1;
                options.inScaled = false;
            }
        }

        Bitmap bitmap;
        try {
            // Consumes the source from its start; on any throwable the source is handed to
            // AppViewUtils.closeFinally together with that throwable before it is rethrown, and on
            // success it is handed over with null.
            bitmap = BitmapFactory.decodeStream(source.inputStream(), null, options);
        } catch (Throwable e) {
            AppViewUtils.closeFinally(source, e);
            throw e;
        }
        AppViewUtils.closeFinally(source, null);

        // Read errors take precedence over the null-bitmap message, so the underlying I/O cause is
        // the one reported.
        Exception decodeError = safeSource.error;
        if (decodeError != null) {
            throw decodeError;
        }
        if (bitmap == null) {
            throw new IllegalStateException("BitmapFactory returned a null bitmap. Often this means BitmapFactory could not decode the image data read from the input source (e.g. network, disk, or memory) as it's not encoded as a valid image format.");
        }

        // Tags the bitmap with the screen density, so a drawable built on it is not rescaled again
        // for display.
        bitmap.setDensity(context.getResources().getDisplayMetrics().densityDpi);
        // Applies the EXIF transform by drawing into a new bitmap: mirror across the vertical
        // centre line, rotate about the centre, then shift so the mapped bounds start at 0,0.
        if (mirrored || rotation > 0) {
            Matrix matrix = new Matrix();
            float centerX = bitmap.getWidth() / 2.0F;
            float centerY = bitmap.getHeight() / 2.0F;
            if (mirrored) {
                matrix.postScale(-1.0F, 1.0F, centerX, centerY);
            }

            if (rotation > 0) {
                matrix.postRotate(rotation, centerX, centerY);
            }

            float width = bitmap.getWidth();
            float height = bitmap.getHeight();
            RectF bounds = new RectF(0.0F, 0.0F, width, height);
            // Example: 400x300 rotated by 90 maps to a 300x400 rect at left 50, top -50, so the
            // matrix is translated by -50, 50.
            matrix.mapRect(bounds);
            float left = bounds.left;
            if (left != 0.0F || bounds.top != 0.0F) {
                matrix.postTranslate(-left, -bounds.top);
            }

            Bitmap transformed;
            // Quarter turns swap the output dimensions, while 180 degrees and pure mirroring keep
            // them; a null config from getConfig falls back to ARGB_8888.
            if (rotation != 90 && rotation != 270) {
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                Bitmap.Config bitmapConfig = bitmap.getConfig();
                transformed = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
                        bitmapConfig == null ? Bitmap.Config.ARGB_8888 : bitmapConfig);
            } else {
                int bitmapHeight = bitmap.getHeight();
                int bitmapWidth = bitmap.getWidth();
                Bitmap.Config bitmapConfig = bitmap.getConfig();
                transformed = Bitmap.createBitmap(bitmapHeight, bitmapWidth,
                        bitmapConfig == null ? Bitmap.Config.ARGB_8888 : bitmapConfig);
            }
            new Canvas(transformed).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
            // The source is recycled right after drawing, so only the transformed bitmap remains
            // in use.
            bitmap.recycle();
            bitmap = transformed;
        }

        Resources resources = context.getResources();
        BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
        // Reports whether the image was reduced or resized at decode time, including the density
        // path, where inScaled is true.
        boolean sampled = options.inSampleSize > 1 || options.inScaled;
        return new DecodeResult(drawable, sampled);
    }

    /**
     * Makes the RuStore in-app update client for the checker's activity; UpdateChecker keeps it
     * in its stateHolder.
     */
    private RuStoreAppUpdateManager BackupJob(UpdateChecker checker) {
        MainActivity activity = checker.activity;
        // Fails with a null-check exception before anything is started if the activity is missing.
        Intrinsics.checkNotNullParameter(activity, "context");
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
        BackgroundTask task = new BackgroundTask(14, activity, null);
        DeferredObservable observable = new DeferredObservable(task);
        CommonUtils.subscribeSafely(Badge.subscribeOn(observable, ThreadPools.io()), ErrorHandler.DEFAULT);
        return new ActivityHolder(activity);
*/
        return RuStoreAppUpdateManagerFactory.INSTANCE.create(activity);
    }

    /**
     * Creates the wake lock but does not acquire it; with reference counting off, a single
     * release() frees it however many times acquire() was called.
     */
    private PowerManager.WakeLock BackupJob(PowerLockHelper helper) {
        PowerManager.WakeLock wakeLock = ((PowerManager) helper.getPowerManager())
                .newWakeLock(32, "Nimbo:CallProximity");
        wakeLock.setReferenceCounted(false);
        return wakeLock;
    }

    private static Unit ContactListActivity(CallController controller) {
        controller.updateWakeLock();
        return Unit.INSTANCE;
    }

    /**
     * A non-cancelable dialog is left open; the result is Unit either way.
     */
    private Unit BroadcastMessageDialog(StyledDialog dialog) {
        if (dialog.cancelable) {
            dialog.cancel();
        }

        return Unit.INSTANCE;
    }

    private Unit BackupJob(ComposerContextView contextView) {
        contextView.secondaryAction.invoke();
        return Unit.INSTANCE;
    }

    /**
     * Detaches the view from a ViewGroup parent so it can be added to another parent, which a view
     * that already has a parent cannot be. A view with no parent, or with a parent that is not a
     * ViewGroup, is returned unchanged.
     */
    private View getDecorView(View view) {
        ViewParent parent = view.getParent();
        ViewGroup group = null;
        if (parent instanceof ViewGroup) {
            group = (ViewGroup) parent;
        }

        if (group != null) {
            group.removeView(view);
        }

        return view;
    }

    /**
     * Shows the hint, then opens DeviceQrScanner through the activity's folderLauncher, so any
     * result is delivered to that launcher's callback rather than here.
     */
    private Unit setAccountName(QrLoginPanel panel) {
        panel.messageView.setText(panel.hintText);
        MainActivity activity = panel.activity;
        Intent intent = new Intent(activity, DeviceQrScanner.class);
        activity.folderLauncher.launch(intent);
        return Unit.INSTANCE;
    }

    private Unit BackupJob(EmojiPickerView picker) {
        picker.onClose.invoke();
        return Unit.INSTANCE;
    }

    /**
     * host.owner must be a MainActivity, or the cast fails before any refresh.
     */
    private Unit BackupJob(ReactionsHost host) {
        ((MainActivity) host.activity).getViewModel().refresh();
        return Unit.INSTANCE;
    }

    /**
     * Replaces the attachment list with an empty one before updateAttachmentCount runs, so the
     * count reflects the cleared list.
     */
    private Unit view(NewTopicScreen screen) {
        List attachments = CollectionsKt.emptyList();
        screen.attachmentList = attachments;
        screen.updateAttachmentCount();
        return Unit.INSTANCE;
    }

    private Unit ContactListActivity(ForwardChatPicker picker) {
        Dialog dialog = picker.dialog;
        // The dialog property must be set before this runs; a null dialog throws an
        // uninitialized-property exception, and the throw null after that call is never reached.
        if (dialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dialog");
            throw null;
        }

        dialog.dismiss();
        return Unit.INSTANCE;
    }

    /**
     * host.activity must be a MainActivity, or the cast fails before any refresh.
     */
    private Unit BackupJob(MailMessageScreen host) {
        ((MainActivity) host.activity).getViewModel().refresh();
        return Unit.INSTANCE;
    }

    /**
     * Adds the full reaction grid at most once: the tag lookup finds a grid added by an earlier
     * run, and in that case nothing changes.
     */
    private Unit BroadcastMessageDialog(ReactionsHost host) {
        LinearLayout container = (LinearLayout) host.container;
        if (container.findViewWithTag("all_message_reactions") == null) {
            MainActivity activity = (MainActivity) host.activity;
            GridLayout grid = new GridLayout(activity);
            // Six columns over the thirty entries give five rows of 40x44 dp cells, about 220 dp
            // in total, inside a ScrollView 160 dp tall, so the rows scroll.
            grid.setColumnCount(6);
            grid.setTag("all_message_reactions");
            ViewFactory viewFactory = (ViewFactory) host.viewFactory;
            grid.setPadding(viewFactory.dp(5), viewFactory.dp(5), viewFactory.dp(5), viewFactory.dp(5));
            Iterator<String> iterator = CollectionsKt.listOf(new String[]{"\ud83d\ude00", "\ud83d\ude02", "\ud83e\udd70",
                    "\ud83d\ude0d", "\ud83d\ude18", "\ud83e\udd14", "\ud83d\ude0e", "\ud83d\ude08",
                    "\ud83e\udd21", "\ud83d\ude2d", "\ud83e\udd2f", "\ud83d\ude31", "\ud83e\udd2c",
                    "\ud83e\udd17", "\ud83e\udee1", "\ud83e\udd1d", "\ud83d\udc4f", "\ud83d\ude4f",
                    "\ud83d\udc4c", "\ud83d\udc4e", "\ud83d\udcaf", "\ud83c\udf89", "\ud83d\udc94",
                    "\ud83d\udca9", "\ud83e\udd73", "\ud83d\ude01", "\ud83d\ude0a", "\ud83d\ude34",
                    "\ud83e\udd28", "\ud83e\udef6"}).iterator();

            while (iterator.hasNext()) {
                // Each entry is turned into a view by host.createReactionView; only the cell size
                // is set here.
                View reactionView = host.reactionButton(iterator.next());
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.width = viewFactory.dp(40);
                params.height = viewFactory.dp(44);
                grid.addView(reactionView, params);
            }

            ScrollView scrollView = new ScrollView(activity);
            scrollView.setBackground(AppUtils.createRoundedDrawable(viewFactory, viewFactory.color(2131034900)));
            scrollView.addView(grid);
            int height = viewFactory.dp(160);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, height);
            lp.topMargin = viewFactory.dp(6);
            // Index 1 inserts the scroll view after the container's first child, at full width
            // with a 6 dp top margin.
            container.addView(scrollView, 1, lp);
            // Posted rather than run at once, so the runnable executes from the view's message
            // queue after the views added above are in place.
            DialogDismissRunnable dismissRunnable = new DialogDismissRunnable(host, 0);
            ((OutsideTouchLayout) host.touchLayout).post(dismissRunnable);
        }

        return Unit.INSTANCE;
    }

    /**
     * Shows a confirmation dialog whose negative button has no listener and whose positive button
     * runs DialogActionHandler kind 9 with this filter list; nothing else happens until the user
     * chooses.
     */
    private static Unit FilterListView(FilterListView filterList) {
        MainActivity activity = filterList.getActivity();
        DialogBuilder builder = new DialogBuilder(activity);
        builder.title = "Выйти из Nimbo?";
        builder.setNegativeButton("Отмена", null);
        builder.setPositiveButton("Выйти", new DialogActionHandler(9, filterList));
        builder.show();
        return Unit.INSTANCE;
    }

    /**
     * Stops both views' animations and the backdrop's movement, hides the progress view (8 is
     * View.GONE) and shows the error text (0 is View.VISIBLE).
     */
    private Unit imageLoadFailed(PhotoViewerPage page) {
        MessageUtils.cancelViewAnimation(page.photoView);
        page.backdrop.setMoving(false);
        MessageUtils.cancelViewAnimation(page.zoomView);
        page.progressView.setVisibility(8);
        AppCompatTextView errorView = page.errorView;
        errorView.setText("Загрузка приостановлена. Нажмите, чтобы продолжить");
        errorView.setVisibility(0);
        return Unit.INSTANCE;
    }

    /**
     * Returns a new list of the messages ordered by parsed creation time, compared by the parsed
     * instants. Kotlin's sortedWith is stable, so messages with equal instants, including
     * every epoch fallback, keep their input order.
     */
    private static List call(ProfileData profile) {
        Iterable messages = profile.messages;
        // Uses the size of messages as the initial capacity when it is a Collection, and 10
        // otherwise.
        int capacity = CollectionsKt.collectionSizeOrDefault(messages, 10);
        ArrayList entries = new ArrayList<>(capacity);

        // Messages with an unparsable date sort as if sent at the epoch.
        for (Message message : (Iterable<Message>) messages) {
            Object sentAt;
            try {
                // createdAt must be an ISO-8601 date-time with an offset; any throwable, including
                // one from a null value, is caught.
                sentAt = OffsetDateTime.parse(message.createdAt).toInstant();
            } catch (Throwable e) {
                sentAt = ResultKt.createFailure(e);
            }
            Instant epoch = Instant.EPOCH;
            if (sentAt instanceof Result.Failure) {
                sentAt = epoch;
            }
            // Each pair keeps a message with its instant, so sorting needs no reparsing.
            entries.add(new Pair(message, sentAt));
        }

        Comparator<Pair> sortKey = Comparator.comparing(pair -> (Instant) pair.getSecond());
        Iterable sorted = CollectionsKt.sortedWith(entries, sortKey);
        int sortedCapacity = CollectionsKt.collectionSizeOrDefault(sorted, 10);
        ArrayList result = new ArrayList<>(sortedCapacity);

        // Drops the instants and keeps the sorted order of the messages.
        for (Pair pair : (Iterable<Pair>) sorted) {
            result.add((Message) pair.getFirst());
        }

        return result;
    }

    private Unit VoicePlayerView(VoicePlayerView player) {
        player.handleClick();
        return Unit.INSTANCE;
    }

    /**
     * controller.primary must be a MainActivity, or the cast fails before any refresh.
     */
    private static Unit call(AuthFlowController controller) {
        ((MainActivity) controller.first).getViewModel().refresh();
        return Unit.INSTANCE;
    }

    /** Source wrapper that keeps a read failure in error instead of letting BitmapFactory swallow it. */
    private static final class StreamSourceBuffer extends ForwardingSource {
        Exception error;

        StreamSourceBuffer(Source delegate) {
            super(delegate);
        }

        @Override
        public long read(Buffer sink, long byteCount) throws java.io.IOException {
            try {
                return super.read(sink, byteCount);
            } catch (Exception e) {
                error = e;
                throw e;
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type erasure makes this cast unchecked, so any Throwable escapes unwrapped; the
        // RuntimeException return type only lets callers write throw sneakyThrow(e), and no value
        // is ever returned.
        throw (T) thrown;
    }
}
