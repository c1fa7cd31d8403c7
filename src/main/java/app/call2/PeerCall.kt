/*
 * Runs one WebRTC peer-to-peer call. awaitReply must run first: it fetches ICE servers from
 * CallManager, initialises the process-wide factory once, and builds the connection with a local
 * audio track and a send-receive transceiver whose sender later carries camera video. sendMessage
 * queues incoming signalling messages into a bounded channel, and a single coroutine drains it in
 * order through handleSignaling, which applies offers, answers and ICE candidates. sendFlag and
 * requestWithOptions toggle video and audio, and updateVideoFeed pushes the chosen tracks to
 * stateSink. close tears everything down once.
 */
package app.call2

import android.content.Context
import app.call.CallManager
import codec.EncoderFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import livekit.org.webrtc.AudioTrack
import livekit.org.webrtc.G0_2
import livekit.org.webrtc.IceCandidate
import livekit.org.webrtc.Logging
import livekit.org.webrtc.MediaConstraints
import livekit.org.webrtc.PeerConnection
import livekit.org.webrtc.PeerConnectionFactory
import livekit.org.webrtc.RtpSender
import livekit.org.webrtc.RtpTransceiver
import livekit.org.webrtc.S0_2
import livekit.org.webrtc.SessionDescription
import livekit.org.webrtc.VideoTrack
import livekit.org.webrtc.X_2
import livekit.org.webrtc.audio.JavaAudioDeviceModule
import livekit.org.webrtc.x0_2
import app.push.PhotoFile
import nativelib.LibraryLoader
import org.json.JSONObject
import rtc.FactoryInitOptions
import sdp.SdpObserverAdapter
import java.util.Collections
import java.util.Locale

