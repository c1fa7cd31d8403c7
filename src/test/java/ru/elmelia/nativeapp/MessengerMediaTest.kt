/*
 * Drives the app's messenger from the activity while a second account acts on the same server,
 * either over HTTP through Peer or by writing into the server model under its lock with server and
 * petrovSends. Peer logs in when it is built and keeps its bearer token, and send turns any reply,
 * error or not, into JSON with the status added. DeviceFiles plays the device's media and document
 * providers from one shared map, which install clears, so a test installs them before adding
 * files. allowRequested and touch play the permission dialog and a finger. Each test prepares
 * server state before the app signs in, through openChatWithPetrov or directly, then acts from
 * both sides.
 */
package ru.elmelia.nativeapp

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import org.json.JSONObject
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import app.ui2.VideoPreviewView
import org.json.JSONArray
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import stubs.server.Helpdesk
import stubs.server.Part
import stubs.server.Voice
import stubs.server.postChatMessage
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.ByteArrayOutputStream
import java.io.File
import stubs.server.StandInServer
import java.net.HttpURLConnection
import java.net.URL

/** Messenger media and extras (J33–J40): ivanov in the app, petrov acting through the stand-in server's API. */
class MessengerMediaTest : AppTest() {
    /** The other side: a user with their own bearer token. */
    class Peer(user: String, password: String) {
        /**
         * Logging in happens when the Peer is built; getString throws JSONException if the reply
         * has no accessToken, so a failed login fails at construction. Each Peer is a new login,
         * which j39 relies on.
         */
        val token = send("POST", "/api/v1/auth/login", JSONObject().put("username", user).put("password", password), null).getString("accessToken")
        /**
         * Posts default to an empty JSON object, for calls such as ending a call that need no
         * fields.
         */
        fun post(path: String, body: JSONObject = JSONObject()) = send("POST", path, body, token)
        fun get(path: String) = send("GET", path, null, token)

        companion object {
            fun send(method: String, path: String, body: JSONObject?, token: String?): JSONObject {
                val c = URL(StandInServer.baseUrl + path).openConnection() as HttpURLConnection
                c.requestMethod = method
                // Only calls with a token carry the bearer header; the login call sends none.
                token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
                // doOutput and the JSON content type are set only when there is a body, so GET
                // requests send none.
                if (body != null) {
                    c.doOutput = true
                    c.setRequestProperty("Content-Type", "application/json")
                    c.outputStream.use { it.write(body.toString().toByteArray()) }
                }
                // Statuses of 400 or more are read from errorStream, because inputStream throws
                // for them; either body is then parsed the same way.
                val text = (if (c.responseCode < 400) c.inputStream else c.errorStream).bufferedReader().readText()
                // The HTTP status is added to the parsed object as "status", so callers can check
                // refusals; a body that is not a JSON object makes JSONObject throw.
                return JSONObject(text).put("status", c.responseCode)
            }
        }
    }

    /** petrov opens a direct chat with ivanov and writes [first]; ivanov signs in and opens it. Returns the chat id. */
    fun openChatWithPetrov(petrov: Peer, first: String = "Привет"): Int {
        // The direct chat is opened from the peer's side; its id comes from the reply's chat
        // object.
        val chat = petrov.post("/api/v1/chats/direct", JSONObject().put("username", "ivanov")).getJSONObject("chat").getInt("id")
        petrov.post("/api/v1/chats/$chat/messages", JSONObject().put("body", first))
        // Notifications were allowed before, so the app asks nothing at start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS")
        // Sign-in follows the server setup, so the chat and its message exist before the app reads
        // them.
        signIn("ivanov", "ivanov-pass-1")
        click("Мессенджер")
        waitUntil("the chat list") { has("Пётр Петров") }
        click("Пётр Петров")
        // The attach button shows that the chat page itself is open, not only a list row with the
        // message text.
        waitUntil("the chat") { has(first) && has("Прикрепить файл") }
        return chat
    }

