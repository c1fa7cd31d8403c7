package ru.elmelia.nativeapp

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import org.json.JSONObject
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
        val token = send("POST", "/api/v1/auth/login", JSONObject().put("username", user).put("password", password), null).getString("accessToken")
        fun post(path: String, body: JSONObject = JSONObject()) = send("POST", path, body, token)
        fun get(path: String) = send("GET", path, null, token)

        companion object {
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
        }
    }

    /** petrov opens a direct chat with ivanov and writes [first]; ivanov signs in and opens it. Returns the chat id. */
    fun openChatWithPetrov(petrov: Peer, first: String = "Привет"): Int {
        val chat = petrov.post("/api/v1/chats/direct", JSONObject().put("username", "ivanov")).getJSONObject("chat").getInt("id")
        petrov.post("/api/v1/chats/$chat/messages", JSONObject().put("body", first))
        // Notifications were allowed before, so the app asks nothing at start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS")
        signIn("ivanov", "ivanov-pass-1")
        click("Мессенджер")
        waitUntil("the chat list") { has("Пётр Петров") }
        click("Пётр Петров")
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
            val columns = projection ?: arrayOf("_id", "_display_name", "mime_type", "_size")
            val rows = files.filterKeys { it == uri || it.toString().startsWith("$uri/") }
            return MatrixCursor(columns).apply {
                rows.forEach { (u, f) -> addRow(columns.map { c -> when (c) { "_id" -> u.lastPathSegment!!.toLong(); "_display_name" -> f.first; "mime_type" -> f.second; "_size" -> f.third.size.toLong(); else -> 0L } }) }
            }
        }
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
            val f = File.createTempFile("dev", null).apply { deleteOnExit(); writeBytes(files.getValue(uri).third) }
            return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY)
        }
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

        companion object {
            val files = LinkedHashMap<Uri, Triple<String, String, ByteArray>>()
            fun install(vararg authorities: String) {
                files.clear()
                authorities.forEach { Robolectric.setupContentProvider(DeviceFiles::class.java, it) }
            }
        }
    }

    fun png(color: Int): ByteArray = ByteArrayOutputStream().also { out ->
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(8, 6, java.awt.image.BufferedImage.TYPE_INT_RGB).apply { setRGB(0, 0, color) }, "png", out)
    }.toByteArray()

    /** Answers the app's pending runtime-permission request as the system dialog does when the user allows it. */
    fun allowRequested() {
        val request = shadowOf(activity).lastRequestedPermission ?: throw AssertionError("no permission was asked")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*request.requestedPermissions)
        val answer = android.content.Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(request.requestedPermissions.size))
        android.app.Activity::class.java.getDeclaredMethod("dispatchRequestPermissionsResult", Int::class.java, android.content.Intent::class.java)
            .apply { isAccessible = true }.invoke(activity, request.requestCode, answer)
        idle()
    }

    fun list() {
        views().forEach { v -> if (v.tag != null || v.contentDescription != null || (v as? android.widget.TextView)?.text?.isNotEmpty() == true) println("V " + v.javaClass.simpleName + " tag=" + v.tag + " cd=" + v.contentDescription + " t=" + (v as? android.widget.TextView)?.text + " click=" + v.isClickable + " long=" + v.isLongClickable) }
    }

    @Test @Config(qualifiers = "w411dp-h891dp")
    fun j33_attachMediaAndFilesWithCaption() {
        DeviceFiles.install("media", "docs")
        val gallery = MediaStore.Files.getContentUri("external")
        DeviceFiles.files[Uri.withAppendedPath(gallery, "1")] = Triple("sea.png", "image/png", png(0x3366cc))
        DeviceFiles.files[Uri.withAppendedPath(gallery, "2")] = Triple("forest.png", "image/png", png(0x33cc66))
        val petrov = Peer("petrov", "petrov-pass-1")
        val chat = openChatWithPetrov(petrov)
        click("Прикрепить файл")
        waitUntil("the gallery asking for access") { has("Разрешите доступ или выберите вложения кнопкой выше") }
        click("Разрешить доступ")
        allowRequested()
        waitUntil("the gallery tiles") { has("sea.png") && has("forest.png") }
        // The numbers follow the order of picking.
        views().first { it.contentDescription == "Выбрать вложение" && it.parent == find("forest.png") }.performClick()
        views().first { it.contentDescription == "Выбрать вложение" && it.parent == find("sea.png") }.performClick()
        idle()
        assertEquals("Выбрано, номер 1", views().first { it.parent == find("forest.png") && it.contentDescription?.startsWith("Выбрано") == true }.contentDescription)
        assertEquals("Выбрано, номер 2", views().first { it.parent == find("sea.png") && it.contentDescription?.startsWith("Выбрано") == true }.contentDescription)
        // Tapping the picture opens it full screen.
        find("sea.png").performClick(); idle()
        waitUntil("the full-screen preview") { has("1 из 2") }
        click("Назад к вложениям")
        // A document picked in the files tab joins the selection as number 3.
        click("Файлы")
        click("Выбрать файл")
        val docUri = Uri.parse("content://docs/document/7")
        DeviceFiles.files[docUri] = Triple("report.txt", "text/plain", "квартальный отчёт".toByteArray())
        val pick = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(pick.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(docUri))
        waitUntil("three picked") { has("Выбрано: 3") }
        type("Добавить подпись…", "Фото с выезда")
        click("Отправить вложения: 3")
        waitUntil("the files in the chat") { StandInServer.app!!.chats[chat]!!.messages.count { it.attachment != null } == 3 && has("Фото с выезда") }
        val sent = StandInServer.app!!.chats[chat]!!.messages.filter { it.attachment != null }
        assertEquals(listOf("forest.png", "sea.png", "report.txt"), sent.map { it.attachment!!.name })
        assertEquals("Фото с выезда", sent.first().body)
    }

    fun explore() {
        val petrov = Peer("petrov", "petrov-pass-1")
        openChatWithPetrov(petrov)
        list()
        println("=== ATTACH")
        try { click("Прикрепить файл") } catch (e: Throwable) { e.printStackTrace(System.out) }
        Thread.sleep(500); idle()
        list()
    }
}
