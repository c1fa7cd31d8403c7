/*
 * STAND-IN (not the real thing): plain-WebRTC call transport without the native library. It does
 * what PeerCall does on the wire and nothing on the media side: it fetches the ICE servers from the
 * server (and rejects malformed ones like PeerCall), the calling side sends an SDP offer, the
 * called side answers an offer with an SDP answer, and each side sends two host ICE candidates
 * (audio and video m-line) through POST /api/v1/calls/{id}/signal. The SDP is generated: a
 * plausible unified-plan description (opus audio, VP8 video, random ICE credentials and DTLS
 * fingerprint). Signals arrive through sendMessage and are handled in order, like PeerCall's queue
 * of 128. Once the remote description is set and a remote candidate applied, the stand-in counts
 * as ICE-connected and reports true to the connected callback, which starts the call timer. There
 * is no audio or video: microphone and camera only keep their flags, and no video feed is shown.
 */
package stubs.media

import app.call.CallManager
import app.call2.CallTransport
import app.call2.DispatchAction
import app.call2.NativeCall
import app.call2.StateUpdater
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.security.SecureRandom

class StandInPeerCall(
    val api: CallManager,
    val call: NativeCall,
    val scope: CoroutineScope,
    val connectedListener: StateUpdater,
    val feed: DispatchAction,
    val reporter: StateUpdater,
) : CallTransport {
    private val random = SecureRandom()
    private val signals = Channel<Pair<String, JSONObject>>(128)
    private val ufrag = token(8)
    private val pwd = token(24)
    private val fingerprint = (1..32).joinToString(":") { "%02X".format(random.nextInt(256)) }
    private val sessionId = (random.nextLong() and Long.MAX_VALUE).toString()
    private var job: Job? = null
    var localSdp: String? = null
    var remoteSdp: String? = null
    val pendingCandidates = ArrayList<JSONObject>()
    val remoteCandidates = ArrayList<String>()
    var connected = false
    var microphone = true
    var camera = call.video
    var closed = false

    override fun sendMessage(type: String, payload: JSONObject) {
        if (signals.trySend(type to payload).isFailure) reporter.invoke("Слишком много сигналов звонка")
    }

    override suspend fun awaitReply() {
        // Same checks as PeerCall: every server needs at least one URL, as a string or an array.
        api.fetchIceServers().forEach { server ->
            val urls = server.optJSONArray("urls")?.let { array -> (0 until array.length()).map(array::getString) }
                ?: listOf(server.getString("urls"))
            require(urls.isNotEmpty()) { "urls == null || urls.isEmpty(): $urls" }
        }
        job = scope.launch { for ((type, data) in signals) handle(type, data) }
        if (!call.incoming) {
            val offer = description("offer")
            localSdp = offer
            api.sendSignal(call.id, "offer", JSONObject().put("type", "offer").put("sdp", offer))
            sendCandidates()
        }
    }

    private suspend fun handle(type: String, data: JSONObject) {
        when (type) {
            "offer" -> {
                remoteSdp = data.getString("sdp")
                val answer = description("answer")
                localSdp = answer
                api.sendSignal(call.id, "answer", JSONObject().put("type", "answer").put("sdp", answer))
                sendCandidates()
                flush()
            }
            "answer" -> {
                remoteSdp = data.getString("sdp")
                flush()
            }
            "candidate" -> if (remoteSdp == null) pendingCandidates += data else apply(data)
        }
    }

    private fun flush() {
        pendingCandidates.forEach(::apply)
        pendingCandidates.clear()
    }

    private fun apply(candidate: JSONObject) {
        remoteCandidates += candidate.getString("candidate")
        if (!connected && !closed) {
            connected = true
            connectedListener.invoke(true)
        }
    }

    /** One host candidate per m-line, on the loopback address. */
    private suspend fun sendCandidates() {
        listOf("0", "1").forEachIndexed { index, mid ->
            val port = 40000 + random.nextInt(20000)
            val line = "candidate:${1000 + index} 1 udp 2122260223 127.0.0.1 $port typ host generation 0 ufrag $ufrag network-id 1"
            api.sendSignal(call.id, "candidate", JSONObject().put("candidate", line).put("sdpMid", mid).put("sdpMLineIndex", index))
        }
    }

    private fun description(type: String): String = listOf(
        "v=0",
        "o=- $sessionId 2 IN IP4 127.0.0.1",
        "s=-",
        "t=0 0",
        "a=group:BUNDLE 0 1",
        "a=msid-semantic: WMS example",
        "m=audio 9 UDP/TLS/RTP/SAVPF 111",
        "c=IN IP4 0.0.0.0",
        "a=rtcp:9 IN IP4 0.0.0.0",
        "a=ice-ufrag:$ufrag",
        "a=ice-pwd:$pwd",
        "a=ice-options:trickle",
        "a=fingerprint:sha-256 $fingerprint",
        "a=setup:" + (if (type == "offer") "actpass" else "active"),
        "a=mid:0",
        "a=sendrecv",
        "a=msid:example example-audio",
        "a=rtcp-mux",
        "a=rtpmap:111 opus/48000/2",
        "a=fmtp:111 minptime=10;useinbandfec=1",
        "m=video 9 UDP/TLS/RTP/SAVPF 96",
        "c=IN IP4 0.0.0.0",
        "a=rtcp:9 IN IP4 0.0.0.0",
        "a=ice-ufrag:$ufrag",
        "a=ice-pwd:$pwd",
        "a=ice-options:trickle",
        "a=fingerprint:sha-256 $fingerprint",
        "a=setup:" + (if (type == "offer") "actpass" else "active"),
        "a=mid:1",
        if (camera) "a=sendrecv" else "a=recvonly",
        "a=rtcp-mux",
        "a=rtpmap:96 VP8/90000",
    ).joinToString("\r\n", postfix = "\r\n")

    private fun token(length: Int): String {
        val alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
        return (1..length).map { alphabet[random.nextInt(alphabet.length)] }.joinToString("")
    }

    override suspend fun sendFlag(enabled: Boolean) {
        camera = enabled
    }

    override suspend fun requestWithOptions(enabled: Boolean) {
        microphone = enabled
    }

    override fun close() {
        if (closed) return
        closed = true
        job?.cancel()
        signals.close()
        feed.invoke(null, null)
    }
}
