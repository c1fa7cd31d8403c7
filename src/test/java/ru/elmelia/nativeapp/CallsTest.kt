/*
 * Calls (J41–J46) between ivanov, signed in in the app, and petrov, who acts through the
 * stand-in server's HTTP API and listens to its call event stream. The device has a microphone, a
 * camera, an earpiece and a speaker; the native media are the stand-ins of stubs/main/stubs/media.
 */
package ru.elmelia.nativeapp

import android.app.NotificationManager
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.shadows.ShadowToast
import stubs.media.StandInMediaServer
import stubs.server.Hub
import com.google.firebase.messaging.ShadowFirebaseMessaging
import stubs.server.ShadowPlayServices
import stubs.server.StandInServer
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Instant
import java.util.concurrent.LinkedBlockingQueue
import kotlin.concurrent.thread

class CallsTest : AppTest() {
    /** The other side of a call: a user with their own token, who may also listen to the call event stream. */
    inner class Peer(user: String, password: String) {
        val token = serverCall("POST", "/api/v1/auth/login", body = JSONObject().put("username", user).put("password", password)).getString("accessToken")
        val events = LinkedBlockingQueue<JSONObject>()

        fun post(path: String, body: JSONObject = JSONObject()) = serverCall("POST", path, token, body)
        fun call(id: Int): JSONObject = serverCall("GET", "/api/v1/calls/$id", token).getJSONObject("call")
        fun status(id: Int): String = call(id).getString("status")
        fun signal(id: Int, type: String, signal: JSONObject) = post("/api/v1/calls/$id/signal", JSONObject().put("type", type).put("signal", signal))

        /** Opens /api/v1/calls/events and queues its events until the server closes the stream. */
        fun listen(): Peer {
            thread(isDaemon = true) {
                val c = URL(StandInServer.baseUrl + "/api/v1/calls/events").openConnection() as HttpURLConnection
                c.setRequestProperty("Authorization", "Bearer $token")
                runCatching { c.inputStream.bufferedReader().forEachLine { if (it.startsWith("data: ")) events.put(JSONObject(it.substring(6))) } }
            }
            next("connected")
            return this
        }

        /** The next event of [type] (events of other types before it are skipped); the app runs on meanwhile. */
        fun next(type: String): JSONObject {
            var event: JSONObject? = null
            waitUntil("a $type event for the peer") {
                while (event == null && events.isNotEmpty()) event = events.poll()?.takeIf { it.getString("type") == type }
                event != null
            }
            return event!!
        }
    }

    /** Restarts the stand-in server with its data.json changed by [change] (before the app starts). */
    private fun serverData(change: (JSONObject) -> Unit) {
        val data = JSONObject(File(System.getProperty("standin.data") ?: "stubs/server/data.json").readText()).also(change)
        StandInServer.start(0, File.createTempFile("data", ".json").apply { deleteOnExit(); writeText(data.toString()) })
    }

