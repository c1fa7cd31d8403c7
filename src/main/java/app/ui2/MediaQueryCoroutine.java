/*
 * Gathers local attachments for the attach sheet as a coroutine body, switching on the query
 * string. For "files" it converts each URI from the sheet's MediaPermissions into a
 * LocalAttachment and skips any that fail. Otherwise it queries the MediaStore: audio for "music",
 * and images plus videos for anything else, newest first and capped at 300 rows. The list, or an
 * empty list when there is no access, is returned as the coroutine result, and the body never
 * suspends.
 */
package app.ui2;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

import app.call.CallNotifier;
import app.helpdesk.LocalAttachment;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

public final class MediaQueryCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String query;
    public final AttachSheet repository;

    public MediaQueryCoroutine(String query, AttachSheet attachSheet, Continuation continuation) {
        super(2, continuation);
        this.query = query;
        this.repository = attachSheet;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each start gets a fresh instance with the same query and sheet, which invoke relies on
        // before running the body.
        return new MediaQueryCoroutine(this.query, this.repository, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        return ((MediaQueryCoroutine) create(coroutineScope, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failure, before any work is done.
        ResultKt.throwOnFailure(obj);
        String str = this.query;
        boolean isFiles = Intrinsics.areEqual(str, "files");
        AttachSheet sheet = this.repository;
        Object result;
        if (isFiles) {
            CallNotifier permissions = sheet.permissions;
            Iterable uris = permissions.listFileUris();
            ArrayList attachments = new ArrayList();
            result = attachments;
            for (Uri uri : (Iterable<Uri>) uris) {
                Object attachment;
                try {
                    attachment = permissions.toAttachment(uri);
                } catch (Throwable e) {
                    attachment = ResultKt.createFailure(e);
                }
                // A URI whose conversion throws is dropped rather than ending the whole listing,
                // and a null result is dropped too.
                if (attachment instanceof Result.Failure) {
                    attachment = null;
                }
                LocalAttachment localAttachment = (LocalAttachment) attachment;
                if (localAttachment != null) {
                    attachments.add(localAttachment);
                }
            }
        } else {
            CallNotifier permissions = sheet.permissions;
            boolean isMusic = Intrinsics.areEqual(str, "music");
            // Without access, the media branches return an empty list and never touch the content
            // resolver.
            if (!permissions.isGranted(isMusic)) {
                result = EmptyList.INSTANCE;
            } else {
                Uri contentUri;
                if (isMusic) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    contentUri = MediaStore.Files.getContentUri("external");
                }
                // Column order matters, because the loop reads id, name, mime type and duration by
                // index 0 to 3.
                String[] projection = isMusic ? new String[]{"_id", "_display_name", "mime_type", "duration"}
                        : new String[]{"_id", "_display_name", "mime_type"};
                // Outside of music only images (1) and videos (3) are listed
                String selection = isMusic ? null : "media_type IN (?,?)";
                String[] selectionArgs = isMusic ? null : new String[]{"1", "3"};
                ArrayList attachments = new ArrayList();
                // date_added DESC puts the newest items first, so the 300-item cap keeps the most
                // recent ones; a null cursor leaves the list empty.
                Cursor cursor = ((Context) permissions.getContext()).getContentResolver().query(contentUri, projection, selection, selectionArgs, "date_added DESC");
                if (cursor != null) {
                    try {
                        // The size check comes before moveToNext, so the cursor is not advanced
                        // once 300 items are collected.
                        while (attachments.size() < 300 && cursor.moveToNext()) {
                            Uri itemUri = ContentUris.withAppendedId(contentUri, cursor.getLong(0));
                            String name = cursor.getString(1);
                            // Missing names and mime types get fixed fallbacks, so LocalAttachment
                            // always receives non-null text.
                            if (name == null) {
                                name = "Вложение";
                            }
                            String mimeType = cursor.getString(2);
                            if (mimeType == null) {
                                mimeType = "application/octet-stream";
                            }
                            // Only music rows have a duration column, so other items get 0.
                            long duration = isMusic ? cursor.getLong(3) : 0L;
                            attachments.add(new LocalAttachment(itemUri, name, mimeType, duration));
                        }
                    } catch (Throwable e) {
                        try {
                            throw e;
                        } finally {
                            // On any error the cursor is closed with that error attached and the
                            // error is rethrown; on success it is closed after the loop.
                            CloseableKt.closeFinally(cursor, e);
                        }
                    }
                    CloseableKt.closeFinally(cursor, null);
                }
                result = attachments;
            }
        }
        return result;
    }
}
