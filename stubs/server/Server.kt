/*
 * Stand-in helpdesk server for tests and local runs: a small but real HTTP server that keeps all of
 * its state in memory (nothing is written to disk, a restart starts fresh). It serves the app's
 * /api/v1 endpoints that the app calls on the loopback address
 * with the JDK's HttpServer, speaks JSON through kotlinx.serialization.json and pushes server-sent
 * events. Only its first users and a few fixed lists (sites, departments, ticket categories, forum
 * sections ...) come from data.json beside this file; everything else starts empty and is created
 * through the API. This file holds the HTTP plumbing: start/stop, routing, request parsing
 * (JSON, form, multipart), replies, errors and the event streams. Helpdesk.kt holds the state.
 *
 * Run:   java -cp <classes> stubs.server.ServerKt <port> [data.json]
 * Tests: val port = StandInServer.start(port = 0); ... StandInServer.stop()
 */
package stubs.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.time.Instant
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The in-process handle tests use; one server at a time. */
object StandInServer {
    @Volatile private var http: HttpServer? = null
    @Volatile var app: Helpdesk? = null
        private set

    /** Starts the server on [port] (0 = any free port) and returns the bound port. */
    @JvmStatic @JvmOverloads @Synchronized
    fun start(port: Int = 0, dataFile: File? = null): Int {
        stop()
        val helpdesk = Helpdesk(Json.parseToJsonElement((dataFile ?: findDataFile()).readText()) as JsonObject)
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 64)
        server.executor = helpdesk.pool
        server.createContext("/") { helpdesk.dispatch(it) }
        server.start()
        http = server
        app = helpdesk
        return server.address.port
    }

    @JvmStatic @Synchronized
    fun stop() {
        // Event streams are ended first so their clients see a clean end of the response.
        app?.hub?.let { hub ->
            hub.closeAll()
            val until = System.nanoTime() + 1_000_000_000L
            while (hub.conns.isNotEmpty() && System.nanoTime() < until) Thread.sleep(5)
            Thread.sleep(20)
        }
        http?.stop(0)
        app?.close()
        http = null
        app = null
    }

    @JvmStatic val port: Int get() = http?.address?.port ?: 0

    /** Base URL the app is given as its server address (loopback, plain HTTP). */
    @JvmStatic val baseUrl: String get() = "http://${InetAddress.getLoopbackAddress().hostAddress}:$port"

    /** The last login code "sent" by e-mail to [username] (the stand-in has no mail transport). */
    @JvmStatic fun lastEmailCode(username: String): String? = app?.let { synchronized(it) { it.emailCodes[username] } }

    /** The current 6-digit code of a TOTP secret (base32), as an authenticator app would show it. */
    @JvmStatic fun totpCode(secret: String): String = Codes.totp(secret, Instant.now().epochSecond / 30)

    private fun findDataFile(): File {
        System.getProperty("standin.data")?.let { return File(it) }
        val starts = listOfNotNull(File("").absoluteFile,
            runCatching { File(StandInServer::class.java.protectionDomain.codeSource.location.toURI()) }.getOrNull())
        return starts.flatMap { generateSequence(it) { f -> f.parentFile }.toList() }
            .map { File(it, "stubs/server/data.json") }.firstOrNull { it.isFile }
            ?: error("stubs/server/data.json not found; pass the data file or set -Dstandin.data")
    }
}

fun main(args: Array<String>) {
    val port = StandInServer.start(args.getOrNull(0)?.toInt() ?: 8080, args.getOrNull(1)?.let(::File))
    println("Stand-in helpdesk server: ${StandInServer.baseUrl} (port $port)")
    Thread.currentThread().join()
}

// ---- errors, replies, JSON helpers ----

/** Ends a request with a non-2xx reply {"ok":false,"error":code,"message":text}. */
class ApiError(val status: Int, val code: String, text: String = "", val extra: Map<String, Any?> = emptyMap()) : RuntimeException(text)

fun fail(status: Int, code: String, text: String = "", vararg extra: Pair<String, Any?>): Nothing = throw ApiError(status, code, text, extra.toMap())
fun notFound(text: String = "Не найдено"): Nothing = fail(404, "not_found", text)
fun forbidden(text: String = "Недостаточно прав для этого действия"): Nothing = fail(403, "forbidden", text)
fun bad(text: String, code: String = "invalid_request"): Nothing = fail(400, code, text)