    private val audio get() = RuntimeEnvironment.getApplication().getSystemService(AudioManager::class.java)!!
    private val notifications get() = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)!!

    /** Signs ivanov in on a device where microphone, camera and notifications are allowed. */
    private fun signInIvanov() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO", "android.permission.CAMERA", "android.permission.POST_NOTIFICATIONS")
        shadowOf(audio).setAvailableCommunicationDevices(listOf(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE, AudioDeviceInfo.TYPE_BUILTIN_SPEAKER)
            .map { AudioDeviceInfoBuilder.newBuilder().setType(it).build() })
        signIn("ivanov", "ivanov-pass-1")
    }

    /** petrov calls ivanov; returns the call id once the app rings. */
    private fun ring(petrov: Peer): Int {
        val id = petrov.post("/api/v1/calls", JSONObject().put("to", "ivanov").put("kind", "audio")).getJSONObject("call").getInt("id")
        waitUntil("the incoming call") { has("Входящий звонок") && has("Принять звонок") }
        return id
    }

    /** petrov calls, ivanov answers on the call screen; returns the call id. */
    private fun answered(petrov: Peer): Int {
        val id = ring(petrov)
        click("Принять звонок")
        waitUntil("the answered call") { petrov.status(id) == "active" && has("Соединение…") }
        return id
    }

    /** Signs ivanov in and opens his chat with petrov from the messenger list. */
    private fun openChatWithPetrov(petrov: Peer) {
        val chat = petrov.post("/api/v1/chats/direct", JSONObject().put("username", "ivanov")).getJSONObject("chat").getInt("id")
        petrov.post("/api/v1/chats/$chat/messages", JSONObject().put("body", "Созвонимся?"))
        signInIvanov()
        click("Мессенджер")
        waitUntil("the chat list") { has("Пётр Петров") }
        click("Пётр Петров")
        waitUntil("the chat with its call button") { has("Созвонимся?") && has("Позвонить") }
    }

    /** Clicks the control described as [description] (the call buttons carry a label of the same text). */
    private fun press(description: String) {
        views().last { it.contentDescription?.toString() == description && it.isClickable }.performClick()
        idle()
    }

    /** Whether the call screen's status line shows the running call time. */
    private fun timerRuns() = views().any { v ->
        v.rootView.findViewWithTag<View>("native_call_room") != null && (v as? TextView)?.text?.matches(Regex("\\d\\d:\\d\\d")) == true
    }

    private fun candidate(port: Int) = JSONObject().put("candidate", "candidate:1 1 udp 2122260223 127.0.0.1 $port typ host").put("sdpMid", "0").put("sdpMLineIndex", 0)

    /** Lets the app run for [ms] milliseconds. */
    private fun runFor(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) { idle(); Thread.sleep(10) }
    }

    @Test
    fun j41_startAudioCallFromChat() {
        val petrov = Peer("petrov", "petrov-pass-1").listen()
        openChatWithPetrov(petrov)
        click("Позвонить")
        waitUntil("the outgoing call screen") { has("Вызов…") && has("Завершить") }
        val call = petrov.next("call_incoming").getJSONObject("call")
        assertEquals(listOf("ivanov", "petrov", "audio", "ringing"), listOf("caller", "callee", "kind", "status").map(call::getString))
    }

    @Test
    fun j42_incomingCallAnswered() {
        val petrov = Peer("petrov", "petrov-pass-1")
        signInIvanov()
        val id = ring(petrov)
        assertTrue(has("Пётр Петров"))
        click("Принять звонок")
        waitUntil("the answered call") { petrov.status(id) == "active" && has("Соединение…") && !has("Принять звонок") }
    }

    @Test
    fun j42_incomingCallDeclinedOnScreenAndFromNotification() {
        val petrov = Peer("petrov", "petrov-pass-1")
        signInIvanov()
        val first = ring(petrov)
        press("Завершить")
        waitUntil("the call declined on screen") { petrov.status(first) == "declined" && !has("Входящий звонок") }

        val second = ring(petrov)
        val ringing = notifications.activeNotifications.single { it.id == second && it.tag.startsWith("native-call:") }
        ringing.notification.actions.single { it.title == "Отклонить" }.actionIntent.send()
        waitUntil("the call declined from the notification") {
            petrov.status(second) == "declined" && !has("Входящий звонок") && notifications.activeNotifications.none { it.id == second }
        }
    }

    @Test
    fun j43_inCallControls() {
        val petrov = Peer("petrov", "petrov-pass-1")
        signInIvanov()
        val id = answered(petrov)
        petrov.signal(id, "offer", JSONObject().put("type", "offer").put("sdp", "v=0\r\n"))
        petrov.signal(id, "candidate", candidate(40000))
        waitUntil("the call timer") { timerRuns() }

        press("Выключить микрофон")
        waitUntil("the muted microphone") { has("Включить микрофон") }
        press("Включить громкую связь")
        waitUntil("the speaker") { has("Выключить громкую связь") && has("Динамик") }
        assertEquals(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER, audio.communicationDevice?.type)
        press("Включить камеру")
        waitUntil("the camera") { has("Выключить камеру") }

        press("Свернуть звонок")
        waitUntil("the minimised call chip") { !has("Завершить") && has("Пётр Петров · ") }
        click("Пётр Петров · ")
        waitUntil("the call screen back") { has("Завершить") && timerRuns() }
        press("Завершить")
        waitUntil("the ended call") { petrov.status(id) == "ended" && !has("Завершить") && !has("Пётр Петров · ") }
        assertEquals(AudioManager.MODE_NORMAL, audio.mode)
    }

    @Test
    fun j44_webRtcOfferAnswerAndCandidatesGoOverTheServer() {
        val petrov = Peer("petrov", "petrov-pass-1").listen()
        openChatWithPetrov(petrov)
        click("Позвонить")
        val id = petrov.next("call_incoming").getJSONObject("call").getInt("id")
        petrov.post("/api/v1/calls/$id/respond", JSONObject().put("action", "accept"))
        val offer = petrov.next("call_signal").getJSONObject("signal")
        assertEquals("offer", offer.getString("signalType"))
        assertTrue(offer.getJSONObject("signal").getString("sdp").contains("m=audio"))
        assertEquals("candidate", petrov.next("call_signal").getJSONObject("signal").getString("signalType"))
        petrov.signal(id, "answer", JSONObject().put("type", "answer").put("sdp", "v=0\r\nm=audio 9 UDP/TLS/RTP/SAVPF 111\r\n"))
        petrov.signal(id, "candidate", candidate(40002))
        waitUntil("the connected call") { timerRuns() }
    }

    @Test
    fun j44_liveKitRoomWhenTheServerEnablesIt() {
        serverData { it.put("livekit", JSONObject().put("url", "wss://livekit.helpdesk.example").put("apiKey", "calls").put("apiSecret", "livekit-secret-1")) }
        val petrov = Peer("petrov", "petrov-pass-1")
        signInIvanov()
        val id = answered(petrov)
        val grant = petrov.post("/api/v1/calls/$id/livekit-token")
        val room = StandInMediaServer.connect(grant.getString("url"), grant.getString("token")) {}
        waitUntil("the connected call") { timerRuns() }
        assertTrue(StandInMediaServer.participants(grant.getString("url"), grant.getString("room")).single { it.identity == "ivanov" }.microphone)
        room.leave()
    }

    @Test
    fun j45_callStreamReconnectsAndResyncsTheCall() {
        val petrov = Peer("petrov", "petrov-pass-1")
        signInIvanov()
        val hub = StandInServer.app!!.hub
        waitUntil("the call stream") { hub.connected("ivanov", Hub.CALLS) }
        hub.conns.filter { it.channel == Hub.CALLS }.forEach { it.queue.offer(Hub.END) }
        waitUntil("the dropped stream") { !hub.connected("ivanov", Hub.CALLS) }
        // The call is placed while the app has no stream, so its event reaches nobody.
        ring(petrov)
        assertTrue(hub.connected("ivanov", Hub.CALLS))
    }

    /** After each connect the wait before the next reconnect starts again at 1 s (1, 2, 4 … s without that). */
    @Test
    fun reconnectBackOffStartsAgainAfterEachConnect() {
        signInIvanov()
        val hub = StandInServer.app!!.hub
        repeat(4) {
            waitUntil("the call stream", 3000) { hub.connected("ivanov", Hub.CALLS) }
            runFor(500)
            hub.conns.filter { it.channel == Hub.CALLS }.forEach { it.queue.offer(Hub.END) }
            waitUntil("the dropped stream") { !hub.connected("ivanov", Hub.CALLS) }
        }
    }

    /** Play services and Firebase as PushTest gives them, so that the device registers for push. */
    @Test
    @Config(shadows = [ShadowPlayServices::class, ShadowFirebaseMessaging::class],
        instrumentedPackages = ["com.google.android.gms.common", "com.google.firebase.messaging"])
    fun j46_receiveCallsOnThisDeviceSetting() {
        pushDevice()
        val petrov = Peer("petrov", "petrov-pass-1")
        signInIvanov()
        fun receivesCalls() = StandInServer.app!!.let { synchronized(it) { it.pushBindings.singleOrNull { b -> b.user == "ivanov" }?.receivesCalls } }
        click("Профиль")
        click("Настройки")
        waitUntil("the calls setting") { has("Принимать звонки") }
        val toggle = views().filterIsInstance<CompoundButton>().single { v ->
            (v.parent as ViewGroup).let { row -> (0 until row.childCount).any { (row.getChildAt(it) as? TextView)?.text == "Принимать звонки" } }
        }
        toggle.performClick()
        waitUntil("the push binding without calls") { !toggle.isChecked && receivesCalls() == false }

        // A call now does not ring on this device ...
        val id = petrov.post("/api/v1/calls", JSONObject().put("to", "ivanov")).getJSONObject("call").getInt("id")
        val end = System.currentTimeMillis() + 1500
        while (System.currentTimeMillis() < end) { idle(); assertFalse(has("Принять звонок")); Thread.sleep(20) }
        // ... and switching the setting on again shows it, still ringing.
        toggle.performClick()
        waitUntil("the ringing call and the push binding with calls") { has("Принять звонок") && receivesCalls() == true }
        assertEquals("ringing", petrov.status(id))
    }

    @Test
    fun ringTimeoutClosesTheCallScreenAndItsNotification() {
        serverData { it.put("ringSeconds", 2) }
        val petrov = Peer("petrov", "petrov-pass-1")
        signInIvanov()
        val id = ring(petrov)
        assertTrue(notifications.activeNotifications.any { it.id == id && it.tag.startsWith("native-call:") })
        waitUntil("the missed call") { petrov.status(id) == "missed" && !has("Входящий звонок") && notifications.activeNotifications.none { it.id == id } }
    }

    @Test
    fun hangUpByTheOtherSideEndsTheCallAndFreesTheAudio() {
        val petrov = Peer("petrov", "petrov-pass-1")
        signInIvanov()
        val id = answered(petrov)
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.mode)
        petrov.post("/api/v1/calls/$id/end")
        waitUntil("the ended call") { has("Звонок завершён") }
        waitUntil("the closed call screen") { !has("Звонок завершён") && !has("Завершить") }
        assertEquals(AudioManager.MODE_NORMAL, audio.mode)
    }

    /** ivanov's other device answered first: this one's answer gets 409 and the call screen just closes. */
    @Test
    fun answerAfterTheCallWasTakenElsewhereEndsQuietly() {
        val petrov = Peer("petrov", "petrov-pass-1")
        signInIvanov()
        val id = ring(petrov)
        // The other device's answer, before any event of it reaches this device.
        val server = StandInServer.app!!
        synchronized(server) { server.calls[id]!!.apply { status = "active"; answeredAt = Instant.now() } }
        click("Принять звонок")
        waitUntil("the closed call screen") { !has("Принять звонок") && !has("Завершить") }
        assertNull(ShadowToast.getTextOfLatestToast())
        assertEquals("active", petrov.status(id))
    }
}
