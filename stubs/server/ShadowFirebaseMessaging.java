/*
 * Stand-in for the Firebase servers (see FirebaseStandIn.kt): a Robolectric shadow of Firebase
 * Messaging that hands every device the push token TOKEN. It lives in Firebase's package because
 * the constructor it replaces takes that package's own types.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.events.Subscriber;
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal;
import com.google.firebase.inject.Provider;
import java.util.concurrent.Executor;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(FirebaseMessaging.class)
public class ShadowFirebaseMessaging {
    public static final String TOKEN = "stand-in-fcm-token";

    @Implementation
    protected void __constructor__(FirebaseApp app, FirebaseInstanceIdInternal iid, Provider<?> transport, Subscriber subscriber,
                                   Metadata metadata, GmsRpc rpc, Executor task, Executor init, Executor io) {
    }

    @Implementation
    protected Task<String> getToken() {
        return Tasks.forResult(TOKEN);
    }

    @Implementation
    protected static FirebaseMessaging getInstance() {
        return Shadow.newInstance(FirebaseMessaging.class, new Class<?>[] {FirebaseApp.class, FirebaseInstanceIdInternal.class,
            Provider.class, Subscriber.class, Metadata.class, GmsRpc.class, Executor.class, Executor.class, Executor.class}, new Object[9]);
    }
}
