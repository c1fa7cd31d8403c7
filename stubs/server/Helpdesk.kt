/*
 * In-memory state of the stand-in helpdesk server: the records (users, sessions, tickets, chats,
 * calls, letters, forum topics, articles, tasks, duty, notifications ...), the renderers that turn
 * them into the JSON shapes the app reads, and the shared helpers (authentication, permissions,
 * files, notifications, events). The route files (*Api.kt) add the endpoints. Every request runs
 * under this object's monitor, so handlers read and change the state without further locking.
 */
package stubs.server

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import java.io.ByteArrayInputStream
import java.security.SecureRandom
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import javax.imageio.ImageIO

class User(val id: Int, val username: String, var password: String, var name: String, val role: String, val site: String,
           val hq: Boolean, val permissions: Map<String, Boolean>?, val createdAt: Instant) {
    var workEmail = ""; var workPhone = ""; var position = ""; var department = ""; var officeRoom = ""
    var roleKey = ""; var loginCode = ""; var totpSecret: String? = null; var approval = false
    var avatar: FileRec? = null; var lastSeen: Instant? = null; var telegram = ""
    var appearance = JsonObject(emptyMap()); val wallpapers = mutableListOf<FileRec>()
    val admin get() = role == "admin"

    /** Same rule as the app's Account.hasPermission: hq, then the explicit map, then the role. */
    fun can(p: String): Boolean = hq || if (permissions != null) permissions[p] == true else admin || p in BASIC

    companion object { val BASIC = setOf("tickets.view", "tickets.create", "messenger.access") }
}

class Session(val id: Int, var token: String, val user: User, val deviceId: String, val deviceName: String,
              val client: String, val type: String, var ip: String, val createdAt: Instant) { var lastSeen = createdAt }

class Challenge(val token: String, val user: User, val deviceId: String, val method: String, val code: String?,
                val expires: Instant, val remember: Boolean) { var attempts = 0 }

class QrLogin(val qr: String, val poll: String, val pairingCode: String, val deviceName: String, val deviceId: String,
              val client: String, val ip: String, val createdAt: Instant) { var session: Session? = null }

class FileRec(val id: Int, val name: String, val mime: String, val bytes: ByteArray, val owner: String,
              val createdAt: Instant, val access: (User) -> Boolean) {
    var width = 0; var height = 0; var durationMs = 0L
    val url get() = "/api/v1/files/$id/${enc(name)}"
}

class Ticket(val id: Int, val title: String, val description: String, val category: String, val priority: String,
             val createdBy: String, val createdAt: Instant, val site: String) {
    var status = "open"; var assignee = ""; var department = ""; var firstResponseAt: Instant? = null; var updatedAt = createdAt
    val messages = mutableListOf<TicketMessage>(); val files = mutableListOf<FileRec>()
    val reads = mutableMapOf<String, MutableSet<String>>()
}

class TicketMessage(val id: Int, val author: String, val body: String, val createdAt: Instant, val file: FileRec?)

class Chat(val id: Int, val type: String, var title: String, val createdAt: Instant) {
    val members = linkedMapOf<String, String>()
    val messages = mutableListOf<ChatMessage>(); val pins = mutableListOf<Int>()
    val state = mutableMapOf<String, ChatState>()
    var avatar: FileRec? = null; var private = false
    fun st(u: String) = state.getOrPut(u) { ChatState() }
}

class ChatState {
    var pinned = false; var muted = false; var archived = false; var unread = false; var hidden = false
    var lastRead = 0; var cleared = 0; var typingUntil: Instant? = null
    val deleted = mutableSetOf<Int>(); val reads = mutableListOf<Pair<Int, Instant>>()
}

class ChatMessage(val id: Int, val author: String, var body: String, val createdAt: Instant, val replyTo: Int,
                  val attachment: FileRec?, val album: List<FileRec>, val voice: Voice?, val service: JsonObject?) {
    var editedAt: Instant? = null; val reactions = linkedMapOf<String, MutableSet<String>>()
}

class Voice(val file: FileRec, val durationMs: Long, val waveform: List<Double>)
class Draft(val text: String, val revision: Long, val updatedAt: Instant)

class Call(val id: Int, val chatId: Int, val caller: String, val callee: String, val kind: String, val createdAt: Instant) {
    var status = "ringing"; var answeredAt: Instant? = null; var endedAt: Instant? = null
}

