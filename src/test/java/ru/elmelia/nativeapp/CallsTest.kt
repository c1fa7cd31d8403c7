package ru.elmelia.nativeapp

import android.app.NotificationManager
import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import android.widget.TextView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.shadows.ShadowToast
import stubs.media.StandInMediaServer
import stubs.server.Hub
import stubs.server.StandInServer
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/** Calls (J41–J46) between ivanov in the app and petrov acting through the stand-in server's API. */
class CallsTest : AppTest() {
    /** The other side of a call: a user with their own token, who also listens to the call event stream. */
    inner class Peer(user: String, password: String) {
        val token = send("POST", "/api/v1/auth/login", JSONObject().put("username", user).put("password", password), null).getString("accessToken")
        val events = LinkedBlockingQueue<JSONObject>()

        fun get(path: String) = send("GET", path, null, token)
        fun post(path: String, body: JSONObject = JSONObject()) = send("POST", path, body, token)
        fun call(id: Int): JSONObject = get("/api/v1/calls/$id").getJSONObject("call")
        fun signal(id: Int, type: String, signal: JSONObject) = post("/api/v1/calls/$id/signal", JSONObject().put("type", type).put("signal", signal))

        /** Opens /api/v1/calls/events and queues every event until the server closes the stream. */
        fun listen(): Peer {
            thread(isDaemon = true) {
                val c = URL(StandInServer.baseUrl + "/api/v1/calls/events").openConnection() as HttpURLConnection
                c.setRequestProperty("Authorization", "Bearer $token")
                runCatching { c.inputStream.bufferedReader().forEachLine { if (it.startsWith("data: ")) events.put(JSONObject(it.substring(6))) } }
            }
            next("connected")
            return this
        }

        /** The next event of [type] (earlier events of other types are skipped), while the app runs on. */
        fun next(type: String): JSONObject {
            var event: JSONObject? = null
            waitUntil("a $type event for the peer") {
                while (event == null && events.isNotEmpty()) event = events.poll()?.takeIf { it.getString("type") == type }
                event != null
            }
            return event!!
        }
    }

