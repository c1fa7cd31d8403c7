/*
 * Loads a thumbnail for a locally picked attachment as a coroutine body. create copies the sheet
 * and attachment into a fresh instance and stores the scope. invoke builds that instance and runs
 * it at once. invokeSuspend asks the content resolver for a 192×192 preview of the attachment's
 * URI and turns any thrown error into a null result.
 */
package app.ui2;

import android.util.Size;

import H5.ResultKt;
import a4.Failure;
import a4.Unit;
import app.helpdesk.LocalAttachment;
import d2.ForegroundNotifier;
import app.coroutines.Continuation;
import app.coroutine.CoroutineSingletons;
import g4.SuspendLambda;
import n4.SuspendFunction2;
import y4.CoroutineScope;

public final class AttachmentThumbnailLoader extends SuspendLambda implements SuspendFunction2 {
    public final AttachSheet host;
    public final LocalAttachment attachment;
    public Object scope;

    public AttachmentThumbnailLoader(AttachSheet attachSheet, LocalAttachment localAttachment, Continuation continuation) {
        super(2, continuation);
        this.host = attachSheet;
        this.attachment = localAttachment;
    }

    @Override
    public final Continuation create(Continuation continuation, Object obj) {
        // Each run gets its own instance bound to the given continuation, so one loader can be
        // launched more than once.
        AttachmentThumbnailLoader attachmentThumbnailLoader = new AttachmentThumbnailLoader(this.host, this.attachment, continuation);
        attachmentThumbnailLoader.scope = obj;
        return attachmentThumbnailLoader;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((AttachmentThumbnailLoader) create((Continuation) obj2, (CoroutineScope) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the value this resumes with is a failure, before any loading starts.
        ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        AttachSheet attachSheet = this.host;
        LocalAttachment localAttachment = this.attachment;
        Object thumbnail;
        try {
            // Any Throwable is wrapped as a failure, so the caller always receives either a
            // thumbnail or null and never an exception.
            thumbnail = ForegroundNotifier.loadThumbnailFrom(attachSheet.activity.getContentResolver(), localAttachment.uri, new Size(192, 192));
        } catch (Throwable th) {
            thumbnail = ResultKt.createFailure(th);
        }
        // A failed load yields no thumbnail.
        return thumbnail instanceof Failure ? null : thumbnail;
    }
}
