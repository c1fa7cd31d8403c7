/*
 * Stand-in for Google Play services and the Firebase servers, which cannot be reached here: two
 * Robolectric shadows on the served packages. Play services report "available" and Firebase
 * Messaging (ShadowFirebaseMessaging.java) hands every device a fixed push token; [initializeFirebase]
 * gives the app the Firebase options a google-services.json gives a real build. Runs under
 * @Config(shadows = [ShadowPlayServices::class, ShadowFirebaseMessaging::class], instrumentedPackages =
 * ["com.google.android.gms.common", "com.google.firebase.messaging"]).
 */
package stubs.server

import android.content.Context
import com.google.android.gms.common.GoogleApiAvailabilityLight
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** Google Play services as on a phone that has them. */
@Implements(GoogleApiAvailabilityLight::class)
class ShadowPlayServices {
    @Implementation
    fun isGooglePlayServicesAvailable(context: Context, minApkVersion: Int): Int = 0
}

/** The options google-services.json gives a real build. */
fun initializeFirebase(context: Context) {
    if (FirebaseApp.getApps(context).isEmpty()) FirebaseApp.initializeApp(context, FirebaseOptions.Builder()
        .setApplicationId("1:100000000000:android:0000000000000001").setProjectId("helpdesk-stand-in").setApiKey("stand-in").build())
}
