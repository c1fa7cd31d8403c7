/*
 * Turns the Firebase token task into a suspend call that resumes with the token, or with the
 * exception task.result throws.
 */
package push

import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun FetchPushToken(messaging: FirebaseMessaging): String = suspendCancellableCoroutine { continuation ->
    messaging.token
        .addOnCompleteListener { task ->
            continuation.resumeWith(runCatching { task.result })
        }
}
