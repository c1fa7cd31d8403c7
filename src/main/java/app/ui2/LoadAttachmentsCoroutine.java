/*
 * Coroutine body that turns picked URIs into Attachment objects for an AttachSheet. b makes a
 * fresh copy bound to the given scope, and h runs that copy's o at once. Only the URIs passed
 * through b4.i_2.x0 with the sheet's maxCount are read. For each URI, checkAccess runs before
 * readAttachment, and anything thrown is caught for that URI alone, so one failure does not end
 * the loop.
 */
package app.ui2;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import app.call.CallNotifier;
import app.helpdesk.Attachment;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class LoadAttachmentsCoroutine extends SuspendLambda implements Function2<Object, Object, Object>
{
    public final List uris;
    public Object scope;
    public final AttachSheet store;

    public LoadAttachmentsCoroutine(Continuation continuation, List uris, AttachSheet store)
    {
        super(2, continuation);
        this.uris = uris;
        this.store = store;
    }

    @Override
    public final Continuation create(Object value, Continuation completion)
    {
        LoadAttachmentsCoroutine v = new LoadAttachmentsCoroutine(completion, uris, store);
        v.scope = value;
        return v;
    }

    @Override
    public final Object invoke(Object p1, Object p2)
    {
        CoroutineScope coroutineScope = (CoroutineScope) p1;
        return ((LoadAttachmentsCoroutine) create(coroutineScope, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result)
    {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;

        kotlin.ResultKt.throwOnFailure(result);

        CoroutineScope coroutineScope = (CoroutineScope) this.scope;

        int max = this.store.maxCount;
        CallNotifier host = this.store.permissions;

        Iterable agg = kotlin.collections.CollectionsKt.take(this.uris, max);
        ArrayList list = new ArrayList<>();

        for (Uri it : (Iterable<Uri>) agg) {
            Object t;
            try {
                host.checkAccess(it);
                t = host.readAttachment(it);
            } catch (Throwable e) {
                t = kotlin.ResultKt.createFailure(e);
            }
            // An a4.k_2 result becomes null, so the null check below leaves that URI out.
            if (t instanceof kotlin.Result.Failure) {
                t = null;
            }

            Attachment attachment = (Attachment) t;
            // Only non-null attachments are added, so the list can be shorter than the input.
            if (attachment != null) {
                list.add(attachment);
            }
        }
        return list;
    }
}
