/*
 * STAND-IN (not the real thing): entry point of the stand-in for the native media of calls. The
 * WebRTC native library (libjingle_peerconnection_so, needed by PeerConnectionFactory and so by
 * PeerCall and by LiveKit's Room) cannot be loaded here, and there is no camera, microphone or
 * speaker. SessionConnector, the factory that builds a call's transport, asks this object first:
 * while the native library cannot be loaded it returns a stand-in transport, otherwise null so that
 * the real PeerCall / LiveKitCallMedia are used. The stand-ins keep the signalling real: the WebRTC
 * one sends its (generated) SDP offer/answer and ICE candidates through the server like PeerCall,
 * the LiveKit one fetches its token from the server and joins StandInMediaServer.
 */
package stubs.media

import android.content.Context
import app.call.CallManager
import app.call2.CallTransport
import app.call2.DispatchAction
import app.call2.NativeCall
import app.call2.StateUpdater
import kotlinx.coroutines.CoroutineScope

object StandInMedia {
    /** True only where the real WebRTC native library loads (never under Robolectric). */
    val nativeAvailable: Boolean by lazy { runCatching { System.loadLibrary("jingle_peerconnection_so") }.isSuccess }

    /**
     * The stand-in transport for [call] (LiveKit for transport "livekit", plain WebRTC otherwise), or
     * null when the native media can run and the real transports take over. The arguments are those
     * SessionConnector gives the real transports.
     */
    fun transport(
        context: Context,
        api: CallManager,
        call: NativeCall,
        scope: CoroutineScope,
        connected: StateUpdater,
        feed: DispatchAction,
        failure: StateUpdater,
    ): CallTransport? = when {
        nativeAvailable -> null
        call.transport == "livekit" -> StandInLiveKitCall(api.client, call, scope, connected, feed)
        else -> StandInPeerCall(api, call, scope, connected, feed, failure)
    }
}
