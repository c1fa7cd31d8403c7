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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import livekit.org.webrtc.AudioSource
import livekit.org.webrtc.AudioTrack
import livekit.org.webrtc.Camera2Capturer
import livekit.org.webrtc.Camera2Enumerator
import livekit.org.webrtc.DefaultVideoDecoderFactory
import livekit.org.webrtc.DefaultVideoEncoderFactory
import livekit.org.webrtc.EglBase
import livekit.org.webrtc.IceCandidate
import livekit.org.webrtc.Logging
import livekit.org.webrtc.MediaConstraints
import livekit.org.webrtc.PeerConnection
import livekit.org.webrtc.PeerConnectionFactory
import livekit.org.webrtc.MediaStreamTrack
import livekit.org.webrtc.RtpSender
import livekit.org.webrtc.RtpTransceiver
import livekit.org.webrtc.SessionDescription
import livekit.org.webrtc.SurfaceTextureHelper
import livekit.org.webrtc.VideoSource
import livekit.org.webrtc.VideoTrack
import livekit.org.webrtc.audio.JavaAudioDeviceModule
import org.json.JSONObject
import java.util.Collections
import java.util.Locale

class PeerCall(
    val context: Context,
    val api: CallManager,
    val config: NativeCall,
    val scope: CoroutineScope,
    val listener: StateUpdater,
    val stateSink: DispatchAction,
    val reporter: StateUpdater,
) : CallTransport {

    /**
     * Set in awaitReply; sendFlag dereferences it with !!, so calling sendFlag earlier throws.
     */
    var factory: PeerConnectionFactory? = null
    var peerConnection: PeerConnection? = null
    var audioDeviceModule: JavaAudioDeviceModule? = null
    var audioTrack: AudioTrack? = null
    var audioSource: AudioSource? = null
    var videoTrack: VideoTrack? = null
    var videoSource: VideoSource? = null
    var videoCapturer: Camera2Capturer? = null
    var surfaceTextureHelper: SurfaceTextureHelper? = null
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
    val videoFeed = VideoFeed(::feed)
    var job: Job? = null
    var screenTrackIds = emptySet<String>()
    /**
     * LinkedHashMap keeps insertion order, so updateVideoFeed's firstOrNull picks the
     * earliest-added track in each group.
     */
    val trackEnabled = LinkedHashMap<VideoTrack, Boolean>()
    val trackStateHolder = EglBase.create(null, EglBase.CONFIG_PLAIN)
    /**
     * Candidates received while peer.remoteDescription is null, held until a remote description has been
     * applied.
     */
    val pendingCandidates = ArrayList<IceCandidate>()

    /**
     * Non-suspending so callers on any thread can hand over messages, which are processed in
     * arrival order by the consumer launched in awaitReply.
     */
    override fun sendMessage(type: String, data: JSONObject) {
        if (signalQueue.trySend(type to data).isFailure) {
            reporter.invoke("Слишком много сигналов звонка")
        }
    }

    /**
     * The camera pipeline is built only on the first enable; later calls just toggle the track and
     * stop or restart capture. The device is the first front-facing camera name,
     * else the first name at all, else an error is thrown.
     */
    override suspend fun sendFlag(enabled: Boolean) {
        if (enabled && videoTrack == null) {
            val enumerator = Camera2Enumerator(context)
            val deviceName = enumerator.deviceNames.firstOrNull { enumerator.isFrontFacing(it) }
                ?: enumerator.deviceNames.firstOrNull()
                ?: error("Камера недоступна")
            val capturerLocal = Camera2Capturer(context, deviceName, null)
            videoCapturer = capturerLocal
            val source = factory!!.createVideoSource(false)
            videoSource = source
            val helper = SurfaceTextureHelper.create("ExampleCamera", trackStateHolder.eglBaseContext)
            surfaceTextureHelper = helper
            capturerLocal.initialize(helper, context, source.capturerObserver)
            videoTrack = factory!!.createVideoTrack("example-video", source)
            // Attaching the track must succeed, otherwise an IllegalStateException aborts the call
            // setup.
            if (!videoSender!!.setTrack(videoTrack, false)) error("Check failed.")
            val parameters = videoSender!!.parameters
            // Every encoding of the sender gets at most 2,200,000 bps and 30 fps before the
            // parameters are written back.
            parameters.encodings.forEach { parameter ->
                parameter.maxBitrateBps = 2_200_000
                parameter.maxFramerate = 30
            }
            videoSender!!.setParameters(parameters)
        }
        videoTrack?.setEnabled(enabled)
        if (!enabled) {
            videoCapturer?.stopCapture()
        } else {
            videoCapturer?.startCapture(1280, 720, 30)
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
        val iceServers = api.fetchIceServers().map { server ->
            val urls = server.optJSONArray("urls")?.let { array ->
                (0 until array.length()).map(array::getString)
            } ?: listOf(server.getString("urls"))
            if (urls.isEmpty()) {
                throw IllegalArgumentException("urls == null || urls.isEmpty(): $urls")
            }
            PeerConnection.IceServer.builder(
                urls,
            ).setUsername(
                server.optString("username"),
            ).setPassword(
                server.optString("credential"),
            ).createIceServer()
        }
        if (closed) return
        // The class lock and companion flag make factory initialisation happen once per process,
        // even across several PeerCall instances.
        synchronized(PeerCall::class.java) {
            if (!factoryInitialized) {
                PeerConnectionFactory.initialize(
                    PeerConnectionFactory.InitializationOptions.builder(context).createInitializationOptions(),
                )
                factoryInitialized = true
            }
        }
        // Hardware echo cancellation and noise suppression only where the device supports them
        val audioBuilder = JavaAudioDeviceModule.builder(context)
        audioBuilder.setUseHardwareAcousticEchoCanceler(if (!JavaAudioDeviceModule.isBuiltInAcousticEchoCancelerSupported()) {
            Logging.w("JavaAudioDeviceModule", "HW AEC not supported")
            false
        } else {
            true
        })
        audioBuilder.setUseHardwareNoiseSuppressor(if (!JavaAudioDeviceModule.isBuiltInNoiseSuppressorSupported()) {
            Logging.w("JavaAudioDeviceModule", "HW NS not supported")
            false
        } else {
            true
        })
        audioDeviceModule = audioBuilder.createAudioDeviceModule()
        val factoryBuilder = PeerConnectionFactory.builder()
        factoryBuilder.setAudioDeviceModule(audioDeviceModule)
        factoryBuilder.setVideoEncoderFactory(DefaultVideoEncoderFactory(trackStateHolder.eglBaseContext, true, true))
        factoryBuilder.setVideoDecoderFactory(DefaultVideoDecoderFactory(trackStateHolder.eglBaseContext))
        factory = factoryBuilder.createPeerConnectionFactory()
        val configuration = PeerConnection.RTCConfiguration(iceServers).apply {
            sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
            continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY
        }
        // requireNotNull turns a null connection into an IllegalArgumentException.
        peerConnection = requireNotNull(factory?.createPeerConnection(configuration, PeerObserver(this)))
        audioSource = factory!!.createAudioSource(MediaConstraints())
        audioTrack = factory!!.createAudioTrack("example-audio", audioSource)
        peerConnection!!.addTrack(audioTrack, listOf("example"))
        videoSender = peerConnection!!.addTransceiver(
            MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO,
            RtpTransceiver.RtpTransceiverInit(
                RtpTransceiver.RtpTransceiverDirection.SEND_RECV,
                Collections.emptyList(),
                Collections.emptyList(),
            ),
        ).sender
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
            api.sendSignal(config.id, "offer", JSONObject().put("type", offer.type.name.lowercase(Locale.US)).put("sdp", offer.description))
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
        stateSink.invoke(null, null)
        // Any exception from stopping capture is swallowed so the rest of the teardown still runs.
        runCatching { videoCapturer?.stopCapture() }
        videoCapturer?.dispose()
        surfaceTextureHelper?.dispose()
        peerConnection?.close()
        peerConnection?.dispose()
        audioTrack?.dispose()
        audioSource?.dispose()
        videoTrack?.dispose()
        videoSource?.let { it.setVideoProcessor(null); it.dispose() }
        factory?.dispose()
        audioDeviceModule?.release()
        trackStateHolder.release()
    }

    /**
     * Does nothing before awaitReply has created audioTrack.
     */
    override suspend fun requestWithOptions(enabled: Boolean) {
        audioTrack?.setEnabled(enabled)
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
            trackEnabled.keys.toList().forEach { track -> trackEnabled[track] = track.id() in screenTrackIds }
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
                api.sendSignal(config.id, "answer", JSONObject().put("type", answer.type.name.lowercase(Locale.US)).put("sdp", answer.description))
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
                if (peer.remoteDescription == null) pendingCandidates += candidate else peer.addIceCandidate(candidate)
            }
        }
    }

    /**
     * Candidates are added in arrival order, then the buffer is emptied so none is applied twice.
     */
    fun flushPendingCandidates() {
        pendingCandidates.forEach { peerConnection?.addIceCandidate(it) }
        pendingCandidates.clear()
    }

    /**
     * Suspends until the observer resumes the continuation with the created description.
     */
    suspend fun createDescription(answer: Boolean): SessionDescription {
        return suspendCancellableCoroutine { continuation ->
            val observer = SdpObserverAdapter(continuation, 1)
            if (answer) peerConnection!!.createAnswer(observer, MediaConstraints()) else peerConnection!!.createOffer(observer, MediaConstraints())
        }
    }

    /**
     * Suspends until the observer reports that the description was applied, either as remote or as
     * local.
     */
    suspend fun applyDescription(description: SessionDescription, remote: Boolean) {
        return suspendCancellableCoroutine { continuation ->
            val observer = SdpObserverAdapter(continuation, 2)
            if (remote) peerConnection!!.setRemoteDescription(observer, description) else peerConnection!!.setLocalDescription(observer, description)
        }
    }

    /**
     * The camera track is passed only while it is enabled, otherwise null. The pair computed by
     * videoFeed is dispatched as is.
     */
    fun updateVideoFeed() {
        val track = trackEnabled.entries.firstOrNull { it.value }?.key
        val presentation = trackEnabled.entries.firstOrNull { !it.value }?.key
        val cameraTrack = videoTrack?.takeIf { it.enabled() }
        val (nextTrack, nextFeed) = videoFeed.compute(track, presentation, cameraTrack)
        stateSink.invoke(nextTrack, nextFeed)
    }

    /** Binding of one of this call's video tracks for the renderers (RendererBinding kind 1). */
    fun feed(track: VideoTrack, attached: Boolean, next: RendererBinding?): RendererBinding =
        RendererBinding(attached, next, this, track, 1)

    /**
     * Shared by all instances and guarded by the class lock in awaitReply.
     */
    private companion object {
        var factoryInitialized = false
    }
}
