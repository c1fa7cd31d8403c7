/*
 * Connects a call to a LiveKit room, drives the local camera and microphone, and reports the
 * active video feed through mediaState. awaitReply fetches a room URL and token for
 * callParams.id and builds the room through LiveKit.create. It then connects, turns on the
 * microphone and, for video calls, the camera. The room and the job collecting its events are kept
 * in fields that sendFlag, requestWithOptions and close read, so those calls return early until
 * awaitReply has set room. Every room event and every camera toggle recomputes the active speaker.
 * close cancels the job, leaves the room if it is still connected, and resets the speaker state.
 */
package app.call2

import android.content.Context
import android.net.Uri
import app.helpdesk.ApiClient
import io.livekit.android.AudioOptions
import io.livekit.android.AudioType
import io.livekit.android.ConnectOptions
import io.livekit.android.LiveKit
import io.livekit.android.LiveKitOverrides
import io.livekit.android.RoomOptions
import io.livekit.android.events.RoomEvent
import io.livekit.android.room.Room
import io.livekit.android.room.participant.VideoTrackPublishDefaults
import io.livekit.android.room.track.Track
import io.livekit.android.room.track.VideoEncoding
import io.livekit.android.room.track.VideoTrack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The application context of context is what the room receives, and scope hosts the coroutine that
 * collects room events.
 */
class LiveKitCallMedia(
        val context: Context,
        val api: ApiClient,
        val callParams: NativeCall,
        val scope: CoroutineScope,
        val videoFeed: StateUpdater,
        val mediaState: DispatchAction,
        val audioFeed: StateUpdater,
) : CallTransport {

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
    val speakerSelector = VideoFeed(::feed)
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
        if (!participant.setCameraEnabled(enabled)) {
            throw IllegalStateException("Не удалось включить камеру")
        }
        // If the publications hold a microphone track and a camera track, mapNotNull drops the
        // non-video one and the camera track becomes speaker; with no video track the result is
        // null.
        this.speaker = if (enabled) participant.trackPublications.values.mapNotNull { it.track as? VideoTrack }.firstOrNull() else null
        updateActiveSpeaker()
    }

    /** Binding of one of this room's video tracks for the renderers (RendererBinding kind 0). */
    private fun feed(any: VideoTrack, bool: Boolean, feed: RendererBinding?): RendererBinding {
        return RendererBinding(bool, feed, this, any, 0)
    }

    /**
     * The room and its event job are stored before connect runs, so events raised while connecting
     * already update the active speaker.
     */
    override suspend fun awaitReply() {
        val callId = callParams.id
        // The response must carry string fields "url" and "token"; getString throws a
        // JSONException if either one is missing.
        val token = api.request("/api/v1/calls/" + callId + "/livekit-token", JSONObject())
        val url = token.getString("url")
        if (!setOf("wss", "https").contains(Uri.parse(url).scheme)) {
            throw IllegalArgumentException("Сервер звонков должен использовать защищённое соединение")
        }
        // These encoding defaults reach the room only after it is constructed, when they are
        // assigned to the shared defaults object.
        val videoEncoding = VideoEncoding(2200000, 30)
        val publishDefaults = VideoTrackPublishDefaults(videoEncoding = videoEncoding)
        val audioOutput = AudioType.CallAudioType()
        val audioOptions = AudioOptions(audioOutputType = audioOutput)
        val overrides = LiveKitOverrides(audioOptions = audioOptions)
        val applicationContext = this.context.applicationContext
        // LiveKit.create builds the room and its engine; it warns itself when the context is not
        // the application.
        val h = LiveKit.create(applicationContext, RoomOptions(), overrides)
        // The encoding defaults are set on the room before any track is published.
        h.videoTrackPublishDefaults = publishDefaults
        // These switches are set before connect, so they apply from the start of the session.
        h.adaptiveStream = false
        h.dynacast = false
        this.room = h
        // Runs in the caller's scope until close cancels it, and recomputes the speaker on every
        // room event whatever its kind.
        this.job = scope.launch {
            h.events.events.collect { event ->
                // Remote video tracks are tracked as they come and go; as in PeerCall, a screen
                // share is marked true and shown as the main track.
                when (event) {
                    is RoomEvent.TrackSubscribed -> (event.track as? VideoTrack)?.let { speakerStates[it] = event.publication.source == Track.Source.SCREEN_SHARE }
                    is RoomEvent.TrackUnsubscribed -> speakerStates.remove(event.track)
                    else -> {}
                }
                updateActiveSpeaker()
            }
        }
        // If connect throws, room and job are already set, so close still sends the leave request
        // when needed and releases the room.
        h.connect(url, token.getString("token"), ConnectOptions())
        // The result is not checked here, so unlike the camera path a failed microphone enable
        // raises no exception.
        h.localParticipant.setMicrophoneEnabled(true)
        // sendFlag also sets speaker and dispatches, and it can throw and end awaitReply after the
        // room is already connected.
        if (callParams.video) {
            sendFlag(true)
        }
    }

    /**
     * Does nothing without a room, and a failed toggle is not reported.
     */
    override suspend fun requestWithOptions(enabled: Boolean) {
        val participant = this.room?.localParticipant ?: return
        participant.setMicrophoneEnabled(enabled)
    }

    /**
     * Can be called again: a second call finds room null and only dispatches the cleared state.
     */
    override fun close() {
        job?.cancel()
        job = null
        // The displayed feed is cleared before the room is torn down.
        mediaState.invoke(null, null)
        val room = this.room
        if (room != null) {
            // A room that is already disconnected skips the leave request but still has its
            // closeables released.
            if (room.state != Room.State.DISCONNECTED) {
                // Tell the server we are leaving before tearing the room down; disconnect sends
                // the client-initiated leave request and handles the disconnect locally.
                room.disconnect()
            }
            // Runs in both branches, so resources are freed whatever state the room was in.
            room.release()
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
        val pair = speakerSelector.compute(active, inactive, speaker)
        mediaState.invoke(pair.first, pair.second)
    }
}