internal class PeerCall(
    val context: Context,
    val api: CallManager,
    val config: CallParams,
    val scope: CoroutineScope,
    val listener: StateUpdater,
    val stateSink: DispatchAction,
    val reporter: StateUpdater,
) : SignalTransport {

    /**
     * Set in awaitReply; sendFlag dereferences it with !!, so calling sendFlag earlier throws.
     */
    var factory: PeerConnectionFactory? = null
    var peerConnection: PeerConnection? = null
    var audioDeviceModule: JavaAudioDeviceModule? = null
    var audioTrack: AudioTrack? = null
    var audioSource: livekit.org.webrtc.e_2? = null
    var videoTrack: VideoTrack? = null
    var videoSource: S0_2? = null
    var videoCapturer: livekit.org.webrtc.n_2? = null
    var surfaceTextureHelper: G0_2? = null
    /**
     * Sender of the transceiver added in awaitReply; the camera track is attached to it lazily by
     * sendFlag.
     */
    var videoSender: RtpSender? = null
    var closed = false
    /**
     * Capacity 128; trySend fails instead of suspending when the buffer is full, and sendMessage
     * reports that failure through reporter.
     */
    val signalQueue = Channel<Pair<String, JSONObject>>(128)
    val videoFeed = PhotoFile(::feed)
    var job: Job? = null
    var screenTrackIds = emptySet<String>()
    /**
     * LinkedHashMap keeps insertion order, so updateVideoFeed's firstOrNull picks the
     * earliest-added track in each group.
     */
    val trackEnabled = LinkedHashMap<VideoTrack, Boolean>()
    val trackStateHolder = X_2.j(null, X_2.b)
    /**
     * Candidates received while peer.m() is null, held until a remote description has been
     * applied.
     */
    val pendingCandidates = ArrayList<IceCandidate>()

    /**
     * Non-suspending so callers on any thread can hand over messages, which are processed in
     * arrival order by the consumer launched in awaitReply.
     */
    override fun sendMessage(type: String, data: JSONObject) {
        if (signalQueue.trySend(type to data).isFailure) {
            reporter.update("Слишком много сигналов звонка")
        }
    }

    /**
     * The camera pipeline is built only on the first enable; later calls just toggle the track and
     * stop or restart capture. The device is the first name for which enumerator.b returns true,
     * else the first name at all, else an error is thrown.
     */
    override suspend fun sendFlag(enabled: Boolean) {
        if (enabled && videoTrack == null) {
            val enumerator = livekit.org.webrtc.o_2(context)
            val deviceName = enumerator.a().firstOrNull { enumerator.b(it) }
                ?: enumerator.a().firstOrNull()
                ?: error("Камера недоступна")
            val capturerLocal = livekit.org.webrtc.n_2(enumerator.a, deviceName, null)
            videoCapturer = capturerLocal
            val source = factory!!.g(false)
            videoSource = source
            val helper = G0_2.a("ExampleCamera", trackStateHolder.m())
            surfaceTextureHelper = helper
            capturerLocal.b(helper, context, source.g)
            videoTrack = factory!!.h("example-video", source)
            // Attaching the track must succeed, otherwise an IllegalStateException aborts the call
            // setup.
            if (!videoSender!!.f(videoTrack)) error("Check failed.")
            val parameters = videoSender!!.c()
            // Every encoding of the sender gets e = 2,200,000 and g = 30 before the parameters are
            // written back.
            parameters.e.forEach { parameter ->
                parameter.e = 2_200_000
                parameter.g = 30
            }
            videoSender!!.e(parameters)
        }
        videoTrack?.g(enabled)
        if (!enabled) {
            videoCapturer?.d()
        } else {
            videoCapturer?.c(1280, 720, 30)
        }
        // Runs after toggling so the camera track is included only while enabled.
        updateVideoFeed()
    }

    /**
     * Each server's "urls" may be a JSON array or a single string. For example,
     * ["stun:a","turn:b"] yields "stun:a" as the primary URL plus both entries, while an empty
     * array throws. A missing username or credential becomes an empty string.
     */
    override suspend fun awaitReply() {
        val iceServers = api.getIceServers().map { server ->
            val urls = server.optJSONArray("urls")?.let { array ->
                (0 until array.length()).map(array::getString)
            } ?: listOf(server.getString("urls"))
            if (urls.isEmpty()) {
                throw IllegalArgumentException("urls == null || urls.isEmpty(): $urls")
            }
            PeerConnection.IceServer(
                urls[0],
                urls,
                server.optString("username"),
                server.optString("credential"),
                null,
                null,
            )
        }
        // The class lock and companion flag make factory initialisation happen once per process,
        // even across several PeerCall instances.
        synchronized(PeerCall::class.java) {
            if (!factoryInitialized) {
                PeerConnectionFactory.k(
                    FactoryInitOptions(context, LibraryLoader(), null, 0),
                )
                factoryInitialized = true
            }
        }
        // Hardware echo cancellation and noise suppression only where the device supports them
        val audioBuilder = livekit.org.webrtc.audio.a_2(context)
        audioBuilder.k = if (!livekit.org.webrtc.audio.c_2.b()) {
            Logging.b("JavaAudioDeviceModule", 4, "HW AEC not supported")
            false
        } else {
            true
        }
        audioBuilder.l = if (!livekit.org.webrtc.audio.c_2.d()) {
            Logging.b("JavaAudioDeviceModule", 4, "HW NS not supported")
            false
        } else {
            true
        }
        audioDeviceModule = audioBuilder.a()
        val factoryBuilder = x0_2()
        factoryBuilder.b = audioDeviceModule
        factoryBuilder.c = EncoderFactory(trackStateHolder.m())
        factoryBuilder.d = livekit.org.webrtc.J_2(trackStateHolder.m())
        factory = factoryBuilder.a()
        val configuration = PeerConnection.RTCConfiguration(iceServers).apply {
            e = PeerConnection.SdpSemantics.UNIFIED_PLAN
            c = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY
        }
        // requireNotNull turns a null connection into an IllegalArgumentException.
        peerConnection = requireNotNull(factory?.f(configuration, PeerObserver(this)))
        audioSource = factory!!.d(MediaConstraints())
        audioTrack = factory!!.e("example-audio", audioSource)
        peerConnection!!.b(audioTrack, listOf("example"))
        videoSender = peerConnection!!.d(
            RtpTransceiver.RtpTransceiverInit(
                RtpTransceiver.RtpTransceiverDirection.SEND_RECV,
                Collections.emptyList(),
                Collections.emptyList(),
            ),
        ).b
        // Enabling video here, before any offer is created, puts the camera track into the first
        // negotiated description.
        if (config.video) sendFlag(true)
        // The consumer starts before the offer is sent, so an answer arriving quickly is handled.
        // Messages queued earlier wait in the channel.
        job = scope.launch {
            for ((type, data) in signalQueue) {
                handleSignaling(type, data)
            }
        }
        // Only the outgoing side creates the offer. The SDP type is sent lowercased, e.g. "offer".
        if (!config.incoming) {
            val offer = createDescription(false)
            applyDescription(offer, false)
            api.sendSignal(config.id, "offer", JSONObject().put("type", offer.a.name.lowercase(Locale.US)).put("sdp", offer.b))
        }
    }

    /**
     * Idempotent through closed. Consumption stops first, so no signalling touches the connection
     * while it is disposed. The factory and audio module are released after the connection and the
     * tracks that depend on them.
     */
    override fun close() {
        if (closed) return
        closed = true
        job?.cancel(null)
        signalQueue.close(null)
        // Passing nulls clears whatever video was shown.
        stateSink.dispatch(null, null)
        // Any exception from stopping capture is swallowed so the rest of the teardown still runs.
        runCatching { videoCapturer?.d() }
        videoCapturer?.a()
        surfaceTextureHelper?.b()
        peerConnection?.e()
        peerConnection?.k()
        audioTrack?.c()
        audioSource?.let { it.a(); it.a.release(); it.b = 0L }
        videoTrack?.c()
        videoSource?.let { it.b(null); it.a(); it.a.release(); it.b = 0L }
        factory?.i()
        audioDeviceModule?.c()
        trackStateHolder.release()
    }

    /**
     * Does nothing before awaitReply has created audioTrack.
     */
    override suspend fun requestWithOptions(enabled: Boolean) {
        audioTrack?.g(enabled)
    }

    /**
     * Messages are ignored until the connection exists. An offer or answer may carry
     * screenTrackIds, and a missing list means none. For example, ids ["s1"] with tracks s1 and c1
     * mark s1 true and c1 false, so updateVideoFeed passes s1 as track and c1 as presentation.
     */
    suspend fun handleSignaling(type: String, data: JSONObject) {
        val peer = peerConnection ?: return
        if (type == "offer" || type == "answer") {
            screenTrackIds = data.optJSONArray("screenTrackIds")
                ?.let { array -> (0 until array.length()).map(array::optString).toSet() }
                .orEmpty()
            trackEnabled.keys.toList().forEach { track -> trackEnabled[track] = track.e() in screenTrackIds }
            updateVideoFeed()
        }
        when (type) {
            "offer" -> {
                applyDescription(
                    SessionDescription(SessionDescription.Type.OFFER, data.getString("sdp")),
                    true,
                )
                val answer = createDescription(true)
                applyDescription(answer, false)
                api.sendSignal(config.id, "answer", JSONObject().put("type", answer.a.name.lowercase(Locale.US)).put("sdp", answer.b))
                // Buffered candidates are flushed only after the remote offer is applied.
                flushPendingCandidates()
            }

            "answer" -> {
                applyDescription(
                    SessionDescription(SessionDescription.Type.ANSWER, data.getString("sdp")),
                    true,
                )
                flushPendingCandidates()
            }

            "candidate" -> {
                // A JSON null sdpMid reads back as the string "null" and is turned into a real
                // null. A missing sdpMLineIndex becomes 0.
                val candidate = IceCandidate(
                    data.optString("sdpMid").takeIf { it != "null" },
                    data.optInt("sdpMLineIndex"),
                    data.getString("candidate"),
                )
                if (peer.m() == null) pendingCandidates += candidate else peer.a(candidate)
            }
        }
    }

    /**
     * Candidates are added in arrival order, then the buffer is emptied so none is applied twice.
     */
    fun flushPendingCandidates() {
        pendingCandidates.forEach { peerConnection?.a(it) }
        pendingCandidates.clear()
    }

    /**
     * Suspends until the observer resumes the continuation with the created description.
     */
    suspend fun createDescription(answer: Boolean): SessionDescription {
        return suspendCancellableCoroutine { continuation ->
            val observer = SdpObserverAdapter(continuation, 1)
            if (answer) peerConnection!!.g(observer, MediaConstraints()) else peerConnection!!.j(observer, MediaConstraints())
        }
    }

    /**
     * Suspends until the observer reports that the description was applied, either as remote or as
     * local.
     */
    suspend fun applyDescription(description: SessionDescription, remote: Boolean) {
        return suspendCancellableCoroutine { continuation ->
            val observer = SdpObserverAdapter(continuation, 2)
            if (remote) peerConnection!!.u(observer, description) else peerConnection!!.t(observer, description)
        }
    }

    /**
     * The camera track is passed only when its d() is true, otherwise null. The pair computed by
     * videoFeed is dispatched as is.
     */
    fun updateVideoFeed() {
        val track = trackEnabled.entries.firstOrNull { it.value }?.key
        val presentation = trackEnabled.entries.firstOrNull { !it.value }?.key
        val cameraTrack = videoTrack?.takeIf { it.d() }
        val (nextTrack, nextFeed) = videoFeed.compute(track, presentation, cameraTrack)
        stateSink.dispatch(nextTrack, nextFeed)
    }

    /**
     * Shared by all instances and guarded by the class lock in awaitReply.
     */
    private companion object {
        var factoryInitialized = false
    }
}
