/*
 * Connects a call to a LiveKit room, drives the local camera and microphone, and reports the
 * active video feed through mediaState. awaitReply fetches a room URL and token for
 * callParams.callId and wires the room's dependency graph by hand. It then connects, turns on the
 * microphone and, for video calls, the camera. The room and the job collecting its events are kept
 * in fields that sendFlag, requestWithOptions and close read, so those calls return early until
 * awaitReply has set room. Every room event and every camera toggle recomputes the active speaker.
 * close cancels the job, leaves the room if it is still connected, and resets the speaker state.
 */
package app.call2

import android.app.Application
import android.content.Context
import android.net.Uri
import audio.AudioOutputSettings
import audio.ContextScopedProvider
import audio.DeferredProvider
import base.ApiClient
import base.CombiningProvider
import base.EglBaseProvider
import base.LinkedProvider
import base.OutputControllerProvider
import base.PairedProvider
import base.WorkaroundProvider
import e2ee.E2eeManagerFactory
import events.DisconnectReason
import factories.ProviderAdapter
import injection.AudioDeviceModuleProvider
import injection.ComponentProvider
import injection.FactoryBundleProvider
import injection.ModuleValueProvider
import injection.OverridesModule
import injection.OverridesModuleProvider
import injection.PeerFactoryAccess
import injection.StaticProviders
import instances.ValueProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import livekit.LivekitRtc
import logging.LogLevel
import logging.LogSettings
import logging.Logger
import objects.RoomObjects
import options.AudioOptions
import options.ClientOverrides
import options.ConnectSettings
import org.json.JSONObject
import participant.LocalParticipantFactory
import participant.VideoPublishDefaults
import processing.AudioTrackDependencies
import app.protocol.LeaveAction
import protocol.SignalDisconnectReason
import providers.LazyProvider
import providers.SynchronizedProvider
import room.DefaultsFactory
import app.webrtc.Room
import room.RoomState
import room.TransportDependencies
import room.TransportFactory
import shared.FeedBinder
import shared.ParticipantDependencies
import shared.SignalClientFactory
import stats.RoomStatsTracker
import track.AudioPublicationFactory
import track.AudioTrackFactory
import track.ParticipantFactory
import track.TrackSource
import track.VideoEncoding
import track.VideoPublicationFactory
import track.VideoTrack
import track.VideoTrackFactory
import warmup.ConnectionWarmer

/**
 * The application context of context is what the room receives, and scope hosts the coroutine that
 * collects room events.
 */
