/*
 * Stand-in server endpoints of audio/video calls and of the two event streams. A call rings
 * until the callee accepts or declines, the caller hangs up or the ring times out; offers,
 * answers and ICE candidates are relayed to the other side on /api/v1/calls/events, and every
 * finished call leaves a "call" service message in its chat. LiveKit tokens are signed only when
 * data.json names a LiveKit server.
 */
package stubs.server

import kotlinx.serialization.json.JsonObject
import java.time.Duration
import java.util.concurrent.TimeUnit

val Helpdesk.liveKit: JsonObject? get() = data["livekit"] as? JsonObject

fun Helpdesk.callJson(c: Call, u: String): JsonObject {
    val other = if (u == c.caller) c.callee else c.caller
    fun avatar(name: String) = user(name)?.let { avatarUrl(it) } ?: ""
    return obj("id" to c.id, "chatId" to c.chatId, "status" to c.status, "kind" to c.kind, "caller" to c.caller, "callee" to c.callee,
        "otherUser" to other, "callerName" to nameOf(c.caller), "calleeName" to nameOf(c.callee), "otherName" to nameOf(other),
        "callerAvatar" to avatar(c.caller), "calleeAvatar" to avatar(c.callee), "otherAvatar" to avatar(other),
        "incoming" to (u == c.callee), "liveKitEnabled" to (liveKit != null), "transport" to (if (liveKit != null) "livekit" else "webrtc"),
        "createdAt" to c.createdAt, "answeredAt" to (c.answeredAt ?: ""), "endedAt" to (c.endedAt ?: ""))
}

fun Helpdesk.callEvent(c: Call, type: String) {
    hub.send(listOf(c.callee), Hub.CALLS, type, obj("call" to callJson(c, c.callee)))
    hub.send(listOf(c.caller), Hub.CALLS, "call_updated", obj("call" to callJson(c, c.caller)))
}

fun Helpdesk.finishCall(c: Call, status: String) {
    c.status = status
    c.endedAt = now()
    val seconds = c.answeredAt?.let { Duration.between(it, c.endedAt).seconds } ?: 0L
    chats[c.chatId]?.let { chat ->
        val title = if (c.kind == "video") "Видеозвонок" else "Звонок"
        postChatMessage(chat, c.caller, "", 0, null, emptyList(), null, obj("kind" to "call", "title" to title, "preview" to title,
            "details" to "%d:%02d".format(seconds / 60, seconds % 60), "caller" to c.caller, "status" to status,
            "answered" to (c.answeredAt != null), "durationSeconds" to seconds, "video" to (c.kind == "video"), "targetId" to c.id, "inline" to false))
    }
    if (status == "missed") notify(c.callee, "chat", "Пропущенный звонок", nameOf(c.caller), c.chatId, null)
    callEvent(c, "call_updated")
}

fun Helpdesk.call(r: Req): Call {
    val c = calls[r.id()] ?: notFound("Звонок не найден")
    if (r.me.username != c.caller && r.me.username != c.callee) forbidden()
    return c
}

fun Helpdesk.live(c: Call) = c.status == "ringing" || c.status == "active"

fun Helpdesk.callRoutes() {
    get("/api/v1/events") { r -> Stream(r.session!!, Hub.EVENTS) }
    get("/api/v1/calls/events") { r -> Stream(r.session!!, Hub.CALLS) }

    post("/api/v1/calls") { r ->
        val u = r.me
        require(u, "messenger.access")
        val chat = chats[r.int("chatId")]?.takeIf { u.username in it.members }
            ?: user(r.s("to"))?.let { directChat(u, it) } ?: notFound("Чат не найден")
        if (chat.type != "direct") bad("Звонить можно в личном чате")
        val callee = user(peerOf(chat, u.username))?.takeIf { it.can("messenger.access") } ?: notFound("Собеседник не найден")
        if (calls.values.any { live(it) && u.username in listOf(it.caller, it.callee) }) fail(409, "busy", "У вас уже идёт звонок")
        if (calls.values.any { live(it) && callee.username in listOf(it.caller, it.callee) }) fail(409, "busy", "Абонент занят")
        val c = Call(next("call"), chat.id, u.username, callee.username, if (r.s("kind") == "video") "video" else "audio", now())
        calls[c.id] = c
        callEvent(c, "call_incoming")
        timer.schedule({ synchronized(this) { if (c.status == "ringing") finishCall(c, "missed") } },
            data.int("ringSeconds").takeIf { it > 0 }?.toLong() ?: 45L, TimeUnit.SECONDS)
        ok("call" to callJson(c, u.username))
    }

    get("/api/v1/calls/active") { r ->
        val c = calls.values.lastOrNull { live(it) && r.me.username in listOf(it.caller, it.callee) }
        ok("call" to c?.let { callJson(it, r.me.username) })
    }

    get("/api/v1/calls/ice") { r -> ok("iceServers" to (data["iceServers"] ?: j(emptyList<Any>())), "for" to r.me.username) }

    get("/api/v1/calls/{id}") { r -> ok("call" to callJson(call(r), r.me.username)) }

    post("/api/v1/calls/{id}/respond") { r ->
        val c = call(r)
        if (r.me.username != c.callee) forbidden("Ответить может только вызываемый")
        if (c.status != "ringing") fail(409, "call_not_ringing", "Звонок уже не ждёт ответа", "call" to callJson(c, r.me.username))
        when (r.s("action")) {
            "accept" -> { c.status = "active"; c.answeredAt = now(); callEvent(c, "call_updated") }
            "decline" -> finishCall(c, "declined")
            else -> bad("Неизвестное действие")
        }
        ok("call" to callJson(c, r.me.username))
    }

    post("/api/v1/calls/{id}/end") { r ->
        val c = call(r)
        if (live(c)) finishCall(c, when {
            c.status == "active" -> "ended"
            r.me.username == c.callee -> "declined"
            else -> "missed"
        })
        ok("call" to callJson(c, r.me.username))
    }

    post("/api/v1/calls/{id}/signal") { r ->
        val c = call(r)
        if (!live(c)) fail(409, "call_ended", "Звонок завершён")
        val type = r.s("type")
        if (type !in setOf("offer", "answer", "candidate")) bad("Неизвестный тип сигнала")
        val signal = r.body["signal"] as? JsonObject ?: bad("Нет сигнала")
        val other = if (r.me.username == c.caller) c.callee else c.caller
        hub.send(listOf(other), Hub.CALLS, "call_signal",
            obj("signal" to obj("callId" to c.id, "signalFrom" to r.me.username, "signalType" to type, "signal" to signal)))
        ok()
    }

    post("/api/v1/calls/{id}/livekit-token") { r ->
        val c = call(r)
        val lk = liveKit ?: fail(409, "livekit_disabled", "LiveKit не настроен на этом сервере")
        if (!live(c)) fail(409, "call_ended", "Звонок завершён")
        val t = now().epochSecond
        val claims = obj("iss" to lk.str("apiKey"), "sub" to r.me.username, "name" to r.me.name, "nbf" to t - 10, "exp" to t + 6 * 3600,
            "video" to obj("room" to "call-${c.id}", "roomJoin" to true, "canPublish" to true, "canSubscribe" to true))
        ok("url" to lk.str("url"), "token" to Codes.jwt(claims, lk.str("apiSecret")), "room" to "call-${c.id}")
    }
}