class Letter(val id: Int, val site: String, val from: String, val to: String, val cc: String, val subject: String,
             val body: String, val date: Instant, val outgoing: Boolean, val author: String, val thread: String) {
    var read = outgoing; var archived = false; var pinned = false; var ticketId = 0; var taskId = 0
    val files = mutableListOf<FileRec>()
    val key get() = "m$id"
}

class Topic(val id: Int, val section: Int, val title: String, val author: String, val createdAt: Instant) {
    var views = 0; val posts = mutableListOf<Post>(); val reactions = linkedMapOf<String, String>()
}

class Post(val id: Int, val author: String, val body: String, val createdAt: Instant, val quote: Int, val files: List<FileRec>)

class Article(val id: Int, val author: String, val site: String, val createdAt: Instant) {
    var title = ""; var body = ""; var categoryId = 0; var visibility = "ALL"; var adminOnly = false; var targetRoleKey = ""
    var updatedAt = createdAt; var views = 0; val ratings = mutableMapOf<String, Int>(); val media = mutableListOf<FileRec>()
}

class Doc(val id: Int, val title: String, val categoryId: Int, val author: String, val file: FileRec)

class Task(val id: Int, var title: String, var body: String, val site: String, var assignee: String, var priority: String,
           val week: LocalDate, var dueDate: String, val author: String, val createdAt: Instant) {
    var status = "planned"; var views = 0; val comments = mutableListOf<Triple<String, String, Instant>>()
}

class Duty(val id: Int, val date: LocalDate, val admin: String, val site: String, val by: String)
class Note(val id: Int, val user: String, val type: String, val title: String, val body: String, val entityId: Int,
           val mailSite: String, val createdAt: Instant) { var read = false }
class Announcement(val id: Int, val site: String, val body: String, val author: String, val createdAt: Instant, val expiresAt: Instant)
class PushBinding(val id: Int, val user: String, val deviceId: String, var token: String, var deviceName: String,
                  var appVersion: String, var firebaseProject: String, var receivesCalls: Boolean, var updatedAt: Instant)

class Helpdesk(val data: JsonObject) : Router() {
    val users = linkedMapOf<String, User>()
    val sessions = mutableListOf<Session>()
    val challenges = mutableMapOf<String, Challenge>()
    val trusted = mutableMapOf<String, Triple<String, String, Instant>>()
    val emailCodes = mutableMapOf<String, String>()
    val outbox = mutableListOf<JsonObject>()
    val qrLogins = mutableMapOf<String, QrLogin>()
    val setups = mutableMapOf<String, Pair<User, String>>()
    val telegramLinks = mutableMapOf<String, User>()
    val pushBindings = mutableListOf<PushBinding>()
    val files = mutableMapOf<Int, FileRec>()
    val tickets = linkedMapOf<Int, Ticket>()
    val chats = linkedMapOf<Int, Chat>()
    val folders = mutableMapOf<String, LinkedHashMap<String, MutableList<Int>>>()
    val drafts = mutableMapOf<String, MutableMap<Int, Draft>>()
    val calls = linkedMapOf<Int, Call>()
    val letters = mutableListOf<Letter>()
    val topics = linkedMapOf<Int, Topic>()
    val articles = linkedMapOf<Int, Article>()
    val documents = mutableListOf<Doc>()
    val tasks = linkedMapOf<Int, Task>()
    val duties = mutableListOf<Duty>()
    val notes = mutableListOf<Note>()
    val announcements = mutableListOf<Announcement>()
    private val seq = mutableMapOf<String, Int>()
    private val random = SecureRandom()
    val zone: ZoneId = ZoneId.systemDefault()

    val sites = data.objs("sites")
    val departments = data.objs("departments")

    init {
        for (u in data.objs("users")) {
            val perms = (u["permissions"] as? JsonObject)?.mapValues { (_, v) -> (v as? JsonPrimitive)?.contentOrNull == "true" }
            val user = User(next("user"), u.str("username").lowercase(), u.str("password"), u.str("displayName").ifBlank { u.str("username") },
                u.str("role").ifBlank { "employee" }, u.str("site"), u.bool("isHQAdmin"), perms, now())
            user.workEmail = u.str("workEmail"); user.workPhone = u.str("workPhone"); user.position = u.str("position")
            user.department = u.str("department"); user.officeRoom = u.str("officeRoom"); user.roleKey = u.str("roleKey")
            user.loginCode = u.str("loginCode"); user.totpSecret = u.str("totpSecret").ifBlank { null }
            user.approval = u.bool("sessionApprovalRequired")
            users[user.username] = user
        }
        accountRoutes(); workRoutes(); ticketRoutes(); chatRoutes(); callRoutes(); mailRoutes(); forumRoutes(); knowledgeRoutes()
    }