class LiveKitCallMedia(
        val context: Context,
        val api: ApiClient,
        val callParams: CallParams,
        val scope: CoroutineScope,
        val videoFeed: StateUpdater,
        val mediaState: DispatchAction,
        val audioFeed: StateUpdater,
) : SignalTransport {

    /**
     * Set by awaitReply once the room is built, and cleared by close; while it is null, sendFlag
     * and requestWithOptions do nothing.
     */
    var room: Room? = null
    /**
     * Cancelled first in close, so room events can no longer trigger updateActiveSpeaker during
     * teardown.
     */
    var job: Job? = null
    /**
     * Turns the active track, the inactive track and the local camera track into the pair that
     * updateActiveSpeaker dispatches to mediaState.
     */
    val speakerSelector = FeedBinder(::feed)
    /**
     * mutableMapOf keeps insertion order, so "first true" and "first false" in updateActiveSpeaker
     * mean the earliest inserted matching track.
     */
    val speakerStates = mutableMapOf<VideoTrack, Boolean>()
    /**
     * The local camera track, set by sendFlag while the camera is on and reset to null when it is
     * turned off or on close.
     */
    var speaker: VideoTrack? = null

    override fun sendMessage(type: String, data: JSONObject) {
    }

    /**
     * Returns silently when there is no room or local participant, and throws
     * IllegalStateException when the camera cannot be toggled; on success it refreshes speaker and
     * dispatches the new state.
     */
    override suspend fun sendFlag(enabled: Boolean) {
        val room = this.room ?: return
        val participant = room.localParticipant ?: return
        if (!participant.setTrackEnabled(TrackSource.CAMERA, enabled)) {
            throw IllegalStateException("Не удалось включить камеру")
        }
        // If the publications hold a microphone track and a camera track, mapNotNull drops the
        // non-video one and the camera track becomes speaker; with no video track the result is
        // null.
        this.speaker = if (enabled) participant.trackPublications.values.mapNotNull { it.track as? VideoTrack }.firstOrNull() else null
        updateActiveSpeaker()
    }

    private fun feed(any: Any, bool: Boolean, feed: Any?): Any? {
        return null
    }

    /**
     * The room and its event job are stored before connect runs, so events raised while connecting
     * already update the active speaker.
     */
    override suspend fun awaitReply() {
        val callId = callParams.callId
        // The response must carry string fields "url" and "token"; getString throws a
        // JSONException if either one is missing.
        val token = api.http.request("/api/v1/calls/" + callId + "/livekit-token", JSONObject())
        val url = token.getString("url")
        if (!setOf("wss", "https").contains(Uri.parse(url).scheme)) {
            throw IllegalArgumentException("Сервер звонков должен использовать защищённое соединение")
        }
        // These encoding defaults reach the room only after it is constructed, when they are
        // assigned to the shared defaults object.
        val videoEncoding = VideoEncoding(2200000, 30)
        val publishDefaults = VideoPublishDefaults(videoEncoding)
        val audioOutput = AudioOutputSettings()
        val audioOptions = AudioOptions(audioOutput)
        val overrides = ClientOverrides(audioOptions)
        val applicationContext = this.context.applicationContext
        // Any other context only logs a warning, and only when the log level lets WARN through;
        // the connection goes ahead anyway.
        if (applicationContext !is Application) {
            if (LogLevel.WARN >= LogSettings.level) {
                Logger.log(LogLevel.WARN, null, "Application context was not found, this may cause memory leaks.")
            }
        }

        // Dependency graph of the room and its engine
        val overridesModule = OverridesModule(overrides)
        // Every override provider reads from the one overridesModule, so the client overrides
        // built above reach each component that consults them.
        val okHttpOverride = OverridesModuleProvider(overridesModule, 8)
        val okHttpClient = SynchronizedProvider.wrap(ProviderAdapter(7, okHttpOverride))
        val webSocketFactory = ComponentProvider(okHttpClient, 5)
        val jsonProvider = LazyProvider.wrap(StaticProviders.json)
        val contextProvider = ValueProvider(2, applicationContext)
        val networkInfo = LazyProvider.wrap(ContextScopedProvider(contextProvider, 4))
        // The signal client takes okHttpClient both directly and through webSocketFactory, so both
        // paths share one wrapped provider.
        val signalClient = SynchronizedProvider.wrap(SignalClientFactory(webSocketFactory, jsonProvider, okHttpClient, networkInfo, 2))
        val audioManager = SynchronizedProvider.wrap(ContextScopedProvider(contextProvider, 2))
        val javaAudioOverride = OverridesModuleProvider(overridesModule, 0)
        val audioOptionsOverride = OverridesModuleProvider(overridesModule, 7)
        val audioHandlerOverride = OverridesModuleProvider(overridesModule, 2)
        val audioTypeProvider = ProviderAdapter(4, audioHandlerOverride)
        val audioAttributes = ProviderAdapter(3, audioTypeProvider)
        val closeableManager = SynchronizedProvider.wrap(StaticProviders.closeableManager)
        val workaroundOverride = OverridesModuleProvider(overridesModule, 5)
        val telephonyManager = SynchronizedProvider.wrap(ContextScopedProvider(contextProvider, 1))
        val communicationWorkaround = SynchronizedProvider.wrap(WorkaroundProvider(workaroundOverride, audioTypeProvider, closeableManager, telephonyManager))
        val captureProcessing = SynchronizedProvider.wrap(StaticProviders.captureProcessing)
        val renderProcessing = SynchronizedProvider.wrap(StaticProviders.renderProcessing)
        // captureProcessing and renderProcessing are also handed to the audio track dependencies
        // below, so the device module and the audio tracks draw from the same providers.
        val audioDeviceModule = SynchronizedProvider.wrap(AudioDeviceModuleProvider(javaAudioOverride, audioOptionsOverride, audioAttributes, contextProvider, closeableManager, communicationWorkaround, captureProcessing, renderProcessing))
        val eglOverride = OverridesModuleProvider(overridesModule, 6)
        val eglBase = SynchronizedProvider.wrap(EglBaseProvider(2, eglOverride, closeableManager))
        val eglContext = ComponentProvider(eglBase, 2)
        val videoEncoderOverride = OverridesModuleProvider(overridesModule, 10)
        val videoEncoderFactory = CombiningProvider(audioManager, eglContext, videoEncoderOverride, 4)
        val videoDecoderOverride = OverridesModuleProvider(overridesModule, 9)
        val videoDecoderFactory = CombiningProvider(audioManager, eglContext, videoDecoderOverride, 3)
        val peerConnectionOverride = ModuleValueProvider(overridesModule)
        val audioProcessingOverride = OverridesModuleProvider(overridesModule, 3)
        val audioProcessingFactory = SynchronizedProvider.wrap(LinkedProvider(2, audioManager, audioProcessingOverride))
        val audioProcessingModule = ComponentProvider(audioProcessingFactory, 1)
        // peerConnectionFactory and peerConnectionSupport are both derived from this single bundle
        // provider.
        val peerConnectionBundle = SynchronizedProvider.wrap(FactoryBundleProvider(audioManager, audioDeviceModule, videoEncoderFactory, videoDecoderFactory, peerConnectionOverride, closeableManager, audioProcessingModule))
        val peerConnectionFactory = SynchronizedProvider.wrap(ComponentProvider(peerConnectionBundle, 3))
        val peerConnectionSupport = LazyProvider.wrap(ComponentProvider(peerConnectionBundle, 4))
        val transportDependencies = TransportDependencies(peerConnectionFactory, peerConnectionSupport)
        val transportFactory = TransportFactory(transportDependencies)
        val transportFactoryInstance = ValueProvider(2, transportFactory)
        val engine = SynchronizedProvider.wrap(CombiningProvider(signalClient, transportFactoryInstance, peerConnectionSupport, 6))
        val defaultsManager = SynchronizedProvider.wrap(DefaultsFactory.instance)
        // Created unbound and handed to participantDependencies and localParticipantFactory first;
        // it gets its delegate only after participantFactory exists, because that factory needs
        // these same dependencies.
        val remoteParticipantFactory = DeferredProvider()
        val participantDependencies = ParticipantDependencies(peerConnectionFactory, contextProvider, eglBase, defaultsManager, remoteParticipantFactory, peerConnectionSupport)
        val participantFactory = ParticipantFactory(participantDependencies)
        val participantFactoryInstance = ValueProvider(2, participantFactory)
        // The deferred provider may be bound only once
        if (remoteParticipantFactory.delegate != null) {
            throw IllegalStateException()
        }
        // The binding has to happen before the get calls below start resolving the graph.
        remoteParticipantFactory.delegate = participantFactoryInstance
        val videoTrackFactory = VideoTrackFactory()
        val videoTrackFactoryInstance = ValueProvider(2, videoTrackFactory)
        val audioProcessingController = ComponentProvider(audioProcessingFactory, 0)
        val prewarmOverride = OverridesModuleProvider(overridesModule, 4)
        val audioOutputController = OutputControllerProvider(prewarmOverride, audioDeviceModule)
        val audioTrackDependencies = AudioTrackDependencies(audioProcessingController, captureProcessing, renderProcessing, audioOutputController, peerConnectionSupport, 2)
        val audioTrackFactory = AudioTrackFactory(audioTrackDependencies)
        val audioTrackFactoryInstance = ValueProvider(2, audioTrackFactory)
        val peerFactoryAccess = PeerFactoryAccess(peerConnectionFactory)
        val engineAccess = ComponentProvider(engine, 6)
        val localParticipantFactory = LocalParticipantFactory(engine, peerConnectionFactory, contextProvider, eglBase, videoTrackFactoryInstance, remoteParticipantFactory, audioTrackFactoryInstance, defaultsManager, peerFactoryAccess, engineAccess)
        val localParticipantFactoryInstance = ProviderAdapter(18, localParticipantFactory)
        val audioFocus = SynchronizedProvider.wrap(ContextScopedProvider(contextProvider, 0))
        val audioHandlerOptionsOverride = OverridesModuleProvider(overridesModule, 1)
        val audioHandler = SynchronizedProvider.wrap(CombiningProvider(audioFocus, audioHandlerOptionsOverride, audioTypeProvider, 2))
        val e2eeFactory = E2eeManagerFactory()
        val networkCallbackSource = ContextScopedProvider(contextProvider, 3)
        val networkCallbackRegistry = ProviderAdapter(6, networkCallbackSource)
        val networkCallbackManagerFactory = LazyProvider.wrap(PairedProvider(2, closeableManager, networkCallbackRegistry))
        val regionUrlDependencies = PairedProvider(4, okHttpClient, jsonProvider)
        val regionUrlProviderFactory = ProviderAdapter(14, regionUrlDependencies)
        val videoPublicationSupport = ComponentProvider(peerConnectionSupport, 7)
        val videoPublicationFactory = VideoPublicationFactory(videoPublicationSupport)
        val videoPublicationFactoryInstance = ValueProvider(2, videoPublicationFactory)
        val audioPublicationSupport = ComponentProvider(peerConnectionSupport, 8)
        val audioPublicationFactory = AudioPublicationFactory(audioPublicationSupport)
        val audioPublicationFactoryInstance = ValueProvider(2, audioPublicationFactory)
        val remoteTrackDependencies = CombiningProvider(signalClient, videoPublicationFactoryInstance, audioPublicationFactoryInstance, 7)
        val remoteTrackFactory = ProviderAdapter(19, remoteTrackDependencies)

        val rtcEngine = engine.get()
        val eglBaseInstance = eglBase.get()
        val defaults = defaultsManager.get()
        val defaultDispatcher = Dispatchers.Default
        val ioDispatcher = Dispatchers.IO
        val audioHandlerInstance = audioHandler.get()
        val closeables = closeableManager.get()
        val workaround = communicationWorkaround.get()
        val processingController = audioProcessingController.get()
        val roomObjects = RoomObjects(4)
        val networkCallbacks = networkCallbackManagerFactory.get()
        val deviceModule = audioDeviceModule.get()
        okHttpClient.get()
        val connectionWarmer = ConnectionWarmer()
        val outputController = audioOutputController.get()
        val statsTracker = RoomStatsTracker()
        // h is the Room, built from instances just resolved from the providers; its closeables are
        // what close releases later.
        val h = Room(applicationContext, rtcEngine, eglBaseInstance, localParticipantFactoryInstance, defaults,
                defaultDispatcher, ioDispatcher, audioHandlerInstance, closeables, e2eeFactory, workaround,
                processingController, roomObjects, networkCallbacks, deviceModule, regionUrlProviderFactory,
                connectionWarmer, outputController, statsTracker, remoteTrackFactory)
        // defaults is the same object passed to Room, so the room sees this assignment even though
        // it comes after construction.
        defaults.videoPublishDefaults = publishDefaults
        // These switches are set before connect, so they apply from the start of the session.
        h.adaptiveStream = false
        h.localParticipant.dynacast = false
        this.room = h
        // Runs in the caller's scope until close cancels it, and recomputes the speaker on every
        // room event whatever its kind.
        this.job = scope.launch {
            h.events.collect { updateActiveSpeaker() }
        }
        // If connect throws, room and job are already set, so close still sends the leave request
        // when needed and releases the room.
        h.connect(url, token.getString("token"), ConnectSettings())
        // The result is not checked here, so unlike the camera path a failed microphone enable
        // raises no exception.
        h.localParticipant.setTrackEnabled(TrackSource.MICROPHONE, true)
        // sendFlag also sets speaker and dispatches, and it can throw and end awaitReply after the
        // room is already connected.
        if (callParams.isVideo) {
            sendFlag(true)
        }
    }

    /**
     * Does nothing without a room, and a failed toggle is not reported.
     */
    override suspend fun requestWithOptions(enabled: Boolean) {
        val participant = this.room?.localParticipant ?: return
        participant.setTrackEnabled(TrackSource.MICROPHONE, enabled)
    }

    /**
     * Can be called again: a second call finds room null and only dispatches the cleared state.
     */
    override fun close() {
        job?.cancel()
        job = null
        // The displayed feed is cleared before the room is torn down.
        mediaState.dispatch(null, null)
        val room = this.room
        if (room != null) {
            // A room that is already disconnected skips the leave request but still has its
            // closeables released.
            if (room.state != RoomState.DISCONNECTED) {
                // Tell the server we are leaving before tearing the room down
                val signal = LivekitRtc.SignalRequest.newBuilder()
                val leave = LivekitRtc.LeaveRequest.newBuilder()
                        .setReason(SignalDisconnectReason.CLIENT_INITIATED)
                        .setAction(LeaveAction.DISCONNECT)
                        .build()
                signal.setLeave(leave)
                room.engine.client.sendRequest(signal.build())
                // The disconnect is handled locally with the same client-initiated reason that was
                // sent in the leave request.
                room.handleDisconnect(DisconnectReason.CLIENT_INITIATED)
            }
            // Runs in both branches, so resources are freed whatever state the room was in.
            room.closeables.close()
        }
        this.room = null
        speakerStates.clear()
        speaker = null
    }

    /**
     * With speakerStates {A=false, B=true, C=true}, active is B and inactive is A; with an empty
     * map both are null and only speaker reaches the selector.
     */
    fun updateActiveSpeaker() {
        val active = speakerStates.entries.firstOrNull { it.value }?.key
        val inactive = speakerStates.entries.firstOrNull { !it.value }?.key
        val pair = speakerSelector.bind(active, inactive, speaker)
        mediaState.dispatch(pair.first, pair.second)
    }
}
