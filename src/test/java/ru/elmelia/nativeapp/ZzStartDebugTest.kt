package ru.elmelia.nativeapp

import org.json.JSONObject
import org.junit.Test
import stubs.server.StandInServer
import java.net.HttpURLConnection
import java.net.URL

class ZzStartDebugTest : AppTest() {
    private fun api(method: String, path: String, token: String = "", body: JSONObject? = null): JSONObject {
        val c = URL(StandInServer.baseUrl + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        if (token.isNotEmpty()) c.setRequestProperty("Authorization", "Bearer $token")
        if (body != null) { c.doOutput = true; c.setRequestProperty("Content-Type", "application/json"); c.outputStream.use { it.write(body.toString().toByteArray()) } }
        return JSONObject((if (c.responseCode < 400) c.inputStream else c.errorStream).bufferedReader().readText())
    }
    @Test fun noEvents() {
        val petrov = api("POST", "/api/v1/auth/login", body = JSONObject().put("username", "petrov").put("password", "petrov-pass-1")).getString("accessToken")
        val chat = api("POST", "/api/v1/chats/direct", petrov, JSONObject().put("username", "ivanov")).getJSONObject("chat").getInt("id")
        api("POST", "/api/v1/chats/$chat/messages", petrov, JSONObject().put("body", "Первое сообщение"))
        signIn("ivanov", "ivanov-pass-1")
        click("Мессенджер")
        waitUntil("the chat list") { has("Первое сообщение") }
        val app = StandInServer.app!!
        app.hub.conns.removeIf { it.session.user.username == "ivanov" && it.channel == "events" }
        api("POST", "/api/v1/chats/$chat/messages", petrov, JSONObject().put("body", "Второе сообщение"))
        val t0 = System.currentTimeMillis()
        try { waitUntil("the live message", 20000) { has("Второе сообщение") }; println("DBG appeared after " + (System.currentTimeMillis() - t0)) } catch (e: AssertionError) { println("DBG never appeared") }
    }
}