    fun next(kind: String): Int = seq.merge(kind, 1, Int::plus)!!
    fun now(): Instant = Instant.now().truncatedTo(ChronoUnit.MILLIS)
    fun today(): LocalDate = LocalDate.now(zone)
    fun token(bytes: Int = 32): String = ByteArray(bytes).also(random::nextBytes).joinToString("") { "%02x".format(it) }
    fun digits(n: Int = 6): String = (1..n).map { random.nextInt(10) }.joinToString("")

    fun user(name: String): User? = users[name.trim().removePrefix("@").lowercase()]
        ?: name.trim().toIntOrNull()?.let { id -> users.values.firstOrNull { it.id == id } }
    /** Sites are named by their display names (the app shows and sends them as they are). */
    val siteNames = sites.map { it.str("name") }
    fun deptName(key: String) = departments.firstOrNull { it.str("key") == key }?.str("name") ?: key
    fun require(u: User, permission: String) { if (!u.can(permission)) forbidden() }
    fun requireAdmin(u: User, permission: String? = null) { if (!u.admin && !u.hq || permission != null && !u.can(permission)) forbidden() }

    // ---- authentication and streams ----

    override fun authenticate(req: Req, required: Boolean) {
        val header = req.ex.requestHeaders.getFirst("Authorization").orEmpty()
        val token = if (header.startsWith("Bearer ", ignoreCase = true)) header.substring(7).trim() else ""
        val s = sessions.firstOrNull { token.isNotEmpty() && it.token == token }
        if (s == null) { if (required) fail(401, "unauthorized"); return }
        s.lastSeen = now(); s.ip = req.ip; s.user.lastSeen = s.lastSeen
        req.session = s
    }

    fun openSession(u: User, r: Req, deviceId: String, deviceName: String = r.s("deviceName")): Session {
        val platform = r.s("platform").ifBlank { "web" }
        val s = Session(next("session"), token(), u, deviceId, deviceName.ifBlank { "Неизвестное устройство" },
            listOf(platform, r.s("appVersion")).filter(String::isNotBlank).joinToString(" "), platform, r.ip, now())
        // Devices already signed in get a security notice about the new one.
        if (sessions.any { it.user === u }) systemMessage(u, "security:new_login", "Новый вход в аккаунт", "${s.deviceName} · ${s.client} · ${s.ip}")
        sessions += s
        u.lastSeen = s.createdAt
        return s
    }

    fun closeSession(s: Session) {
        sessions.remove(s)
        hub.drop(s)
    }

    override fun streamOpened(session: Session, channel: String) {
        if (channel == Hub.EVENTS && hub.conns.count { it.channel == channel && it.session.user === session.user } == 1) presenceChanged(session.user)
    }

    override fun streamClosed(session: Session, channel: String) {
        if (channel == Hub.EVENTS && !hub.connected(session.user.username)) presenceChanged(session.user)
    }

    private fun presenceChanged(u: User) =
        event(users.keys, "presence_updated", "username" to u.username, "online" to online(u), "presence" to presence(u), "lastSeen" to u.lastSeen)

    fun event(to: Collection<String>, type: String, vararg payload: Pair<String, Any?>) = hub.send(to, Hub.EVENTS, type, obj(*payload))

    fun online(u: User) = hub.connected(u.username) || u.lastSeen?.isAfter(now().minusSeconds(60)) == true
    fun presence(u: User) = when {
        !online(u) -> "offline"
        u.lastSeen?.isAfter(now().minusSeconds(300)) == true -> "online"
        else -> "away"
    }

    // ---- renderers ----

    fun avatarUrl(u: User) = u.avatar?.let { "/api/v1/users/${enc(u.username)}/avatar?v=${it.id}" } ?: ""

