/*
 * Declines an incoming call on behalf of the session that owns it. It first checks that the stored
 * session still matches owner. It then marks the call locally, dismisses the lock-screen UI on the
 * main thread, and reports the decline to the server.
 */
package push

import android.content.Context
import app.helpdesk.ApiClient
import app.helpdesk.NativeSessionStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import ru.elmelia.nativeapp.BlypApplication

internal suspend fun DeclineCall(context: Context, owner: String, callId: Int) {
    val app = context.applicationContext as BlypApplication
    val session = NativeSessionStore(context).loadSession() ?: return
    val api = ApiClient(session.server, token = session.token)
    // A different fingerprint means the call belongs to another login, so nothing is touched.
    if (api.sessionFingerprint() != owner) return
    app.scheduler.value.channel.markCall(owner, callId, true)
    withContext(Dispatchers.Main) { screenLockDismiss(app, owner, callId) }
    api.request("/api/v1/calls/$callId/respond", JSONObject().put("action", "decline"))
}
