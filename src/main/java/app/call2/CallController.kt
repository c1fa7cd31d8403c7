/*
 * Keeps the single call shown to the user in a state flow and drives everything around it from
 * server updates. Updates go through onSessionUpdate, which filters them against the ignored,
 * declined, hung-up and current call ids. It then stores the call or tears it down. Ringing starts
 * a notification or a beep job, and an accepted call starts a connector job. enableCallAudio takes
 * the audio mode, focus and routing, and releaseCallResources restores them, cancels the call's
 * jobs and closes the signal channel. All jobs run on one main-thread scope under a supervisor
 * job, so a failing job leaves the others running.
 */
package app.call2

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import androidx.core.content.ContextCompat
import app.call.CallManager
import app.call.CallNotifier
import app.call.PowerLockHelper
import app.push.PushPreferences
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import livekit.org.webrtc.IceCandidate
import org.json.JSONObject
import ru.elmelia.nativeapp.calls.CallForegroundService

/**
 * Controller owning the call lifecycle, the call state and the coroutine jobs of a call.
 */
class CallController(val context: Context) {
    /**
     * With Main.immediate, a launch made from the main thread starts without being re-dispatched.
     * With SupervisorJob, one failed child leaves the scope and its siblings running.
     */
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    val stateStore = MutableStateFlow(CallState())
    val stateFlow: MutableStateFlow<CallState> = stateStore
    var sessionJob: CompletableJob = Job()
    val preferences = PushPreferences(context, 1)
    /**
     * Candidates paired with their call id. A new call drops entries for other ids, and
     * releaseCallResources clears the list.
     */
    val queuedList = ArrayList<Triple<Int, String, JSONObject>>()
    val audioManager: AudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    val wakeLockHolder = PowerLockHelper(context)
    /**
     * Every route change re-evaluates the proximity wake lock.
     */
    val deviceMonitor = AudioRouter(context, audioManager) { updateWakeLock() }
    val notifier = CallNotifier(context)
    var ringingNumber: String = ""

    /** Active call manager of the signed-in account; null while no account is bound. */
    var callManager: CallManager? = null
    var pollJob: Job? = null
    var eventJob: Job? = null
    var hangupJob: Job? = null
    var connectJob: Job? = null
    /** The call-duration loop restarted by SessionConnector once media is up. */
    var pendingJob: Job? = null
    var answerJob: Job? = null
    var signalChannel: CallTransport? = null
    /**
     * When set, updatePolling keeps the polling jobs running even without an active call.
     */
    var keepPolling = false
    var lastChangeTime = 0L
    var tone: ToneGenerator? = null
    var ringtoneJob: Job? = null
    /**
     * Captured by enableCallAudio and put back by releaseCallResources.
     */
    var savedAudioMode = AudioManager.MODE_NORMAL
    var savedSpeakerOn = false
    var focusRequest: AudioFocusRequest? = null
    var audioActive = false
    /**
     * Call ids that onSessionUpdate filters against. 0 means none, because an id of 0 or less is
     * always rejected.
     */
    var ignoredCallId = 0
    var declinedCallId = 0
    var currentCallId: Int = 0
    var hungUpCallId = 0
    /**
     * While set, hangUp does nothing and onSessionUpdate ignores active updates for the stored
     * call.
     */
    var hangingUp = false
    var ringingCallId = 0

    init {
        // FeedCollector runs on the controller's scope for as long as that scope lives.
        scope.launch(block = FeedCollector(this))
    }

    /** Switch audio to communication mode and route it to a headset or the earpiece. */
    fun enableCallAudio() {
        // Repeated calls do nothing until releaseCallResources clears audioActive.
        if (audioActive) return
        audioActive = true
        // Captured before anything changes so that release can restore it.
        savedAudioMode = audioManager.mode
        @Suppress("DEPRECATION")
        savedSpeakerOn = audioManager.isSpeakerphoneOn
        val req = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build()
            )
            .setOnAudioFocusChangeListener { }
            .build()
        // Kept because abandoning focus later needs this same request object.
        focusRequest = req
        audioManager.requestAudioFocus(req)
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION

        // A connected headset keeps the current routing; otherwise prefer the earpiece.
        val headsetTypes = listOf(
            AudioDeviceInfo.TYPE_WIRED_HEADSET,
            AudioDeviceInfo.TYPE_WIRED_HEADPHONES,
            AudioDeviceInfo.TYPE_BLUETOOTH_SCO,
            AudioDeviceInfo.TYPE_USB_HEADSET
        )
        val headsetConnected = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
            .any { it.type in headsetTypes }
        if (!headsetConnected) {
            // From Android 12, routing goes through the communication device API. Older versions
            // can only switch the speakerphone off.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val earpiece = audioManager.availableCommunicationDevices
                    .firstOrNull { it.type == AudioDeviceInfo.TYPE_BUILTIN_EARPIECE }
                if (earpiece != null) {
                    audioManager.setCommunicationDevice(earpiece)
                }
            } else {
                @Suppress("DEPRECATION")
                audioManager.isSpeakerphoneOn = false
            }
        }

        // Listeners are registered only once. releaseCallResources clears this shared flag when it
        // unregisters them.
        if (deviceMonitor.active) return
        deviceMonitor.active = true
        // A main-looper handler delivers device callbacks on the main thread, where the rest of
        // this state is used.
        val handler = Handler(Looper.getMainLooper())
        val am = deviceMonitor.audioManager as AudioManager
        am.registerAudioDeviceCallback(deviceMonitor.deviceCallback as AudioDeviceCallback, handler)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val executor = ContextCompat.getMainExecutor(deviceMonitor.context as Context)
            am.addOnCommunicationDeviceChangedListener(executor, deviceMonitor.commListener as AudioManager.OnCommunicationDeviceChangedListener)
        }
        // Runs the change handler once for the routing just set, because the listeners only report
        // later changes.
        updateWakeLock()
    }

    /**
     * Apply a call update received from the server, filtering out stale, declined,
     * disabled or conflicting calls.
     */
    fun onSessionUpdate(call: NativeCall) {
        var update = call
        val current = stateStore.value.call
        // A closed notification is recorded per account and call id under "closed:<account>:<id>".
        // A stored value of 0 means never closed and always passes the check.
        if (call.incoming && call.status == "ringing") {
            val api = callManager
            if (api != null) {
                val closedAt = context.getSharedPreferences("native_push", Context.MODE_PRIVATE)
                    .getLong("closed:" + api.client.sessionFingerprint() + ":" + call.id, 0L)
                // The user closed this call's notification within the last day.
                if (closedAt > System.currentTimeMillis() - 86400000L) {
                    return
                }
            }
        }
        // A call this device declined is dropped when it turns active elsewhere, so it is not
        // shown as answered elsewhere.
        if (call.id == declinedCallId && call.status == "active" && currentCallId != call.id) {
            return
        }
        if (call.incoming && call.status == "ringing" && !isIncomingEnabled() && currentCallId != call.id) {
            return
        }
        if (call.isActive() && call.id == hungUpCallId) {
            return
        }
        if (hangingUp && current != null && call.id == current.id && call.isActive()) {
            return
        }
        // If another device accepted the call that is on screen, the update becomes
        // answered_elsewhere. An active call that was not accepted here and is not on screen is
        // dropped.
        if (call.status == "active" && currentCallId != call.id) {
            if (current == null || current.id != call.id) {
                return
            }
            update = call.copy(status = "answered_elsewhere")
        }
        val callId = update.id
        val incoming = update.incoming
        // An outgoing call is accepted as active only when it is the call this device placed or
        // answered.
        if (!incoming && update.isActive() && currentCallId != callId) {
            return
        }
        if (callId <= 0 || callId == ignoredCallId) {
            return
        }
        val status = update.status
        // Updates for the stored call are ignored once it is no longer active, and a late ringing
        // after active cannot move its status back. Example: stored call 7 is active and an update
        // says 7 is ringing, so the method returns here.
        if (current != null && current.id == callId &&
            (!current.isActive() || current.status == "active" && status == "ringing")
        ) {
            return
        }
        // Only one active call at a time. Updates for other ids are dropped while one is active.
        if (current != null && current.isActive() && current.id != callId) {
            return
        }
        // An inactive update for a call that is not stored has nothing to end.
        if (!update.isActive() && (current == null || current.id != callId)) {
            return
        }
        // For the same call only the call is replaced, which keeps flags such as mediaConnected. A
        // new call resets the whole state, takes videoEnabled from the call and drops queued
        // candidates that belong to other calls.
        if (current != null && current.id == callId) {
            stateStore.update { it.copy(call = update) }
        } else {
            stateStore.value = CallState(call = update, camera = update.video)
            queuedList.removeAll { it.first != callId }
        }

        // Ending a call stops ringing and media and clears the transient flags, then IdleWaiter
        // handles the ended call.
        if (!update.isActive()) {
            stopRingingOutput()
            releaseCallResources()
            stateStore.update { it.copy(busy = false, error = null) }
            scope.launch(block = TimeoutCheck(this, update))
            return
        }
        if (status == "ringing") {
            // A non-null ringtoneJob means ringing output has already started, so repeated ringing
            // updates do not notify again.
            if (ringtoneJob == null) {
                if (incoming) {
                    val ringing = stateStore.value.call
                    if (ringing != null) {
                        // The key and id are saved so that stopRingingOutput cancels the same
                        // notification.
                        val accountKey = callManager?.client?.sessionFingerprint() ?: ""
                        ringingNumber = accountKey
                        ringingCallId = ringing.id
                        notifier.showIncoming(accountKey, ringingCallId, ringing.name, ringing.video, 60000L)
                        ringtoneJob = scope.launch(block = IdleWaiter())
                    }
                } else {
                    ringtoneJob = scope.launch(block = BeepLoop(this))
                }
            }
        } else {
            stopRingingOutput()
            // A non-ringing update for the call this device accepted opens the media session once.
            // This is skipped while a channel exists, while a connect job is running, or without
            // RECORD_AUDIO permission.
            if (currentCallId == callId && signalChannel == null) {
                val job = connectJob
                if ((job == null || !job.isActive) &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
                    PackageManager.PERMISSION_GRANTED
                ) {
                    val api = callManager
                    if (api != null) {
                        connectJob = scope.launch(block = SessionConnector(api, update, this))
                    }
                }
            }
        }
    }

    /** Turn the camera on or off on the connected media session. */
    fun toggleVideo() {
        // Does nothing without a channel and a connected media session. The camera is switched to
        // the opposite of videoEnabled.
        val channel = signalChannel ?: return
        if (!stateStore.value.mediaReady) return
        val enable = !stateStore.value.camera
        scope.launch(block = EnableCameraTask(channel, this, enable))
    }

    /** End the current call locally and ask the server to hang it up. */
    fun hangUp() {
        val call = stateStore.value.call ?: return
        val api = callManager ?: return
        // hangingUp stops a second hang-up, and hungUpCallId makes onSessionUpdate ignore this
        // call's active echoes. Resources are released before the server request so the call ends
        // on screen at once. Any earlier hangup job is cancelled.
        if (!hangingUp && call.isActive()) {
            hangingUp = true
            hungUpCallId = call.id
            currentCallId = 0
            declinedCallId = 0
            hangupJob?.cancel()
            stopRingingOutput()
            releaseCallResources()
            stateStore.update { it.copy(busy = true, error = null) }
            hangupJob = scope.launch(block = HangUpCall(api, call, this))
        }
    }

    /** Start the server polling jobs while needed, otherwise stop them. */
    fun updatePolling() {
        val api = callManager
        // Polling needs a bound account and either keepPolling or an active stored call. Each job
        // starts only if it is not already running, so repeated calls never duplicate them.
        if (api != null && (keepPolling || stateStore.value.call?.isActive() == true)) {
            if (pollJob?.isActive != true) {
                pollJob = scope.launch(block = CallEventPoller(this, api))
            }
            if (eventJob?.isActive != true) {
                eventJob = scope.launch(block = CallRetryLoop(this, api))
            }
            return
        }
        // Otherwise both jobs are cancelled and cleared.
        pollJob?.cancel()
        pollJob = null
        eventJob?.cancel()
        eventJob = null
    }

    fun minimize() {
        stateStore.update { it.copy(minimized = true) }
    }

    fun restore() {
        stateStore.update { it.copy(minimized = false) }
    }

    /**
     * Load the given call for the account and show it when it is still ringing.
     *
     * @return true if the call is now the ringing call in the state
     */
    suspend fun openIncomingCall(callId: Int, accountKey: String): Boolean {
        val api = callManager ?: return false
        // The request must be for the account that is bound now.
        if (api.client.sessionFingerprint() != accountKey) return false
        val call = api.fetchCall(callId) ?: return false
        // The identity check repeats after the suspending fetch, because the bound account may
        // have changed while it ran.
        if (callManager === api && isIncomingEnabled() && call.incoming && call.status == "ringing") {
            onSessionUpdate(call)
            restore()
            val current = stateStore.value.call
            // Reads the state after onSessionUpdate, which may have filtered the call out.
            return current != null && current.id == callId && stateStore.value.call?.status == "ringing"
        }
        return false
    }

    /** Whether incoming calls are enabled for the bound account; true when no account is bound. */
    fun isIncomingEnabled(): Boolean {
        val api = callManager ?: return true
        // The setting is stored per server address and user id, and defaults to true.
        val key = PushPreferences.encodePreferenceKey(api.client.baseUrl.toString(), api.userId)
        return preferences.preferences.getBoolean(key, true)
    }

    /** Reload the given call, or the current one, from the server and apply it. */
    suspend fun refreshCall(api: CallManager, callId: Int) {
        try {
            var call: NativeCall? = null
            // A positive callId fetches that call. Otherwise the stored active call is fetched
            // again, with the server's active call as the fallback.
            if (callId > 0) {
                call = api.fetchCall(callId)
            } else {
                val active = stateStore.value.call?.takeIf { it.isActive() }
                if (active != null) {
                    call = api.fetchCall(active.id)
                }
                if (call == null) {
                    call = api.fetchActiveCall()
                }
            }
            // The result is discarded if the account changed during the fetch.
            if (callManager === api && call != null) {
                onSessionUpdate(call)
            }
        } catch (e: Exception) {
            // Other errors are swallowed so that polling callers keep going. Cancellation is
            // rethrown so the coroutine still stops.
            if (e is CancellationException) throw e
        }
    }

    /** Start the `CallForegroundService` foreground service for the call.
     *
     * @param camera passed to the service as the "camera" extra
     */
    fun startCallService(video: Boolean) {
        val intent = Intent(context, CallForegroundService::class.java)
            .putExtra("camera", video)
        (context.startForegroundService(intent))
    }

    /** Release audio routing, the proximity wake lock, the media session and the jobs of the active call,
     *  then stop the foreground service.
     */
    fun releaseCallResources() {
        // Mirrors the listener setup in enableCallAudio. The flag ensures they are unregistered
        // only once.
        if (deviceMonitor.active) {
            deviceMonitor.active = false
            val am = deviceMonitor.audioManager as AudioManager
            am.unregisterAudioDeviceCallback(deviceMonitor.deviceCallback as AudioDeviceCallback)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                am.removeOnCommunicationDeviceChangedListener(deviceMonitor.commListener as AudioManager.OnCommunicationDeviceChangedListener)
            }
        }
        val lock = wakeLockHolder
        if (lock.isHeld()) lock.wakeLock.value.release()
        connectJob?.cancel(); connectJob = null
        pendingJob?.cancel(); pendingJob = null
        answerJob?.cancel(); answerJob = null
        // A null channel lets onSessionUpdate start a new connector for the next call.
        signalChannel?.close(); signalChannel = null
        lastChangeTime = 0L
        queuedList.clear()
        stateStore.update { it.copy(mediaReady = false) }
        // Audio is restored only if enableCallAudio took it. Focus is abandoned and routing reset
        // before the saved mode is set back.
        if (audioActive) {
            val request = focusRequest
            if (request != null) {
                audioManager.abandonAudioFocusRequest(request)
            }
            focusRequest = null
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                audioManager.clearCommunicationDevice()
            } else {
                @Suppress("DEPRECATION")
                audioManager.isSpeakerphoneOn = savedSpeakerOn
            }
            audioManager.mode = savedAudioMode
            audioActive = false
        }
        context.stopService(Intent(context, CallForegroundService::class.java))
    }

    /** Cancel the ringing notification, the ringing job and the tone. */
    fun stopRingingOutput() {
        // A notification is cancelled only if one was shown, using the key and id saved when
        // ringing started. The fields are reset so a second call does nothing.
        if (ringingCallId > 0) {
            notifier.cancel(ringingNumber, ringingCallId, false)
        }
        ringingCallId = 0
        ringingNumber = ""
        ringtoneJob?.cancel()
        ringtoneJob = null
        tone?.release()
        tone = null
    }

    /**
     * Hold the proximity wake lock during an active audio-only call routed to the earpiece,
     * release it otherwise.
     */
    fun updateWakeLock() {
        val state = stateStore.value
        // Example: an active, media-connected call without video on the earpiece acquires the
        // lock. Turning video on or switching to a headset releases it on the next evaluation.
        val inCall = audioActive && state.mediaReady && state.call?.status == "active"
        val video = state.camera
        var earpiece = false
        if (inCall) {
            // A failure while reading the route counts as not the earpiece.
            earpiece = runCatching { deviceMonitor.isEarpieceRoute() }.getOrDefault(false)
        }
        val lock = wakeLockHolder
        if (inCall && !video && earpiece) {
            val powerManager = lock.powerManager
            // If the device does not support the proximity level, control falls through and the
            // lock is released.
            if (powerManager.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
                if (!lock.isHeld()) {
                    lock.wakeLock.value.acquire()
                }
                return
            }
        }
        if (lock.isHeld()) {
            lock.wakeLock.value.release()
        }
    }
}

