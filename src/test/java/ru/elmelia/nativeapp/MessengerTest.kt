package ru.elmelia.nativeapp

import kotlinx.serialization.json.*
import org.junit.Test
import stubs.server.StandInServer
import java.net.HttpURLConnection
import java.net.URL

class MessengerTest : AppTest() {
    /** The other side of a conversation: a user acting through the server's HTTP API. */
    inner class Peer(user: String, password: String) {
        private val token = call("POST", "/api/v1/auth/login", """{"username":"$user","password":"$password"}""", null)["accessToken"]!!.jsonPrimitive.content
        fun api(method: String, path: String, body: String? = null) = call(method, path, body, token)
    }

    fun call(method: String, path: String, body: String?, token: String?): JsonObject {
        val c = URL(StandInServer.baseUrl + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
        if (body != null) { c.doOutput = true; c.setRequestProperty("Content-Type", "application/json"); c.outputStream.use { it.write(body.toByteArray()) } }
        val text = (if (c.responseCode < 400) c.inputStream else c.errorStream).bufferedReader().readText()
        return Json.parseToJsonElement(text).jsonObject
    }

    fun dump(v: android.view.View, ind: String) {
        println(ind + v.javaClass.simpleName + " vis=" + v.visibility + " " + v.width + "x" + v.height + " tag=" + v.tag + " " + ((v as? android.widget.TextView)?.text ?: "") + " cd=" + v.contentDescription)
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), "$ind  ")
    }

    @Test
    fun explore() {
        val petrov = Peer("petrov", "petrov-pass-1")
        val chat = petrov.api("POST", "/api/v1/chats/direct", """{"username":"ivanov"}""")["chat"]!!.jsonObject["id"]!!.jsonPrimitive.int
        petrov.api("POST", "/api/v1/chats/$chat/messages", """{"body":"Привет от Петрова"}""")
        signIn("ivanov", "ivanov-pass-1")
        println("=== HOME\n" + screenText())
        runCatching { app.ui2.ChatListView(activity) }.exceptionOrNull()?.printStackTrace(System.out)
        click("Мессенджер")
        Thread.sleep(1500); idle()
        println("=== CHAT\n" + screenText())
        try { find("Привет от Петрова").performClick() } catch (e: Throwable) { e.printStackTrace(System.out) }
        idle()
        println("DIALOG " + org.robolectric.shadows.ShadowDialog.getLatestDialog() + " showing=" + org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing)
        println("=== MENU\n" + screenText())
        list()
    }

    fun list() {
        views().forEach { v -> if (v.tag != null || v.contentDescription != null || (v as? android.widget.TextView)?.text?.isNotEmpty() == true) println("V " + v.javaClass.simpleName + " tag=" + v.tag + " cd=" + v.contentDescription + " t=" + (v as? android.widget.TextView)?.text + " click=" + v.isClickable + " long=" + v.isLongClickable) }
    }
}
