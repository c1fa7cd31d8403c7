/*
 * Coroutine body that turns a list of content URIs into MailDraftFile attachments for the reply
 * form, reading a name for each URI through a CallNotifier bound to the form's activity. The
 * caller goes through h, which uses b to make a fresh copy holding the coroutine scope in L$0 and
 * then runs o with Unit. o does all the work in one pass without suspending and returns the list,
 * one entry per processed URI in iteration order.
 */
package app.ui2;

import android.net.Uri;
import android.provider.ContactsContract;

import app.call.CallNotifier;
import app.helpdesk.MailDraftFile;
import app.review.ResultUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class VcardUriLoader extends g4.i_2 implements n4.p_2 {
    public final List $uris;
    public Object L$0;
    public final MailReplyForm this$0;

    public VcardUriLoader(MailReplyForm mailReplyForm, List list, e4.d_2 continuation) {
        super(2, continuation);
        this.this$0 = mailReplyForm;
        this.$uris = list;
    }

    @Override
    public final e4.d_2 b(e4.d_2 continuation, Object obj) {
        VcardUriLoader vcardUriLoader = new VcardUriLoader(this.this$0, this.$uris, continuation);
        vcardUriLoader.L$0 = obj;
        return vcardUriLoader;
    }

    @Override
    public final Object h(Object obj, Object continuation) {
        y4.w_2 coroutineScope = (y4.w_2) obj;
        return ((VcardUriLoader) b((e4.d_2) continuation, coroutineScope)).o(Unit.INSTANCE);
    }

    @Override
    public final Object o(Object obj) {
        f4.a_2 coroutineSingletons = f4.a_2.COROUTINE_SUSPENDED;
        // Rethrows if the incoming result is a failure, so a failed resume never builds
        // attachments.
        ResultUtils.throwOnFailure(obj);
        y4.w_2 coroutineScope = (y4.w_2) this.L$0;
        CallNotifier callNotifier = new CallNotifier(this.this$0.activity, "");
        Iterable uris = b4.i_2.x0(b4.i_2.e0(this.$uris), 12);
        ArrayList files = new ArrayList(b4.k_2.X(uris, 10));
        for (Uri uri : (Iterable<Uri>) uris) {
            String uriString = uri.toString();
            Intrinsics.checkNotNullExpressionValue(uriString, "toString(...)");
            // Tested against the contacts vCard URI plus a trailing slash; this flag only decides
            // the file extension below.
            boolean isVcard = w4.q_2.c0(uriString, ContactsContract.Contacts.CONTENT_VCARD_URI + "/", false);
            Object result;
            try {
                result = callNotifier.readUri(uri).value;
            } catch (Throwable e) {
                result = ResultUtils.createFailure(e);
            }
            // Exceptions from readUri are wrapped by ResultUtils.createFailure, and an a4.k_2
            // result becomes null, so any read error ends with the default name.
            if (result instanceof a4.k_2) {
                result = null;
            }
            String name = (String) result;
            if (name == null) {
                name = "Вложение";
            } else if (w4.i_2.n0(name)) {
                name = "Вложение";
            }
            String str = name;
            // Contact vCards get a .vcf file name
            if (isVcard && !w4.q_2.V(str, ".vcf", true)) {
                str = str.concat(".vcf");
            }
            files.add(new MailDraftFile(uri, str));
        }
        return files;
    }
}
