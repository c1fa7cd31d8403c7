/*
 * The data layer the screens rest on, built as the app builds it (ApiRepository(application),
 * its ApiClient, the chat draft store of the view model, the forum's attachment sender) against
 * the stand-in server: sign-in with its errors and second factor, a 401 ending the session, an
 * event stream cut off, the draft revision conflict, the upload limits, and ApiClient's rules
 * for server addresses and replies (success rule, uploads needing ok:true, replies over 16 MiB).
 */
package ru.elmelia.nativeapp

import android.net.Uri
import androidx.core.content.FileProvider
import app.call.FileUploader
import app.helpdesk.ApiClient
import app.helpdesk.ApiException
import app.helpdesk.ApiRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import stubs.server.StandInServer
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.ServerSocket
import java.net.URL
import kotlin.concurrent.thread

class ApiTest : AppTest() {
    private val base get() = StandInServer.baseUrl
    private val server get() = StandInServer.app!!

    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }
    private fun failure(block: suspend () -> Any?): Throwable =
        runCatching { io(block) }.exceptionOrNull() ?: throw AssertionError("expected a failure")
    private fun apiFailure(block: suspend () -> Any?) = failure(block) as ApiException

    private fun signedIn(user: String) = ApiRepository(RuntimeEnvironment.getApplication()).also { repo ->
        io { repo.login(base, user, "$user-pass-1", null, false, "") }
    }

    /** A JSON call to the stand-in server as another client would make it. */
    private fun call(path: String, body: JSONObject, token: String = ""): JSONObject {
        val c = URL(base + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        if (token.isNotEmpty()) c.setRequestProperty("Authorization", "Bearer $token")
        c.outputStream.use { it.write(body.toString().toByteArray()) }
        return JSONObject((if (c.responseCode < 400) c.inputStream else c.errorStream).bufferedReader().readText())
    }

    /** A picked file as a document picker hands it over: a content URI of the app's file provider. */
    private fun picked(name: String, size: Long): Uri {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "exports/$name").apply { parentFile!!.mkdirs() }
        RandomAccessFile(file, "rw").use { it.setLength(size) }
        return FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "ru.elmelia.nativeapp.files", file)
    }

    @Test
    fun signIn_wrongPasswordAndSecondFactor() {
        val repo = ApiRepository(RuntimeEnvironment.getApplication())
        val wrong = apiFailure { repo.login(base, "ivanov", "wrong-password", null, false, "") }
        assertEquals(401 to "Неверный логин или пароль", wrong.statusCode to wrong.message)
        assertNull(repo.settings.loadSession())
        assertEquals("ivanov", io { repo.login(base, "ivanov", "ivanov-pass-1", null, false, "") }.account.username)
        assertEquals("ivanov", io { repo.fetchCurrentUser() }.username)
        assertEquals(repo.api.token, repo.settings.loadSession()!!.token)

        val step = io { repo.login(base, "kozlova", "kozlova-pass-1", null, true, "") }
        assertNull(step.account)
        assertEquals("email", step.challenge.method)
        val code = StandInServer.lastEmailCode("kozlova")!!
        val rejected = apiFailure { repo.login(base, "kozlova", "kozlova-pass-1", step.challenge, true, if (code == "000000") "111111" else "000000") }
        assertEquals("Не удалось подтвердить вход. Проверьте код.", rejected.message)
        assertEquals("kozlova", io { repo.login(base, "kozlova", "kozlova-pass-1", step.challenge, true, code) }.account.username)
        // The remembered device skips the second step next time.
        assertEquals("kozlova", io { repo.login(base, "kozlova", "kozlova-pass-1", null, true, "") }.account?.username)
    }

    @Test
    fun unauthorized_endsSession() {
        val repo = signedIn("ivanov")
        synchronized(server) { server.sessions.filter { it.user.username == "ivanov" }.forEach(server::closeSession) }
        val refused = apiFailure { repo.fetchCurrentUser() }
        assertEquals(401 to "Сеанс завершён. Войдите снова.", refused.statusCode to refused.message)
        // The event stream is refused the same way, so its reconnector ends the session instead of retrying.
        assertEquals(401, apiFailure { repo.api.streamEvents("/api/v1/events") {} }.statusCode)
        // After a restart the saved session is restored and refused (the restore then ends it).
        assertEquals(401, apiFailure { ApiRepository(RuntimeEnvironment.getApplication()).sync() }.statusCode)
    }

    @Test
    fun eventStream_cutOffFails() {
        // One event, then the connection is closed before the stream's closing chunk.
        val socket = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        val event = "data: {\"type\":\"typing\"}\n\n"
        thread {
            socket.accept().use {
                val request = it.getInputStream().bufferedReader()
                while (request.readLine().isNotEmpty()) continue
                it.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: text/event-stream\r\nTransfer-Encoding: chunked\r\n\r\n" +
                    Integer.toHexString(event.length) + "\r\n" + event + "\r\n").toByteArray())
            }
        }
        val events = ArrayList<String>()
        val client = ApiClient("http://" + socket.inetAddress.hostAddress + ":" + socket.localPort, "", true)
        // The stream fails, so EventStreamReconnector opens it again, instead of waiting forever.
        val cutOff = failure { withTimeout(10_000) { client.streamEvents("/api/v1/events") { events += it } } }
        assertEquals(listOf("{\"type\":\"typing\"}"), events)
        assertTrue(cutOff.toString(), cutOff is IOException)
        socket.close()
    }

    @Test
    fun chatDraft_revisionConflict() {
        val petrov = call("/api/v1/auth/login", JSONObject().put("username", "petrov").put("password", "petrov-pass-1")).getString("accessToken")
        val chat = call("/api/v1/chats/direct", JSONObject().put("username", "ivanov"), petrov).getJSONObject("chat").getInt("id")
        signIn("ivanov", "ivanov-pass-1")
        fun saved() = synchronized(server) { server.drafts["ivanov"]?.get(chat) }
        activity.viewModel.saveChatDraft(chat, "Черновик")
        waitUntil("the draft on the server") { saved()?.revision == 1L }
        // Another device of the same user saves over revision 1.
        val phone = call("/api/v1/auth/login", JSONObject().put("username", "ivanov").put("password", "ivanov-pass-1")).getString("accessToken")
        call("/api/v1/chats/drafts", JSONObject().put("chatId", chat).put("text", "С телефона").put("revision", 1), phone)
        activity.viewModel.saveChatDraft(chat, "Черновик 2")
        waitUntil("the conflict notice") { ShadowToast.getTextOfLatestToast()?.startsWith("Черновик изменён на другом устройстве") == true }
        assertEquals("С телефона" to 2L, saved()!!.text to saved()!!.revision)
        activity.viewModel.saveChatDraft(chat, "Черновик 3")
        waitUntil("the edited draft saved over the latest revision") { saved()?.text == "Черновик 3" && saved()?.revision == 3L }
    }

    @Test
    fun attachmentSender_limitsAndOkRule() {
        val uploader = FileUploader(signedIn("ivanov").api, launch())
        val topic = mapOf("section_id" to "1", "title" to "Инструкция", "body" to "Во вложении")
        val small = picked("note.txt", 100)
        assertEquals("Не более 10 вложений", failure { uploader.request("/api/v1/forum/topics", topic, List(11) { small }) }.message)
        assertEquals("Файл должен быть не больше 24 МБ", failure { uploader.request("/api/v1/forum/topics", topic, listOf(picked("big.bin", 24L * 1024 * 1024 + 1))) }.message)
        val part = picked("part.bin", 22L * 1024 * 1024)
        assertEquals("Общий размер вложений — не более 60 МБ", failure { uploader.request("/api/v1/forum/topics", topic, listOf(part, part, part)) }.message)
        assertTrue(synchronized(server) { server.topics.isEmpty() })
        // A 2xx reply without ok:true (here the first sign-in step's) fails an upload.
        assertEquals(200, apiFailure { uploader.request("/api/v1/auth/login", mapOf("username" to "kozlova", "password" to "kozlova-pass-1"), listOf(small)) }.statusCode)
        val reply = io { uploader.request("/api/v1/forum/topics", topic, listOf(small, part)) }
        val stored = synchronized(server) { server.topics.getValue(reply.getInt("id")).posts.single().files }
        assertEquals(listOf("note.txt" to 100, "part.bin" to 22 * 1024 * 1024), stored.map { it.name to it.bytes.size })
    }

    @Test
    fun apiClient_serverAddressRule() {
        fun refused(server: String, localHttp: Boolean = true) = runCatching { ApiClient(server, "", localHttp) }.exceptionOrNull()?.message
        assertEquals("https://helpdesk.example/", ApiClient("helpdesk.example", "", false).baseUrl.toString())
        assertNull(refused("http://localhost:8080"))
        assertEquals("Для подключения нужен HTTPS", refused("http://helpdesk.example"))
        assertEquals("Для подключения нужен HTTPS", refused(base, localHttp = false))
        for (address in listOf("https://helpdesk.example/api", "https://user:secret@helpdesk.example", "https://helpdesk.example/?a=1")) {
            assertEquals(address, "Укажите только адрес сервера, без пути, логина или пароля", refused(address))
        }
        val client = ApiClient("https://helpdesk.example", "", false)
        assertEquals("https://helpdesk.example/api/v1/files/1", client.resolveUrl("/api/v1/files/1").toString())
        assertEquals("Некорректный адрес вложения", runCatching { client.resolveUrl("https://other.example/api/v1/files/1") }.exceptionOrNull()?.message)
    }

    @Test
    fun apiClient_successRuleAndReplySize() {
        val repo = signedIn("ivanov")
        val api = repo.api
        val ticket = io { repo.createTicket("Ответы сервера", "Проверка", "software", "low") }
        /** Serves [content] as it is: a file of the ticket, read back through request(). */
        fun served(name: String, content: ByteArray): String {
            val file = io { api.uploadFile("/api/v1/tickets/$ticket/attachments", name, content, "application/json") }
            return "/api/v1/tickets/$ticket/attachments/" + file.getJSONArray("items").getJSONObject(0).getInt("id")
        }
        val refused = apiFailure { api.request(served("refused.json", """{"ok":false,"message":"Отказано"}""".toByteArray())) }
        assertEquals(200 to "Отказано", refused.statusCode to refused.message)
        assertTrue(io { api.request(served("challenge.json", """{"ok":false,"twoFactorRequired":true}""".toByteArray())) }.getBoolean("twoFactorRequired"))
        assertEquals("Сервер вернул неподдерживаемый ответ. Проверьте адрес и версию сервера.", apiFailure { api.request(served("list.json", "[1]".toByteArray())) }.message)
        assertEquals(404, apiFailure { api.request("/api/v1/tickets/$ticket/attachments/999") }.statusCode)
        // The same 2xx {ok:false, twoFactorRequired:true} passes a request but fails an upload.
        val login = mapOf("username" to "kozlova", "password" to "kozlova-pass-1")
        assertTrue(io { api.request("/api/v1/auth/login", JSONObject(login)) }.getBoolean("twoFactorRequired"))
        assertEquals(200, apiFailure { api.uploadMultipart("/api/v1/auth/login", login, "file", "", null, "") }.statusCode)
        // Replies up to 16 MiB are read; one byte more is refused.
        fun json(size: Int) = ("{\"a\":\"" + "x".repeat(size - 8) + "\"}").toByteArray()
        assertEquals(16 * 1024 * 1024 - 8, io { api.request(served("limit.json", json(16 * 1024 * 1024))) }.getString("a").length)
        assertEquals("Ответ слишком большой. Уточните фильтр или обратитесь к администратору.",
            apiFailure { api.request(served("over.json", json(16 * 1024 * 1024 + 1))) }.message)
    }
}