/** A raw (non-JSON) reply: file bytes. */
class Bytes(val data: ByteArray, val type: String, val name: String? = null)

/** A reply that turns the request into an event stream of [channel] for [session]. */
class Stream(val session: Session, val channel: String)

/** Converts plain Kotlin values (maps, lists, strings, numbers, instants) into JSON. */
fun j(v: Any?): JsonElement = when (v) {
    null -> JsonNull
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Instant -> JsonPrimitive(v.toString())
    is Map<*, *> -> JsonObject(v.entries.associate { it.key.toString() to j(it.value) })
    is Iterable<*> -> JsonArray(v.map { j(it) })
    else -> JsonPrimitive(v.toString())
}

fun obj(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject(pairs.associate { it.first to j(it.second) })
fun ok(vararg pairs: Pair<String, Any?>): JsonObject = obj("ok" to true, *pairs)
fun JsonObject.with(vararg extra: Pair<String, Any?>): JsonObject = JsonObject(this + extra.associate { it.first to j(it.second) })

fun JsonObject.str(key: String): String = (this[key] as? JsonPrimitive)?.contentOrNull ?: ""
fun JsonObject.int(key: String): Int = str(key).trim().toDoubleOrNull()?.toInt() ?: 0
fun JsonObject.bool(key: String): Boolean = str(key).trim().lowercase() in setOf("true", "1", "yes", "on")
fun JsonObject.has(key: String): Boolean = this[key] != null && this[key] !is JsonNull
fun JsonObject.list(key: String): List<String> = when (val e = this[key]) {
    is JsonArray -> e.mapNotNull { (it as? JsonPrimitive)?.contentOrNull }
    is JsonPrimitive -> e.contentOrNull?.let { s ->
        if (s.trim().startsWith("[")) runCatching { (Json.parseToJsonElement(s) as JsonArray).mapNotNull { (it as? JsonPrimitive)?.contentOrNull } }.getOrNull()
        else s.split(',').map(String::trim).filter(String::isNotEmpty)
    } ?: emptyList()
    else -> emptyList()
}
fun JsonObject.objs(key: String): List<JsonObject> = (this[key] as? JsonArray)?.filterIsInstance<JsonObject>() ?: emptyList()

fun enc(s: String): String = URLEncoder.encode(s, Charsets.UTF_8).replace("+", "%20")

fun parseForm(s: String): Map<String, String> = s.split('&').filter { it.isNotEmpty() }.associate {
    URLDecoder.decode(it.substringBefore('='), Charsets.UTF_8) to URLDecoder.decode(it.substringAfter('=', ""), Charsets.UTF_8)
}

// ---- requests ----

class Part(val name: String, val fileName: String?, val type: String, val bytes: ByteArray) {
    val text get() = String(bytes, Charsets.UTF_8)
}

/** One request: path parameters, query, body fields (JSON, form or multipart) and files. */
class Req(val ex: HttpExchange, val params: Map<String, String>, raw: ByteArray) {
    val query: Map<String, String> = parseForm(ex.requestURI.rawQuery ?: "")
    val ip: String = ex.remoteAddress?.address?.hostAddress ?: ""
    var session: Session? = null
    val me: User get() = session?.user ?: fail(401, "unauthorized")
    val parts: List<Part>
    val body: JsonObject

    init {
        val type = ex.requestHeaders.getFirst("Content-Type").orEmpty()
        when {
            type.startsWith("multipart/", ignoreCase = true) -> {
                parts = multipart(raw, type)
                body = JsonObject(parts.filter { it.fileName == null }.associate { it.name to JsonPrimitive(it.text) })
            }
            type.contains("x-www-form-urlencoded", ignoreCase = true) -> {
                parts = emptyList()
                body = JsonObject(parseForm(String(raw, Charsets.UTF_8)).mapValues { JsonPrimitive(it.value) })
            }
            String(raw, Charsets.UTF_8).isBlank() -> { parts = emptyList(); body = JsonObject(emptyMap()) }
            else -> {
                parts = emptyList()
                body = runCatching { Json.parseToJsonElement(String(raw, Charsets.UTF_8)) as JsonObject }
                    .getOrElse { bad("Тело запроса должно быть JSON-объектом", "bad_json") }
            }
        }
    }

    val files: List<Part> get() = parts.filter { it.fileName != null }
    fun id(name: String = "id"): Int = params[name]?.toIntOrNull()?.takeIf { it > 0 } ?: notFound()
    fun q(name: String): String = query[name].orEmpty().trim()
    fun s(key: String): String = body.str(key).trim()
    fun int(key: String): Int = body.int(key)
    fun bool(key: String): Boolean = body.bool(key)

    private fun multipart(raw: ByteArray, type: String): List<Part> {
        val boundary = Regex("boundary=\"?([^\";]+)\"?").find(type)?.groupValues?.get(1) ?: bad("Нет границы multipart")
        val delim = "\r\n--$boundary".toByteArray(Charsets.ISO_8859_1)
        val data = "\r\n".toByteArray() + raw
        val out = mutableListOf<Part>()
        var pos = indexOf(data, delim, 0)
        while (pos >= 0) {
            pos += delim.size
            if (pos + 1 < data.size && data[pos] == '-'.code.toByte() && data[pos + 1] == '-'.code.toByte()) break
            val headEnd = indexOf(data, "\r\n\r\n".toByteArray(), pos).takeIf { it >= 0 } ?: break
            val headers = String(data, pos, headEnd - pos, Charsets.UTF_8).split("\r\n")
            val next = indexOf(data, delim, headEnd + 4).takeIf { it >= 0 } ?: break
            val disposition = headers.firstOrNull { it.startsWith("content-disposition", true) }.orEmpty()
            val name = Regex("\\bname=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1).orEmpty()
            val file = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
            val partType = headers.firstOrNull { it.startsWith("content-type", true) }?.substringAfter(':')?.trim()
            out += Part(name, file, partType ?: "application/octet-stream", data.copyOfRange(headEnd + 4, next))
            pos = next
        }
        return out
    }

    private fun indexOf(hay: ByteArray, needle: ByteArray, from: Int): Int {
        outer@ for (i in from..hay.size - needle.size) {
            for (k in needle.indices) if (hay[i + k] != needle[k]) continue@outer
            return i
        }
        return -1
    }
}

class Route(val method: String, val parts: List<String>, val auth: Boolean, val handler: (Req) -> Any) {
    val literals = parts.count { !it.startsWith("{") }

    fun match(segs: List<String>): Map<String, String>? {
        val params = mutableMapOf<String, String>()
        for ((i, p) in parts.withIndex()) {
            if (p == "{*}") { params["*"] = segs.drop(i).joinToString("/"); return params.takeIf { segs.size > i } }
            val s = segs.getOrNull(i) ?: return null
            if (p.startsWith("{")) params[p.trim('{', '}')] = s else if (p != s) return null
        }
        return params.takeIf { segs.size == parts.size }
    }
}

/** Routing and replies; the state lives in the Helpdesk subclass, guarded by its monitor. */
abstract class Router {
    val pool = Executors.newCachedThreadPool { r -> Thread(r, "stand-in-http").apply { isDaemon = true } }
    val timer = Executors.newSingleThreadScheduledExecutor { r -> Thread(r, "stand-in-timer").apply { isDaemon = true } }
    val hub = Hub()
    private val routes = mutableListOf<Route>()

    fun get(path: String, auth: Boolean = true, h: (Req) -> Any) = add("GET", path, auth, h)
    fun post(path: String, auth: Boolean = true, h: (Req) -> Any) = add("POST", path, auth, h)
    fun put(path: String, h: (Req) -> Any) = add("PUT", path, true, h)
    fun delete(path: String, h: (Req) -> Any) = add("DELETE", path, true, h)
    private fun add(method: String, path: String, auth: Boolean, h: (Req) -> Any) {
        routes += Route(method, path.split('/').filter { it.isNotEmpty() }, auth, h)
    }

    /** Sets req.session from the bearer token; required routes fail with 401 without one. */
    abstract fun authenticate(req: Req, required: Boolean)
    abstract fun streamOpened(session: Session, channel: String)
    abstract fun streamClosed(session: Session, channel: String)

    fun close() {
        hub.closeAll()
        timer.shutdownNow()
        pool.shutdownNow()
    }

    fun dispatch(ex: HttpExchange) {
        try {
            val segs = ex.requestURI.rawPath.split('/').filter { it.isNotEmpty() }
                .map { URLDecoder.decode(it.replace("+", "%2B"), Charsets.UTF_8) }
            val found = routes.mapNotNull { r -> r.match(segs)?.let { r to it } }.sortedByDescending { it.first.literals }
            if (found.isEmpty()) notFound("Нет такого адреса")
            val (route, params) = found.firstOrNull { it.first.method == ex.requestMethod }
                ?: fail(405, "method_not_allowed", "Метод не поддерживается")
            val raw = ex.requestBody.readNBytes(MAX_BODY + 1)
            if (raw.size > MAX_BODY) fail(413, "too_large", "Слишком большой запрос")
            val req = Req(ex, params, raw)
            val result = synchronized(this) {
                authenticate(req, route.auth)
                route.handler(req)
            }
            when (result) {
                is Stream -> serveStream(ex, result)
                is Bytes -> {
                    ex.responseHeaders.add("Content-Type", result.type)
                    result.name?.let { ex.responseHeaders.add("Content-Disposition", "inline; filename*=UTF-8''${enc(it)}") }
                    ex.sendResponseHeaders(200, if (result.data.isEmpty()) -1 else result.data.size.toLong())
                    ex.responseBody.write(result.data)
                }
                else -> reply(ex, 200, result as JsonObject)
            }
        } catch (e: ApiError) {
            reply(ex, e.status, obj("ok" to false, "error" to e.code, "message" to e.message.orEmpty()).with(*e.extra.toList().toTypedArray()))
        } catch (_: IOException) {
        } catch (e: Exception) {
            e.printStackTrace()
            runCatching { reply(ex, 500, obj("ok" to false, "error" to "server_error", "message" to "Внутренняя ошибка сервера")) }
        } finally {
            ex.close()
        }
    }

    private fun reply(ex: HttpExchange, status: Int, body: JsonObject) {
        val bytes = body.toString().toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun serveStream(ex: HttpExchange, s: Stream) {
        ex.responseHeaders.add("Content-Type", "text/event-stream; charset=utf-8")
        ex.responseHeaders.add("Cache-Control", "no-cache")
        ex.sendResponseHeaders(200, 0)
        val conn = Hub.Conn(s.session, s.channel)
        synchronized(this) {
            conn.queue.offer(obj("type" to "connected", "username" to s.session.user.username, "serverTime" to Instant.now()).toString())
            hub.conns += conn
            streamOpened(s.session, s.channel)
        }
        try {
            val out = ex.responseBody
            while (true) {
                // A ping each second also finds a client that has gone away within two seconds.
                val line = conn.queue.poll(1, TimeUnit.SECONDS)
                if (line === Hub.END) break
                out.write((if (line == null) ": ping\n\n" else "data: $line\n\n").toByteArray(Charsets.UTF_8))
                out.flush()
            }
        } catch (_: IOException) {
        } catch (_: InterruptedException) {
        } finally {
            hub.conns -= conn
            synchronized(this) { streamClosed(s.session, s.channel) }
        }
    }

    companion object {
        const val MAX_BODY = 100 * 1024 * 1024
    }
}

/** Open event streams; each event is one line `data: {"type":name,...payload}` and a blank line. */
class Hub {
    class Conn(val session: Session, val channel: String) {
        val queue = LinkedBlockingQueue<String>()
    }

    val conns = CopyOnWriteArrayList<Conn>()

    fun send(usernames: Collection<String>, channel: String, type: String, payload: JsonObject) {
        val line = JsonObject(mapOf("type" to JsonPrimitive(type)) + payload).toString()
        conns.filter { it.channel == channel && it.session.user.username in usernames }.forEach { it.queue.offer(line) }
    }

    fun connected(username: String, channel: String = EVENTS) = conns.any { it.channel == channel && it.session.user.username == username }
    fun drop(session: Session) = conns.filter { it.session === session }.forEach { it.queue.offer(END) }
    fun closeAll() = conns.forEach { it.queue.offer(END) }

    companion object {
        val END = String(charArrayOf('\u0000'))
        const val EVENTS = "events"
        const val CALLS = "calls"
    }
}