    fun send(method: String, path: String, body: JSONObject?, token: String?): JSONObject {
        val c = URL(StandInServer.baseUrl + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
        if (body != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toString().toByteArray()) }
        }
        val text = (if (c.responseCode < 400) c.inputStream else c.errorStream).bufferedReader().readText()
        return JSONObject(text).put("status", c.responseCode)
    }

    /** Restarts the stand-in server with data.json changed by [change] (before the app starts). */
    fun serverData(change: (JSONObject) -> Unit) {
        val data = JSONObject(File(System.getProperty("standin.data") ?: "stubs/server/data.json").readText()).also(change)
        StandInServer.start(0, File.createTempFile("data", ".json").apply { deleteOnExit(); writeText(data.toString()) })
    }

    /** Signs ivanov in on a device where microphone, camera and notifications are allowed and both an earpiece and a speaker exist. */
    fun signInIvanov() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions("android.permission.RECORD_AUDIO", "android.permission.CAMERA", "android.permission.POST_NOTIFICATIONS")
        shadowOf(app.getSystemService(AudioManager::class.java)).setAvailableCommunicationDevices(listOf(
            AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE).build(),
            AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER).build()))
        signIn("ivanov", "ivanov-pass-1")
    }

    /** petrov calls ivanov; returns the call id once the app rings. */
    fun ring(petrov: Peer): Int {
        val id = petrov.post("/api/v1/calls", JSONObject().put("to", "ivanov").put("kind", "audio")).getJSONObject("call").getInt("id")
        waitUntil("the incoming call") { has("Входящий звонок") && has("Принять звонок") }
        return id
    }

    /** Opens ivanov's chat with petrov from the messenger list. */
    fun openChatWithPetrov(petrov: Peer) {
        val chat = petrov.post("/api/v1/chats/direct", JSONObject().put("username", "ivanov")).getJSONObject("chat").getInt("id")
        petrov.post("/api/v1/chats/$chat/messages", JSONObject().put("body", "Созвонимся?"))
        signInIvanov()
        click("Мессенджер")
        waitUntil("the chat list") { has("Пётр Петров") }
        click("Пётр Петров")
        waitUntil("the chat with its call button") { has("Созвонимся?") && has("Позвонить") }
    }

    /** Clicks the control whose description is [description] (the call buttons carry a label with the same text). */
    fun press(description: String) {
        views().last { it.contentDescription?.toString() == description && it.isClickable }.performClick()
        idle()
    }

    /** Whether the call screen's status line shows the running call time. */
    fun timerRuns() = views().any { v -> v.rootView.findViewWithTag<View>("native_call_room") != null && (v as? TextView)?.text?.matches(Regex("\\d\\d:\\d\\d")) == true }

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
        waitUntil("the answered call") { petrov.call(id).getString("status") == "active" && has("Соединение…") && !has("Принять звонок") }
    }

    @Test
    fun j42_incomingCallDeclinedOnScreenAndFromNotification() {
        val petrov = Peer("petrov", "petrov-pass-1")
        signInIvanov()
        val first = ring(petrov)
        press("Завершить")
        waitUntil("the call declined on screen") { petrov.call(first).getString("status") == "declined" && activity.menuDialog == null }

        val second = ring(petrov)
        val notifications = activity.getSystemService(NotificationManager::class.java)!!
        val ringing = notifications.activeNotifications.single { it.id == second && it.tag.startsWith("native-call:") }
        ringing.notification.actions.single { it.title == "Отклонить" }.actionIntent.send()
        waitUntil("the call declined from the notification") {
            petrov.call(second).getString("status") == "declined" && activity.menuDialog == null &&
                notifications.activeNotifications.none { it.id == second && it.tag.startsWith("native-call:") }
        }
    }

    @Test
    fun j43_inCallControls() {
        val petrov = Peer("petrov", "petrov-pass-1")
        signInIvanov()
        val id = ring(petrov)
        click("Принять звонок")
        waitUntil("the answered call") { petrov.call(id).getString("status") == "active" }
        petrov.signal(id, "offer", JSONObject().put("type", "offer").put("sdp", "v=0\r\n"))
        petrov.signal(id, "candidate", JSONObject().put("candidate", "candidate:1 1 udp 2122260223 127.0.0.1 40000 typ host").put("sdpMid", "0").put("sdpMLineIndex", 0))
        waitUntil("the call timer") { timerRuns() }

        click("Выключить микрофон")
        waitUntil("muted") { has("Включить микрофон") }
        click("Включить громкую связь")
        waitUntil("the speaker") { has("Выключить громкую связь") && has("Динамик") }
        assertEquals(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER, RuntimeEnvironment.getApplication().getSystemService(AudioManager::class.java)!!.communicationDevice?.type)
        click("Включить камеру")
        waitUntil("the camera") { has("Выключить камеру") }

        click("Свернуть звонок")
        waitUntil("the minimised call chip") { activity.menuDialog == null && has("Пётр Петров · ") }
        click("Пётр Петров · ")
        waitUntil("the call screen back") { has("Завершить") && timerRuns() }
        press("Завершить")
        waitUntil("the ended call") { petrov.call(id).getString("status") == "ended" && activity.menuDialog == null && !has("Пётр Петров · ") }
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
        assertFalse(timerRuns())
        petrov.signal(id, "candidate", JSONObject().put("candidate", "candidate:2 1 udp 2122260223 127.0.0.1 40002 typ host").put("sdpMid", "0").put("sdpMLineIndex", 0))
        waitUntil("the connected call") { timerRuns() }
    }

    @Test
    fun j44_liveKitRoomWhenTheServerEnablesIt() {
        serverData { it.put("livekit", JSONObject().put("url", "wss://livekit.helpdesk.example").put("apiKey", "calls").put("apiSecret", "livekit-secret-1")) }
        val petrov = Peer("petrov", "petrov-pass-1")
        signInIvanov()
        val id = ring(petrov)
        click("Принять звонок")
        waitUntil("the answered call") { petrov.call(id).getString("status") == "active" && has("Соединение…") }
        val grant = petrov.post("/api/v1/calls/$id/livekit-token")
        val room = StandInMediaServer.connect(grant.getString("url"), grant.getString("token")) {}
        waitUntil("the connected call") { timerRuns() }
        val ivanov = StandInMediaServer.participants(grant.getString("url"), grant.getString("room")).single { it.identity == "ivanov" }
        assertTrue(ivanov.microphone)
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
        // The call is placed while the app has no stream: its event reaches nobody.
        ring(petrov)
        assertTrue(hub.connected("ivanov", Hub.CALLS))
    }

    @Test
    fun j45_reconnectBackOffStartsAgainAfterEachConnect() {
        signInIvanov()
        val hub = StandInServer.app!!.hub
        repeat(4) {
            val t0 = System.currentTimeMillis()
            waitUntil("the call stream", 20000) { hub.connected("ivanov", Hub.CALLS) }
            println("DBG reconnect after " + (System.currentTimeMillis() - t0))
            val t1 = System.currentTimeMillis() + 500
            while (System.currentTimeMillis() < t1) { idle(); Thread.sleep(10) }
            hub.conns.filter { it.channel == Hub.CALLS }.forEach { it.queue.offer(Hub.END) }
            waitUntil("the dropped stream") { !hub.connected("ivanov", Hub.CALLS) }
        }
        waitUntil("the call stream", 3000) { hub.connected("ivanov", Hub.CALLS) }
    }

    /** With Play services and Firebase as PushTest gives them (ShadowPlayServices, ShadowFirebaseMessaging), the device registers for push. */
    @Test
    @Config(shadows = [ShadowPlayServices::class, ShadowFirebaseMessaging::class],
        instrumentedPackages = ["com.google.android.gms.common", "com.google.firebase.messaging"])
    fun j46_receiveCallsOnThisDeviceSetting() {
        val app = RuntimeEnvironment.getApplication()
        FirebaseApp.initializeApp(app, FirebaseOptions.Builder().setApplicationId("1:100000000000:android:0000000000000001")
            .setProjectId("helpdesk-stand-in").setApiKey("stand-in").build())
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, Configuration.Builder().build()))
        val petrov = Peer("petrov", "petrov-pass-1")
        signInIvanov()
        fun binding() = StandInServer.app!!.let { synchronized(it) { it.pushBindings.singleOrNull { b -> b.user == "ivanov" }?.receivesCalls } }
        waitUntil("the push binding receiving calls") { binding() == true }
        click("Профиль")
        click("Настройки")
        waitUntil("the calls setting") { has("Принимать звонки") }
        val toggle = views().filterIsInstance<CompoundButton>().single { v ->
            (v.parent as ViewGroup).let { row -> (0 until row.childCount).any { (row.getChildAt(it) as? TextView)?.text == "Принимать звонки" } }
        }
        toggle.performClick()
        waitUntil("the push binding without calls") { !toggle.isChecked && binding() == false }

        // A call now does not ring on this device ...
        val id = petrov.post("/api/v1/calls", JSONObject().put("to", "ivanov")).getJSONObject("call").getInt("id")
        val until = System.currentTimeMillis() + 1500
        while (System.currentTimeMillis() < until) { idle(); assertFalse(has("Принять звонок")); Thread.sleep(20) }
        // ... and switching the setting on again shows the call still ringing.
        toggle.performClick()
        waitUntil("the ringing call") { has("Принять звонок") && binding() == true }
        assertEquals("ringing", petrov.call(id).getString("status"))
    }

    @Test
    fun ringTimeoutEndsTheCallScreenAndItsNotification() {
        serverData { it.put("ringSeconds", 2) }
        val petrov = Peer("petrov", "petrov-pass-1")
        signInIvanov()
        val id = ring(petrov)
        val notifications = activity.getSystemService(NotificationManager::class.java)!!
        assertTrue(notifications.activeNotifications.any { it.id == id })
        waitUntil("the missed call") { activity.menuDialog == null && petrov.call(id).getString("status") == "missed" }
        assertTrue(notifications.activeNotifications.none { it.id == id && it.tag.startsWith("native-call:") })
    }

    @Test
    fun answerAfterTheCallWasTakenElsewhereEndsQuietly() {
        val petrov = Peer("petrov", "petrov-pass-1")
        signInIvanov()
        val id = ring(petrov)
        // ivanov's other device answers; this device hears nothing of it yet.
        val server = StandInServer.app!!
        synchronized(server) { server.calls[id]!!.apply { status = "active"; answeredAt = java.time.Instant.now() } }
        click("Принять звонок")
        waitUntil("the call screen closed") { activity.menuDialog == null }
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        assertEquals("active", petrov.call(id).getString("status"))
    }
}