    /**
     * The device's files: a content provider standing for MediaStore ("media") and a document
     * provider, serving name, type, size and bytes of the files put in [files].
     */
    class DeviceFiles : ContentProvider() {
        override fun onCreate() = true
        override fun getType(uri: Uri) = files[uri]?.second
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            // Without a projection, the four MediaStore-style columns are returned.
            val columns = projection ?: arrayOf("_id", "_display_name", "mime_type", "_size")
            val rows = files.filterKeys { it == uri || it.toString().startsWith("$uri/") }
            return MatrixCursor(columns).apply {
                // _id is the URI's last segment as a number (1, 2 or 7 here; a non-numeric segment
                // throws), _size is the byte count, and any other column reads 0.
                rows.forEach { (u, f) -> addRow(columns.map { c -> when (c) { "_id" -> u.lastPathSegment!!.toLong(); "_display_name" -> f.first; "mime_type" -> f.second; "_size" -> f.third.size.toLong(); else -> 0L } }) }
            }
        }
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
            // The bytes are copied into a temp file removed at JVM exit and opened read-only
            // whatever [mode] asks; an unknown URI throws from getValue.
            val f = File.createTempFile("dev", null).apply { deleteOnExit(); writeBytes(files.getValue(uri).third) }
            return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY)
        }
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

        companion object {
            /**
             * Kept in the companion, so every provider instance, whatever its authority, serves
             * this one map; insertion order sets the row order of queries.
             */
            val files = LinkedHashMap<Uri, Triple<String, String, ByteArray>>()
            fun install(vararg authorities: String) {
                // Clearing first drops files a previous test left in the shared map.
                files.clear()
                // Each authority gets its own provider instance, registered with Robolectric's
                // content resolver.
                authorities.forEach { Robolectric.setupContentProvider(DeviceFiles::class.java, it) }
            }
        }
    }

    /**
     * An 8×6 RGB picture with only its top-left pixel set to [color], so pictures made with
     * different colors differ in their PNG bytes; ImageIO encodes it on the JVM.
     */
    fun png(color: Int): ByteArray = ByteArrayOutputStream().also { out ->
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(8, 6, java.awt.image.BufferedImage.TYPE_INT_RGB).apply { setRGB(0, 0, color) }, "png", out)
    }.toByteArray()

    /** Answers the app's pending runtime-permission request as the system dialog does when the user allows it. */
    fun allowRequested() {
        // Throws AssertionError when the app has asked for no permission, instead of answering
        // nothing.
        val request = shadowOf(activity).lastRequestedPermission ?: throw AssertionError("no permission was asked")
        // Granting in the shadow application first makes later permission checks pass, as after a
        // real grant.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*request.requestedPermissions)
        val answer = android.content.Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(request.requestedPermissions.size))
        // dispatchRequestPermissionsResult is private in Activity, so reflection calls it with the
        // request code and the result intent, which drives the activity's permission-result
        // callback as the system would.
        android.app.Activity::class.java.getDeclaredMethod("dispatchRequestPermissionsResult", Int::class.java, android.content.Intent::class.java)
            .apply { isAccessible = true }.invoke(activity, request.requestCode, answer)
        idle()
    }

    @Test @Config(qualifiers = "w411dp-h891dp")
    fun j33_attachMediaAndFilesWithCaption() {
        // "media" is the authority MediaStore URIs use and "docs" serves the picked document; both
        // read from the map filled next.
        DeviceFiles.install("media", "docs")
        val gallery = MediaStore.Files.getContentUri("external")
        // Two gallery images with ids 1 and 2 and different pixel colors.
        DeviceFiles.files[Uri.withAppendedPath(gallery, "1")] = Triple("sea.png", "image/png", png(0x3366cc))
        DeviceFiles.files[Uri.withAppendedPath(gallery, "2")] = Triple("forest.png", "image/png", png(0x33cc66))
        val petrov = Peer("petrov", "petrov-pass-1")
        val chat = openChatWithPetrov(petrov)
        click("Прикрепить файл")
        waitUntil("the gallery asking for access") { has("Разрешите доступ или выберите вложения кнопкой выше") }
        // This tap raises the permission request that allowRequested answers.
        click("Разрешить доступ")
        allowRequested()
        waitUntil("the gallery tiles") { has("sea.png") && has("forest.png") }
        // The numbers follow the order of picking.
        views().first { it.contentDescription == "Выбрать вложение" && it.parent == find("forest.png") }.performClick()
        views().first { it.contentDescription == "Выбрать вложение" && it.parent == find("sea.png") }.performClick()
        idle()
        // Once picked, a toggle's description reads "Выбрано, номер N" with its place in the
        // picking order.
        assertEquals("Выбрано, номер 1", views().first { it.parent == find("forest.png") && it.contentDescription?.startsWith("Выбрано") == true }.contentDescription)
        assertEquals("Выбрано, номер 2", views().first { it.parent == find("sea.png") && it.contentDescription?.startsWith("Выбрано") == true }.contentDescription)
        // Tapping the picture opens it full screen.
        find("sea.png").performClick(); idle()
        waitUntil("the full-screen preview") { has("1 из 2") }
        click("Назад к вложениям")
        // A document picked in the files tab joins the selection as number 3.
        click("Файлы")
        click("Выбрать файл")
        // The document enters the map only after the picker starts; the provider reads the map
        // when queried, so it is found once the result arrives.
        val docUri = Uri.parse("content://docs/document/7")
        DeviceFiles.files[docUri] = Triple("report.txt", "text/plain", "квартальный отчёт".toByteArray())
        val pick = shadowOf(activity).nextStartedActivityForResult
        // The picker's result is answered with the document URI, as a file app would return it.
        shadowOf(activity).receiveResult(pick.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(docUri))
        waitUntil("three picked") { has("Выбрано: 3") }
        type("Добавить подпись…", "Фото с выезда")
        click("Отправить вложения: 3")
        // Three attachment messages, one per picked item, and the caption on screen.
        waitUntil("the files in the chat") { StandInServer.app!!.chats[chat]!!.messages.count { it.attachment != null } == 3 && has("Фото с выезда") }
        val sent = StandInServer.app!!.chats[chat]!!.messages.filter { it.attachment != null }
        // The messages keep the picking order: the two pictures, then the document picked last.
        assertEquals(listOf("forest.png", "sea.png", "report.txt"), sent.map { it.attachment!!.name })
        // The caption goes with the first attachment.
        assertEquals("Фото с выезда", sent.first().body)
    }

    /** Reads or changes the live server state under its lock. */
    private fun <T> server(block: Helpdesk.() -> T): T = StandInServer.app!!.let { synchronized(it) { it.block() } }

    /** petrov's direct chat with ivanov (made if missing). */
    fun dmOf(petrov: Peer) = petrov.post("/api/v1/chats/direct", JSONObject().put("username", "ivanov")).getJSONObject("chat").getInt("id")

    /** petrov posts a file into [chat] as it lands on the server (as a voice message when [voiceMs] > 0). */
    fun petrovSends(chat: Int, name: String, mime: String, bytes: ByteArray, voiceMs: Long = 0) = server {
        // The file is stored on the server under the peer's account, as an upload would be.
        val f = storeFile(Part("file", name, mime, bytes), user("petrov")!!) { true }
        // The stored file goes either as a plain attachment when voiceMs is 0 or inside a Voice
        // with voiceMs and a fixed three-number list when voiceMs > 0.
        postChatMessage(chats.getValue(chat), "petrov", "", 0, f.takeIf { voiceMs == 0L }, emptyList(),
            if (voiceMs > 0) Voice(f, voiceMs, listOf(0.2, 0.9, 0.4)) else null, null)
    }

    /** A finger on the middle of [v]: one touch event of [action]. */
    fun touch(v: View, action: Int) {
        // getLocationOnScreen gives the view's top-left corner on screen; half the width and
        // height added to it is the view's middle.
        val at = IntArray(2).also { v.getLocationOnScreen(it) }
        val t = SystemClock.uptimeMillis()
        // Down time and event time are both now; the event is recycled after dispatch, and idle
        // below runs whatever the touch posted.
        MotionEvent.obtain(t, t, action, at[0] + v.width / 2f, at[1] + v.height / 2f, 0).let { v.dispatchTouchEvent(it); it.recycle() }
        idle()
    }

    @Test
    fun j34_holdMicToRecordAndSendVoice() {
        val petrov = Peer("petrov", "petrov-pass-1")
        val chat = openChatWithPetrov(petrov)
        // The recording permission is granted up front, so holding the microphone starts recording
        // without a dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO")
        // Frames follow the clock the test moves (the recording's endless pulse would race it on).
        ShadowChoreographer.setPaused(true)
        val mic = find("Удерживайте для записи голосового")
        // A short tap only asks to hold the microphone.
        touch(mic, MotionEvent.ACTION_DOWN)
        // Down and up with no time between count as a tap, which only brings the toast.
        touch(mic, MotionEvent.ACTION_UP)
        assertTrue(ShadowToast.showedToast("Удерживайте микрофон для записи"))
        touch(mic, MotionEvent.ACTION_DOWN)
        // Holding starts recording; the strip's hint says sliding left cancels.
        waitUntil("the recording strip") { has("‹ Влево — отмена") }
        // The microphone's sound lands in the file the recorder writes.
        activity.cacheDir.listFiles { f -> f.name.startsWith("voice-") }!!.single().writeBytes(ByteArray(3000) { (it % 120).toByte() })
        // The main looper's clock moves 1600 ms while the finger stays down; the stored duration
        // checked below must lie between 1600 and 2600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        touch(mic, MotionEvent.ACTION_UP)
        waitUntil("the voice message") { server { chats.getValue(chat).messages.any { it.voice != null } } && has("Воспроизвести голосовое сообщение") }
        val voice = server { chats.getValue(chat).messages.last().voice!! }
        assertTrue("${voice.durationMs} ms", voice.durationMs in 1600..2600)
        // The message keeps the written file as audio/mp4, with the 3000 bytes written above.
        assertEquals("audio/mp4", voice.file.mime)
        assertEquals(3000, voice.file.bytes.size)
    }

    @Test
    fun j35_viewPhotoAndPlayVoice() {
        val petrov = Peer("petrov", "petrov-pass-1")
        val chat = dmOf(petrov)
        petrovSends(chat, "sea.png", "image/png", png(0x3366cc))
        // Both the photo and a 2000 ms voice message are in the chat before the app signs in.
        petrovSends(chat, "voice.m4a", "audio/mp4", ByteArray(4000) { it.toByte() }, voiceMs = 2000)
        // The device's decoder knows any recording as 2 s long.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(2000, 0) }
        // The extra first message "Смотри" arrives after them.
        openChatWithPetrov(petrov, "Смотри")
        waitUntil("the photo") { has("Открыть фотографию") }
        click("Открыть фотографию")
        waitUntil("the photo viewer") { has("Закрыть фото") }
        click("Закрыть фото")
        waitUntil("the viewer closed") { !has("Закрыть фото") }
        // A list update may rebuild the row under the finger; the tap is repeated until it plays.
        waitUntil("the voice playing") { has("Пауза") || false.also { click("Воспроизвести голосовое сообщение") } }
        // The 2000 ms the media info reports shows as a total of 0:02.
        assertTrue(has("/ 0:02"))
        // Playback ends after the 2 s and the play button comes back.
        waitUntil("the voice played to the end") { has("Воспроизвести голосовое сообщение") && has("0:02") }
        // A video comes in: its tile downloads it and hands it to a player app.
        petrovSends(chat, "clip.mp4", "video/mp4", ByteArray(5000) { it.toByte() })
        waitUntil("the video tile") { views().any { it is VideoPreviewView } }
        views().first { it is VideoPreviewView }.performClick()
        lateinit var chooser: Intent
        // Polls until the activity has started something; that intent wraps the player intent in
        // EXTRA_INTENT.
        waitUntil("the video handed to a player") { shadowOf(activity).nextStartedActivity?.also { chooser = it } != null }
        val play = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_VIEW, play.action)
        assertEquals("video/mp4", play.type)
        // The video URI opens through the app's content resolver and gives all 5000 bytes sent.
        assertEquals(5000, activity.contentResolver.openInputStream(play.data!!)!!.readBytes().size)
    }

    @Test
    fun j36_draftSyncedWithOtherDeviceAndConflict() {
        val petrov = Peer("petrov", "petrov-pass-1")
        val chat = openChatWithPetrov(petrov)
        // Reads the server's draft for this chat under the lock; null until one is saved.
        fun draft() = server { drafts["ivanov"]?.get(chat) }
        fun input() = field("Сообщение").text.toString()
        type("Сообщение", "Набросок ответа")
        // Typing alone sends the draft; no send button is pressed.
        waitUntil("the draft on the server") { draft()?.text == "Набросок ответа" }
        // ivanov's phone changes the draft meanwhile: the app's older revision is refused, its text kept with a notice.
        val phone = Peer("ivanov", "ivanov-pass-1")
        // The second session always writes with the server's current revision, so its writes are
        // accepted.
        fun phoneWrites(text: String) = phone.post("/api/v1/chats/drafts", JSONObject().put("chatId", chat).put("text", text).put("revision", draft()!!.revision))
        phoneWrites("Вариант с телефона")
        type("Сообщение", "Мой вариант")
        // The app's save still carries its older revision, which the server refuses; the app keeps
        // its text and shows this notice.
        waitUntil("the conflict notice") { ShadowToast.showedToast("Черновик изменён на другом устройстве. Локальная версия сохранена; измените текст, чтобы сохранить её как новую версию.") }
        assertEquals("Вариант с телефона", draft()!!.text)
        // The server holds the other device's text while the field keeps the local one.
        assertEquals("Мой вариант", input())
        // Changing the text saves it as the newest version.
        type("Сообщение", "Мой вариант, итоговый")
        waitUntil("the app's version on the server") { draft()!!.text == "Мой вариант, итоговый" }
        // The app has taken the server's reply to that save before the phone writes on.
        fun saved() = RuntimeEnvironment.getApplication().getSharedPreferences("chat_drafts", 0).all.values
            .any { JSONObject(it as String).optJSONObject("$chat")?.optBoolean("pending", true) == false }
        waitUntil("the app's save done") { saved() }
        // The phone writes on; the app takes that newer draft over in the list and in the chat.
        phoneWrites("Набросок с телефона")
        // Back to the chat list, which shows the draft saved by the other session.
        click("Назад")
        waitUntil("the phone's draft in the list") { has("Черновик: Набросок с телефона") }
        click("Пётр Петров")
        // Reopening the chat puts the newer server draft into the input.
        waitUntil("the phone's draft in the chat") { has("Привет") && input() == "Набросок с телефона" }
    }

    @Test
    fun j37_groupInfoMemberProfileAndDirectChat() {
        val petrov = Peer("petrov", "petrov-pass-1")
        // The group is made by the peer with the app's user as the one other member, so the header
        // reads two members.
        val group = petrov.post("/api/v1/chats/groups", JSONObject().put("title", "Снабжение").put("members", JSONArray(listOf("ivanov"))))
            .getJSONObject("chat").getInt("id")
        petrov.post("/api/v1/chats/$group/messages", JSONObject().put("body", "Счета готовы"))
        // This file message is what the files tab of the group's info lists.
        petrovSends(group, "report.txt", "text/plain", "квартальный отчёт".toByteArray())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS")
        signIn("ivanov", "ivanov-pass-1")
        click("Мессенджер")
        waitUntil("the chat list") { has("Снабжение") }
        click("Снабжение")
        waitUntil("the group") { has("Счета готовы") && has("Участников: 2") }
        // The header title, found by its tag, opens the group's info.
        views().first { it.tag == "chat_header_title" }.performClick()
        waitUntil("the group info") { views().any { it.tag == "chat_info" } && has("Участники") }
        click("Файлы")
        waitUntil("the shared file") { has("report.txt") }
        click("Участники")
        waitUntil("the members") { has("Пётр Петров") }
        click("Пётр Петров")
        // The member's profile shows their username and their site.
        waitUntil("petrov's profile") { has("@petrov") && has("Северный филиал") }
        click("Группы")
        waitUntil("the groups in common") { has("Общих групп: 1") }
        click("Сообщение")
        // The server must hold a direct chat with just the two users, and the screen must be that
        // chat rather than the group, whose message is absent.
        waitUntil("the direct chat") { server { chats.values.any { it.type == "direct" && it.members.keys == setOf("ivanov", "petrov") } } && has("Прикрепить файл") && !has("Счета готовы") }
    }

    @Test
    fun j38_groupSettingsRenameAddRemove() {
        val phone = Peer("ivanov", "ivanov-pass-1")
        // The app's own user creates the group from another session, so in the app that user owns
        // it.
        val group = phone.post("/api/v1/chats/groups", JSONObject().put("title", "Снабжение").put("members", JSONArray(listOf("petrov"))))
            .getJSONObject("chat").getInt("id")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS")
        signIn("ivanov", "ivanov-pass-1")
        click("Мессенджер")
        waitUntil("the chat list") { has("Снабжение") }
        click("Снабжение")
        waitUntil("the group") { has("Участников: 2") }
        // Each change returns to the group, so the settings are reached again through the header
        // and the info page before the next one.
        fun settings() {
            views().first { it.tag == "chat_header_title" }.performClick()
            waitUntil("the group info") { has("Настройки группы") }
            click("Настройки группы")
            waitUntil("the settings") { has("Добавить участника") }
        }
        settings()
        type("Название группы", "Снабжение и склад")
        click("Сохранить")
        // The rename is checked on the server, not on screen.
        waitUntil("the new title") { server { chats.getValue(group).title } == "Снабжение и склад" }
        settings()
        click("Добавить участника")
        waitUntil("the people to add") { has("Мария Козлова") }
        click("Мария Козлова")
        waitUntil("kozlova in the group") { server { "kozlova" in chats.getValue(group).members } }
        settings()
        click("Удалить участника")
        waitUntil("the members to remove") { has("Пётр Петров") }
        click("Пётр Петров")
        // Removing asks for confirmation naming the member.
        waitUntil("the confirmation") { has("Удалить Пётр Петров из группы?") }
        click("Удалить")
        // Two members plus one added and one removed leave two, as the group header shows next.
        waitUntil("petrov out of the group") { server { "petrov" !in chats.getValue(group).members } }
        // The owner stays in the group, which now shows its new members.
        waitUntil("the group with its members") { has("Снабжение и склад") && has("Участников: 2") }
    }

    @Test
    fun j39_serviceMessages() {
        val petrov = Peer("petrov", "petrov-pass-1")
        val chat = dmOf(petrov)
        // This message's id is pinned below.
        val pinned = petrov.post("/api/v1/chats/$chat/messages", JSONObject().put("body", "Пропуск заказан")).getJSONObject("message").getInt("id")
        // petrov calls, ivanov is away: the call ends unanswered.
        val call = petrov.post("/api/v1/calls", JSONObject().put("chatId", chat).put("to", "ivanov").put("kind", "audio")).getJSONObject("call").getInt("id")
        // Ending the call with no answer is what the chat shows as a missed call.
        petrov.post("/api/v1/calls/$call/end")
        petrov.post("/api/v1/chats/$chat/pins", JSONObject().put("messageId", pinned))
        // ivanov is signed in on his phone, so the app's sign-in is a new login.
        Peer("ivanov", "ivanov-pass-1")
        // "Загляни в чат" is sent after the call and the pin.
        openChatWithPetrov(petrov, "Загляни в чат")
        waitUntil("the call summary and the pin notice") { has("Пропущенный звонок") && has("Пётр Петров закрепил(а) сообщение") }
        click("Перейти к закреплённому сообщению")
        // Back from the pinned message leaves the chat for the list.
        click("Назад")
        waitUntil("the chat list") { has("Уведомления безопасности") }
        click("Уведомления безопасности")
        // The security chat holds a notice of the new login, with a button to its settings.
        waitUntil("the security notice") { has("Новый вход в аккаунт") && has("Настройки безопасности") }
        click("Настройки безопасности")
        // The button opens a web page: a VIEW intent for the server's security settings.
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, web.action)
        assertEquals(StandInServer.baseUrl + "/settings/security", web.dataString)
    }

    @Test
    fun j40_emojiPickerSearchInsertRecent() {
        val petrov = Peer("petrov", "petrov-pass-1")
        val chat = openChatWithPetrov(petrov)
        type("Сообщение", "Горит ")
        // "Горит " is 6 characters long, so the cursor sits at its end and the emoji goes there.
        field("Сообщение").setSelection(6)
        click("Открыть эмодзи")
        waitUntil("the emoji panel") { views().any { it.tag == "emoji_panel" } }
        type("Поиск эмодзи", "огонь")
        waitUntil("the fire emoji") { views().any { (it as? TextView)?.text?.toString() == "🔥" } }
        // Clicking the emoji inserts it at the cursor, giving "Горит 🔥".
        click("🔥")
        assertEquals("Горит 🔥", field("Сообщение").text.toString())
        // With the search cleared, the recent tab shows the emoji just used.
        type("Поиск эмодзи", "")
        click("Недавние")
        waitUntil("the recent emoji") { views().any { (it as? TextView)?.text?.toString() == "🔥" } }
        click("Отправить сообщение")
        // The sent message carries the text with the emoji as typed.
        waitUntil("the message sent") { server { chats.getValue(chat).messages.any { it.body == "Горит 🔥" } } }
    }
}
