/*
 * Coroutine body that copies a local file into a content Uri through the activity's content
 * resolver and yields the copied byte count as a Long. Unlike the other lambdas here, invoke
 * returns what invokeSuspend returns, so the count reaches the caller. Any failure, checked or
 * not, leaves through rethrow as the same Throwable.
 */
package app.mail;

import kotlin.ResultKt;

import kotlin.io.ByteStreamsKt;

import kotlin.io.CloseableKt;

import kotlin.Unit;

import android.net.Uri;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import java.io.File;

import java.io.FileInputStream;

import java.io.OutputStream;

import kotlin.jvm.functions.Function2;

import ru.elmelia.nativeapp.MainActivity;

import kotlinx.coroutines.CoroutineScope;

public final class CopyFileToUriContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    public final File file;
    public final Uri uri;

    public CopyFileToUriContinuation(MainActivity mainActivity, Uri uri, File file, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
        this.uri = uri;
        this.file = file;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new CopyFileToUriContinuation(this.activity, this.uri, this.file, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        return ((CopyFileToUriContinuation) create(coroutineScope, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultKt.throwOnFailure(obj);
            OutputStream openOutputStream = this.activity.getContentResolver().openOutputStream(this.uri);
            if (openOutputStream == null) {
                // A null stream from openOutputStream ends the work before the source file is
                // opened.
                throw new IllegalStateException("Не удалось открыть файл");
            }
            File file = this.file;
            long copied;
            // Both streams are closed, passing on the failure that ended the copy.
            try {
                FileInputStream fileInputStream = new FileInputStream(file);
                try {
                    // The copy goes through StreamUtils.f with 8192 as its third argument, and its
                    // result is the count returned below.
                    copied = ByteStreamsKt.copyTo(fileInputStream, openOutputStream, 8192);
                } catch (Throwable inputError) {
                    try {
                        throw inputError;
                    } finally {
                        // On a failed copy the input is closed here together with the failure. The
                        // same Throwable then reaches the outer catch, so the output stream is
                        // closed as well.
                        CloseableKt.closeFinally(fileInputStream, inputError);
                    }
                }
                // On success each stream is closed with null, input first and output second.
                CloseableKt.closeFinally(fileInputStream, null);
            } catch (Throwable outputError) {
                try {
                    throw outputError;
                } finally {
                    CloseableKt.closeFinally(openOutputStream, outputError);
                }
            }
            CloseableKt.closeFinally(openOutputStream, null);
            return Long.valueOf(copied);
        } catch (Throwable undeclared) {
            // rethrow never returns. Its type variable is inferred as unchecked, so a checked
            // Throwable escapes without a throws clause, and the throw here only satisfies the
            // return type.
            throw rethrow(undeclared);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure makes this cast unchecked at run time, so any Throwable passes through
        // unchanged.
        throw (T) thrown;
    }
}
