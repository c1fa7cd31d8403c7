/*
 * Coroutine body that reads the device phone book into DeviceContact objects, one per contact
 * lookup key carrying all of that contact's numbers. If the READ_CONTACTS check does not return 0,
 * it returns the empty list without querying. The query sorts rows by display name with localized
 * collation, and a LinkedHashMap keeps each key where its first row appeared, so the returned list
 * follows that order.
 */
package app.ui2;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

import kotlin.Unit;
import app.helpdesk.DeviceContact;
import kotlin.ResultKt;
import app.serial.ViewFactory;
import androidx.core.content.ContextCompat;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.collections.EmptyList;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

public final class ContactsLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ViewFactory viewFactory;

    public ContactsLoader(ViewFactory viewFactory, Continuation continuation) {
        super(2, continuation);
        this.viewFactory = viewFactory;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Creates a fresh instance with the same viewFactory for each run; h builds one and starts
        // it with Unit.a.
        return new ContactsLoader(this.viewFactory, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ContactsLoader) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        Context context = this.viewFactory.context;
        List list = EmptyList.INSTANCE;
        if (ContextCompat.checkSelfPermission(context, "android.permission.READ_CONTACTS") != 0) {
            return list;
        }
        // contacts keyed by lookup key, collecting every phone number of a contact
        LinkedHashMap contacts = new LinkedHashMap();
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{"lookup", "display_name", "data1"}, null, null, "display_name COLLATE LOCALIZED ASC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String lookupKey = cursor.getString(0);
                    // Rows without a lookup key cannot be grouped and are skipped. A missing phone
                    // or name becomes an empty string, and a name for which w4.i_2.n0 holds is
                    // replaced by the phone number.
                    if (lookupKey == null) {
                        continue;
                    }
                    String phone = cursor.getString(2);
                    if (phone == null) {
                        phone = "";
                    }
                    DeviceContact existing = (DeviceContact) contacts.get(lookupKey);
                    String name = cursor.getString(1);
                    if (name == null) {
                        name = "";
                    }
                    if (StringsKt.isBlank(name)) {
                        name = phone;
                    }
                    List phones = existing != null ? existing.phones : null;
                    if (phones == null) {
                        phones = list;
                    }
                    // Each row replaces its key's entry with a new DeviceContact whose phone list
                    // is built by s0 and e0 from the earlier phones and this row's number, so two
                    // rows with one key yield one contact. Replacing a key keeps its original map
                    // position.
                    contacts.put(lookupKey, new DeviceContact(lookupKey, name, CollectionsKt.distinct(CollectionsKt.plus((Collection) phones, phone))));
                }
            } catch (Throwable e) {
                // On failure, closeFinally gets the cursor and the error, and the error then
                // propagates. After a normal loop it is called with null.
                try {
                    throw e;
                } finally {
                    CloseableKt.closeFinally(cursor, e);
                }
            }
            CloseableKt.closeFinally(cursor, null);
        }
        Collection values = contacts.values();
        Intrinsics.checkNotNullExpressionValue(values, "<get-values>(...)");
        return CollectionsKt.toList(values);
    }
}