/** Kotlin-side constructor of the Java CallState with every field optional and named, as the call code builds it. */
fun CallState(
    error: String? = null, call: NativeCall? = null, busy: Boolean = false, connected: Boolean = false,
    mediaReady: Boolean = false, muted: Boolean = false, camera: Boolean = false, speaker: Boolean = false,
    minimized: Boolean = false, seconds: Int = 0, remote: RendererBinding? = null, local: RendererBinding? = null
): CallState = CallState.`copy$default`(CallState(null, false, false, null, 0), call, busy, connected, mediaReady, muted, camera, speaker, minimized, error, seconds, remote, local, 0)

/** Copy of the state with the named fields replaced (the Java class's copy$default with an empty mask). */
fun CallState.copy(
    call: NativeCall? = this.call, busy: Boolean = this.busy, connected: Boolean = this.connected,
    mediaReady: Boolean = this.mediaReady, muted: Boolean = this.muted, camera: Boolean = this.camera,
    speaker: Boolean = this.speaker, minimized: Boolean = this.minimized, error: String? = this.error,
    seconds: Int = this.seconds, remote: RendererBinding? = this.remote, local: RendererBinding? = this.local
): CallState = CallState.`copy$default`(this, call, busy, connected, mediaReady, muted, camera, speaker, minimized, error, seconds, remote, local, 0)

/** Copy of the call with another status or video flag; every other field is kept. */
fun NativeCall.copy(status: String = this.status, video: Boolean = this.video): NativeCall =
    NativeCall.`copy$default`(this, status, video, 0)