    fun userJson(u: User): JsonObject {
        val m = linkedMapOf<String, Any?>("id" to u.id, "username" to u.username, "displayName" to u.name, "role" to u.role, "site" to u.site,
            "sessionApprovalRequired" to u.approval, "isHQAdmin" to u.hq)
        if (u.permissions != null) m["permissions"] = u.permissions
        m += listOf("workEmail" to u.workEmail, "workPhone" to u.workPhone, "position" to u.position, "department" to u.department,
            "officeRoom" to u.officeRoom, "avatarUrl" to avatarUrl(u), "twoFactorEnabled" to (u.totpSecret != null),
            "loginVerification" to (if (u.totpSecret != null) "totp" else u.loginCode), "createdAt" to u.createdAt)
        return j(m) as JsonObject
    }

    fun person(u: User, groupRole: String? = null) = obj("id" to u.id, "username" to u.username, "name" to u.name, "displayName" to u.name,
        "role" to u.role, "site" to u.site, "online" to online(u), "presence" to presence(u), "lastSeen" to (u.lastSeen ?: ""),
        "lastActiveAt" to (u.lastSeen ?: ""), "createdAt" to u.createdAt, "avatarUrl" to avatarUrl(u), "position" to u.position,
        "department" to u.department, "groupRole" to groupRole)

    fun personOf(name: String) = user(name)?.let { person(it) } ?: obj("username" to name, "name" to name)
    fun nameOf(username: String) = user(username)?.name ?: username

    fun fileJson(f: FileRec, author: String = f.owner) = obj("id" to f.id, "name" to f.name, "mimeType" to f.mime, "mime" to f.mime,
        "url" to f.url, "previewUrl" to (if (f.mime.startsWith("video/")) "${f.url}?video_preview=1" else if (f.mime.startsWith("image/")) f.url else ""),
        "createdBy" to author, "author" to author, "authorName" to nameOf(author), "createdAt" to f.createdAt,
        "width" to f.width, "height" to f.height, "durationMs" to f.durationMs, "size" to f.bytes.size, "isPublic" to false)

    fun noteJson(n: Note) = obj("id" to n.id, "type" to n.type, "title" to n.title, "body" to n.body, "entityType" to n.type,
        "entityId" to n.entityId, "mailSite" to n.mailSite, "read" to n.read, "createdAt" to n.createdAt)

    // ---- shared actions ----

    fun storeFile(p: Part, owner: User, maxBytes: Int = 24 * 1024 * 1024, access: (User) -> Boolean): FileRec {
        if (p.bytes.isEmpty()) bad("Пустой файл")
        if (p.bytes.size > maxBytes) fail(413, "file_too_large", "Файл должен быть не больше ${maxBytes / 1024 / 1024} МБ")
        val name = p.fileName.orEmpty().substringAfterLast('/').substringAfterLast('\\').trim().take(200).ifBlank { "file" }
        val mime = p.type.substringBefore(';').trim().lowercase().takeIf { it.contains('/') && it != "application/octet-stream" }
            ?: java.net.URLConnection.guessContentTypeFromName(name) ?: "application/octet-stream"
        val f = FileRec(next("file"), name, mime, p.bytes, owner.username, now(), access)
        if (mime.startsWith("image/")) runCatching { ImageIO.read(ByteArrayInputStream(p.bytes))?.let { f.width = it.width; f.height = it.height } }
        files[f.id] = f
        return f
    }

    fun notify(to: String, type: String, title: String, body: String, entityId: Int, actor: User?, mailSite: String = "") {
        if (actor != null && to == actor.username || user(to) == null) return
        val n = Note(next("note"), to, type, title, body.take(500), entityId, mailSite, now())
        notes += n
        event(listOf(to), "notification_created", "notification" to noteJson(n))
    }

    /** Posts a service message into the user's own system chat (security notices, login codes). */
    fun systemMessage(u: User, kind: String, title: String, details: String, highlight: String = "") {
        val chat = chats.values.firstOrNull { it.type == "system" && u.username in it.members }
            ?: Chat(next("chat"), "system", "Уведомления безопасности", now()).also { it.members[u.username] = "member"; chats[it.id] = it }
        val service = obj("kind" to kind, "title" to title, "details" to details, "preview" to title, "highlight" to highlight,
            "actionPath" to "/settings/security", "inline" to false)
        postChatMessage(chat, "system", title, 0, null, emptyList(), null, service)
    }

    fun adminsOf(site: String, permission: String) = users.values.filter { (it.admin || it.hq) && it.can(permission) && (it.hq || it.site == site) }
}
