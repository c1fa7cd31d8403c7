/*
 * Coroutine body that turns a list of content URIs into MailDraftFile attachments for the reply
 * form, reading a name for each URI through a CallNotifier bound to the form's activity. The
 * caller goes through h, which uses b to make a fresh copy holding the coroutine scope in L$0 and
 * then runs o with Unit. o does all the work in one pass without suspending and returns the list,
 * one entry per processed URI in iteration order.
 */
package app.ui2;

import kotlin.Result;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;
import android.net.Uri;
import android.provider.ContactsContract;

import app.call.CallNotifier;
import app.helpdesk.MailDraftFile;
import kotlin.ResultKt;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class VcardUriLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final List $uris;
    public Object L$0;
    public final MailReplyForm this$0;

    public VcardUriLoader(MailReplyForm mailReplyForm, List list, Continuation continuation) {
        super(2, continuation);
        this.this$0 = mailReplyForm;
        this.$uris = list;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        VcardUriLoader vcardUriLoader = new VcardUriLoader(this.this$0, this.$uris, continuation);
        vcardUriLoader.L$0 = obj;
        return vcardUriLoader;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        return ((VcardUriLoader) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the incoming result is a failure, so a failed resume never builds
        // attachments.
        ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.L$0;
        CallNotifier callNotifier = new CallNotifier(this.this$0.activity, "");
        Iterable uris = CollectionsKt.take(CollectionsKt.distinct(this.$uris), 12);
        ArrayList files = new ArrayList(CollectionsKt.collectionSizeOrDefault(uris, 10));
        for (Uri uri : (Iterable<Uri>) uris) {
            String uriString = uri.toString();
            Intrinsics.checkNotNullExpressionValue(uriString, "toString(...)");
            // Tested against the contacts vCard URI plus a trailing slash; this flag only decides
            // the file extension below.
            boolean isVcard = StringsKt.startsWith(uriString, ContactsContract.Contacts.CONTENT_VCARD_URI + "/", false);
            Object result;
            try {
                result = callNotifier.readUri(uri).value;
            } catch (Throwable e) {
                result = ResultKt.createFailure(e);
            }
            // Exceptions from readUri are wrapped by ResultUtils.createFailure, and an a4.k_2
            // result becomes null, so any read error ends with the default name.
            if (result instanceof Result.Failure) {
                result = null;
            }
            String name = (String) result;
            if (name == null) {
                name = "Вложение";
            } else if (StringsKt.isBlank(name)) {
                name = "Вложение";
            }
            String str = name;
            // Contact vCards get a .vcf file name
            if (isVcard && !StringsKt.endsWith(str, ".vcf", true)) {
                str = str.concat(".vcf");
            }
            files.add(new MailDraftFile(uri, str));
        }
        return files;
    }
}
