/*
 * STAND-IN (not the real thing): LiveKit call transport without LiveKit's native engine. Like
 * LiveKitCallMedia it fetches the room URL and token from POST /api/v1/calls/{id}/livekit-token,
 * refuses a URL that is not wss/https, joins the room (here StandInMediaServer), turns the
 * microphone on and, for video calls, the camera. It reports connected once another participant
 * is in the room. LiveKit carries no app signals, so sendMessage ignores them like the real one.
 */
package stubs.media

import android.net.Uri
import app.call2.CallTransport
import app.call2.DispatchAction
import app.call2.NativeCall
import app.call2.StateUpdater
import app.helpdesk.ApiClient
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

class StandInLiveKitCall(
    val api: ApiClient,
    val call: NativeCall,
    val scope: CoroutineScope,
    val connectedListener: StateUpdater,
    val feed: DispatchAction,
) : CallTransport {
    var session: StandInMediaServer.Session? = null
    var connected = false

    override fun sendMessage(type: String, payload: JSONObject) {
    }

    override suspend fun awaitReply() {
        val token = api.request("/api/v1/calls/" + call.id + "/livekit-token", JSONObject())
        val url = token.getString("url")
        if (!setOf("wss", "https").contains(Uri.parse(url).scheme)) {
            throw IllegalArgumentException("Сервер звонков должен использовать защищённое соединение")
        }
        val joined = StandInMediaServer.connect(url, token.getString("token")) { others ->
            if (others > 0 && !connected) {
                connected = true
                connectedListener.invoke(true)
            }
        }
        session = joined
        joined.microphone = true
        if (call.video) sendFlag(true)
    }

    override suspend fun sendFlag(enabled: Boolean) {
        session?.camera = enabled
    }

    override suspend fun requestWithOptions(enabled: Boolean) {
        session?.microphone = enabled
    }

    override fun close() {
        session?.leave()
        session = null
        feed.invoke(null, null)
    }
}
