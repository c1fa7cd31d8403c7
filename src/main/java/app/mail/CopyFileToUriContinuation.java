/*
 * Coroutine body that copies a local file into a content Uri through the activity's content
 * resolver and yields the copied byte count as a Long. Unlike the other lambdas here, invoke
 * returns what invokeSuspend returns, so the count reaches the caller. Any failure, checked or
 * not, leaves through rethrow as the same Throwable.
 */
package app.mail;

import H5.ResultUtils;

import W3.StreamUtils;

import Y4.CloseUtils;

import a4.Unit;

import android.net.Uri;

import app.coroutines.Continuation;

import app.coroutine.CoroutineSingletons;

import g4.SuspendLambda;

import java.io.File;

import java.io.FileInputStream;

import java.io.OutputStream;

import n4.Function2;

import ru.elmelia.nativeapp.MainActivity;

import y4.CoroutineScope;

public final class CopyFileToUriContinuation extends SuspendLambda implements Function2 {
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
    public final Continuation b(Continuation continuation, Object obj) {
        return new CopyFileToUriContinuation(this.activity, this.uri, this.file, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        return ((CopyFileToUriContinuation) b((Continuation) obj2, coroutineScope)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultUtils.A(obj);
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
                    copied = StreamUtils.f(fileInputStream, openOutputStream, 8192);
                } catch (Throwable inputError) {
                    try {
                        throw inputError;
                    } finally {
                        // On a failed copy the input is closed here together with the failure. The
                        // same Throwable then reaches the outer catch, so the output stream is
                        // closed as well.
                        CloseUtils.j(fileInputStream, inputError);
                    }
                }
                // On success each stream is closed with null, input first and output second.
                CloseUtils.j(fileInputStream, null);
            } catch (Throwable outputError) {
                try {
                    throw outputError;
                } finally {
                    CloseUtils.j(openOutputStream, outputError);
                }
            }
            CloseUtils.j(openOutputStream, null);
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
