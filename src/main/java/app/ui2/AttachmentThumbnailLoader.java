/*
 * Loads a thumbnail for a locally picked attachment as a coroutine body. create copies the sheet
 * and attachment into a fresh instance and stores the scope. invoke builds that instance and runs
 * it at once. invokeSuspend asks the content resolver for a 192×192 preview of the attachment's
 * URI and turns any thrown error into a null result.
 */
package app.ui2;

import android.util.Size;

import kotlin.ResultKt;
import kotlin.Result.Failure;
import kotlin.Unit;
import app.helpdesk.LocalAttachment;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class AttachmentThumbnailLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AttachSheet host;
    public final LocalAttachment attachment;
    public Object scope;

    public AttachmentThumbnailLoader(AttachSheet attachSheet, LocalAttachment localAttachment, Continuation continuation) {
        super(2, continuation);
        this.host = attachSheet;
        this.attachment = localAttachment;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each run gets its own instance bound to the given continuation, so one loader can be
        // launched more than once.
        AttachmentThumbnailLoader attachmentThumbnailLoader = new AttachmentThumbnailLoader(this.host, this.attachment, continuation);
        attachmentThumbnailLoader.scope = obj;
        return attachmentThumbnailLoader;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((AttachmentThumbnailLoader) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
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
            thumbnail = attachSheet.activity.getContentResolver().loadThumbnail(localAttachment.uri, new Size(192, 192), null);
        } catch (Throwable th) {
            thumbnail = ResultKt.createFailure(th);
        }
        // A failed load yields no thumbnail.
        return thumbnail instanceof Failure ? null : thumbnail;
    }
}
