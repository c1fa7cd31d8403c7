/*
 * Stand-in server endpoints of the messenger: chat list with folders, direct chats and groups
 * (members, settings, avatar), messages with replies, forwards, edits, deletion for me or for all,
 * reactions, read receipts, pins, attachments and voice messages, synced drafts with revisions
 * (409 on a stale one), typing and live status. Every change is pushed on /api/v1/events.
 */
package stubs.server

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

fun Helpdesk.chat(r: Req): Chat {
    require(r.me, "messenger.access")
    val c = chats[r.id()] ?: notFound("Чат не найден")
    if (r.me.username !in c.members) forbidden("Вы не участник этого чата")
    return c
}

fun Helpdesk.visible(c: Chat, u: String) = c.st(u).let { s -> c.messages.filter { it.id > s.cleared && it.id !in s.deleted } }
fun canManage(c: Chat, u: String) = c.type == "group" && c.members[u] in setOf("owner", "admin")
fun peerOf(c: Chat, u: String) = when (c.type) { "direct" -> c.members.keys.firstOrNull { it != u } ?: u; "saved" -> u; else -> "" }

/** Splits a forwarded body "[forward] {header}\n<message>" into its header and the message text. */
fun forwardOf(body: String): Pair<JsonObject, String>? {
    if (!body.startsWith("[forward] ")) return null
    val head = body.removePrefix("[forward] ").substringBefore('\n')
    return runCatching { Json.parseToJsonElement(head) as JsonObject }.getOrNull()?.let { it to body.substringAfter('\n', "") }
}

fun Helpdesk.preview(m: ChatMessage?): String = when {
    m == null -> ""
    m.service != null -> m.service.str("title")
    m.voice != null -> "Голосовое сообщение"
    forwardOf(m.body) != null -> forwardOf(m.body)!!.let { (h, text) -> h.str("comment").ifBlank { text }.take(200) }
    m.body.isNotBlank() -> m.body.take(200)
    m.album.isNotEmpty() -> "Альбом · ${m.album.size}"
    m.attachment?.mime?.startsWith("image/") == true -> "Фото"
    m.attachment?.mime?.startsWith("video/") == true -> "Видео"
    m.attachment != null -> "Файл: ${m.attachment.name}"
    else -> ""
}

fun Helpdesk.chatTitle(c: Chat, u: String) = when (c.type) { "direct" -> nameOf(peerOf(c, u)); "saved" -> "Избранное"; else -> c.title }

fun Helpdesk.chatAvatar(c: Chat, u: String) = when (c.type) {
    "direct" -> user(peerOf(c, u))?.let { avatarUrl(it) } ?: ""
    else -> c.avatar?.let { "/api/v1/chats/${c.id}/avatar?v=${it.id}" } ?: ""
}

fun Helpdesk.messageJson(c: Chat, m: ChatMessage, u: String): JsonObject {
    val read = if (m.author == u) c.members.keys.any { it != u && c.st(it).lastRead >= m.id } else c.st(u).lastRead >= m.id
    val quote = c.messages.firstOrNull { m.replyTo > 0 && it.id == m.replyTo }?.let {
        obj("id" to it.id, "author" to it.author, "name" to nameOf(it.author), "preview" to preview(it), "forwarded" to false)
    } ?: forwardOf(m.body)?.let { (h, text) ->
        obj("id" to h.int("id"), "author" to (if (h.bool("hidden_author")) "" else h.str("author")), "name" to h.str("name"),
            "preview" to text.take(200), "forwarded" to true)
    }
    return obj("id" to m.id, "key" to "message:${m.id}", "chatId" to c.id, "author" to m.author, "authorName" to nameOf(m.author),
        "body" to m.body, "createdAt" to m.createdAt, "editedAt" to m.editedAt, "read" to read, "replyTo" to m.replyTo,
        "attachment" to m.attachment?.let { fileJson(it) }, "album" to m.album.map { fileJson(it) },
        "voice" to m.voice?.let { obj("id" to it.file.id, "url" to it.file.url, "durationMs" to it.durationMs, "waveform" to it.waveform, "size" to it.file.bytes.size) },
        "service" to m.service, "quote" to quote, "pinned" to (m.id in c.pins),
        "reactions" to m.reactions.filter { it.value.isNotEmpty() }.map { (e, who) -> obj("emoji" to e, "count" to who.size, "mine" to (u in who)) })
}

fun Helpdesk.chatJson(c: Chat, u: String): JsonObject {
    val s = c.st(u)
    val vis = visible(c, u)
    val last = vis.lastOrNull()
    val unread = vis.count { it.author != u && it.id > s.lastRead }
    val status = if (last?.author != u) "" else if (c.members.keys.any { it != u && c.st(it).lastRead >= last.id }) "read" else "sent"
    return obj("id" to c.id, "title" to chatTitle(c, u), "type" to c.type, "lastMessage" to preview(last), "lastAuthor" to last?.author.orEmpty(),
        "lastAuthorName" to (last?.let { nameOf(it.author) } ?: ""), "lastStatus" to status, "unreadCount" to (if (s.unread && unread == 0) 1 else unread),
        "updatedAt" to (last?.createdAt ?: c.createdAt), "peer" to peerOf(c, u), "avatarUrl" to chatAvatar(c, u), "pinned" to s.pinned,
        "muted" to s.muted, "archived" to s.archived, "markedUnread" to s.unread, "private" to c.private, "memberCount" to c.members.size,
        "participants" to c.members.map { (name, role) -> user(name)?.let { person(it, role) } ?: obj("username" to name, "name" to name) },
        "draft" to drafts[u]?.get(c.id)?.text.orEmpty(), "createdAt" to c.createdAt)
}

fun Helpdesk.chatEvent(c: Chat, type: String, vararg payload: Pair<String, Any?>, to: Collection<String> = c.members.keys) =
    event(to, type, "chatId" to c.id, *payload)

fun Helpdesk.postChatMessage(c: Chat, author: String, body: String, replyTo: Int, attachment: FileRec?, album: List<FileRec>,
                             voice: Voice?, service: JsonObject?): ChatMessage {
    val m = ChatMessage(next("chatMessage"), author, body, now(), replyTo.takeIf { id -> c.messages.any { it.id == id } } ?: 0,
        attachment, album, voice, service)
    c.messages += m
    c.members.keys.forEach { c.st(it).hidden = false }
    if (author in c.members) c.st(author).let { it.lastRead = m.id; it.typingUntil = null; it.unread = false }
    c.members.keys.forEach { member -> event(listOf(member), "chat_message_created", "chatId" to c.id, "message" to messageJson(c, m, member)) }
    return m
}

fun Helpdesk.serviceMessage(c: Chat, actor: User, kind: String, title: String, vararg extra: Pair<String, Any?>) =
    postChatMessage(c, actor.username, "", 0, null, emptyList(), null, obj("kind" to kind, "title" to title, "preview" to title, "inline" to true, *extra))

fun Helpdesk.directChat(a: User, b: User): Chat {
    val type = if (a === b) "saved" else "direct"
    chats.values.firstOrNull { it.type == type && it.members.keys == setOf(a.username, b.username) }?.let { return it }
    val c = Chat(next("chat"), type, if (a === b) "Избранное" else "", now())
    c.members[a.username] = "member"; c.members[b.username] = "member"
    chats[c.id] = c
    return c
}

fun Helpdesk.removeChat(c: Chat) {
    chats.remove(c.id)
    folders.values.forEach { f -> f.values.forEach { it.remove(c.id) } }
    drafts.values.forEach { it.remove(c.id) }
}

fun Helpdesk.leaveGroup(c: Chat, u: User) {
    val wasOwner = c.members.remove(u.username) == "owner"
    c.state.remove(u.username)
    if (c.members.isEmpty()) return removeChat(c)
    if (wasOwner) c.members.keys.let { k -> (k.firstOrNull { c.members[it] == "admin" } ?: k.first()).let { c.members[it] = "owner" } }
    serviceMessage(c, u, "group_leave", "${u.name} покинул(а) группу")
    event(listOf(u.username), "chat_list_updated", "chatId" to c.id, "change" to "left")
}

fun Helpdesk.chatRoutes() {
    get("/api/v1/chats") { r ->
        val u = r.me
        require(u, "messenger.access")
        directChat(u, u)
        val q = r.q("q")
        val list = chats.values.filter { u.username in it.members && !it.st(u.username).hidden && (q.isEmpty() || chatTitle(it, u.username).contains(q, true)) }
            .sortedWith(compareByDescending<Chat> { it.st(u.username).pinned }.thenByDescending { visible(it, u.username).lastOrNull()?.createdAt ?: it.createdAt })
            .map { chatJson(it, u.username) }
        ok("items" to list, "folders" to (folders[u.username] ?: emptyMap<String, List<Int>>()), "archivedCount" to list.count { it.bool("archived") })
    }

    get("/api/v1/chats/{id}") { r ->
        val c = chat(r)
        ok("chat" to chatJson(c, r.me.username), "pins" to c.pins.mapNotNull { id -> c.messages.firstOrNull { it.id == id } }.map {
            obj("id" to it.id, "body" to preview(it), "author" to it.author, "createdAt" to it.createdAt)
        })
    }

    get("/api/v1/chats/{id}/avatar", auth = false) { r ->
        val f = chats[r.id()]?.avatar ?: notFound("Нет фото")
        Bytes(f.bytes, f.mime)
    }

    get("/api/v1/chats/{id}/messages") { r ->
        val c = chat(r)
        val u = r.me.username
        val before = r.q("before").toIntOrNull() ?: Int.MAX_VALUE
        val after = r.q("after").toIntOrNull() ?: 0
        val limit = r.q("limit").toIntOrNull()?.coerceIn(1, 500) ?: 200
        val all = visible(c, u).filter { it.id in (after + 1) until before }
        ok("items" to all.takeLast(limit).map { messageJson(c, it, u) }, "hasMore" to (all.size > limit))
    }

    post("/api/v1/chats/{id}/messages") { r ->
        val c = chat(r)
        if (c.type == "system") forbidden("В этот чат писать нельзя")
        val body = r.body.str("body")
        if (body.isBlank() || body.length > 20000) bad("Сообщение: от 1 до 20000 символов")
        val replyTo = r.int("replyTo").takeIf { it > 0 } ?: r.int("reply_to")
        ok("message" to messageJson(c, postChatMessage(c, r.me.username, body, replyTo, null, emptyList(), null, null), r.me.username))
    }

    put("/api/v1/chats/{id}/messages/{mid}") { r ->
        val c = chat(r)
        val m = c.messages.firstOrNull { it.id == r.id("mid") } ?: notFound("Сообщение не найдено")
        if (m.author != r.me.username || m.service != null) forbidden("Изменить можно только своё сообщение")
        val body = r.body.str("body")
        if (body.isBlank() || body.length > 20000) bad("Сообщение: от 1 до 20000 символов")
        m.body = body; m.editedAt = now()
        chatEvent(c, "chat_list_updated", "messageId" to m.id, "change" to "edited")
        ok("message" to messageJson(c, m, r.me.username))
    }

    fun deleteMessages(r: Req, c: Chat, ids: List<Int>, mode: String): JsonObject {
        val u = r.me.username
        val found = c.messages.filter { it.id in ids }
        if (found.isEmpty()) notFound("Сообщение не найдено")
        if (mode == "all") {
            if (found.any { it.author != u && !canManage(c, u) }) forbidden("Удалить у всех можно только свои сообщения")
            c.messages.removeAll(found.toSet()); c.pins.removeAll(ids.toSet())
            chatEvent(c, "chat_list_updated", "messageIds" to ids, "change" to "deleted")
        } else {
            c.st(u).deleted += found.map { it.id }
            chatEvent(c, "chat_list_updated", "messageIds" to ids, "change" to "deleted", to = listOf(u))
        }
        return ok("deleted" to found.size)
    }

    delete("/api/v1/chats/{id}/messages/{mid}") { r -> deleteMessages(r, chat(r), listOf(r.id("mid")), r.q("mode").ifBlank { "me" }) }

    post("/api/v1/chats/{id}/messages-delete") { r ->
        deleteMessages(r, chat(r), r.body.list("messageIds").mapNotNull(String::toIntOrNull), if (r.s("mode") == "all") "all" else "me")
    }

    post("/api/v1/chats/{id}/reactions") { r ->
        val c = chat(r)
        val m = visible(c, r.me.username).firstOrNull { it.id == r.int("messageId") } ?: notFound("Сообщение не найдено")
        val emoji = r.s("emoji")
        if (emoji.isEmpty() || emoji.length > 16) bad("Некорректная реакция")
        val who = m.reactions.getOrPut(emoji) { linkedSetOf() }
        if (!r.body.has("active") || r.bool("active")) who += r.me.username else who -= r.me.username
        if (who.isEmpty()) m.reactions.remove(emoji)
        chatEvent(c, "chat_list_updated", "messageId" to m.id, "change" to "reaction")
        ok("message" to messageJson(c, m, r.me.username))
    }

    get("/api/v1/chats/{id}/message-reads") { r ->
        val c = chat(r)
        val m = c.messages.firstOrNull { it.id == r.q("message_id").toIntOrNull() } ?: notFound("Сообщение не найдено")
        val receipts = c.members.keys.filter { it != m.author && c.st(it).lastRead >= m.id }.map { name ->
            obj("username" to name, "display_name" to nameOf(name), "avatar_path" to (user(name)?.let { avatarUrl(it) } ?: ""),
                "read_at" to (c.st(name).reads.firstOrNull { it.first >= m.id }?.second ?: ""))
        }
        ok("is_group" to (c.type == "group"), "receipts" to receipts)
    }

    post("/api/v1/chats/{id}/read") { r ->
        val c = chat(r)
        val u = r.me.username
        val s = c.st(u)
        val upto = r.int("messageId").takeIf { it > 0 } ?: visible(c, u).lastOrNull()?.id ?: 0
        s.unread = false
        if (upto > s.lastRead) {
            s.lastRead = upto
            s.reads += upto to now()
            chatEvent(c, "chat_read", "username" to u, "messageId" to upto)
        }
        ok("unreadCount" to visible(c, u).count { it.author != u && it.id > s.lastRead })
    }

    post("/api/v1/chats/{id}/action") { r ->
        val c = chat(r)
        val u = r.me
        val s = c.st(u.username)
        val lastId = c.messages.lastOrNull()?.id ?: 0
        when (r.s("action")) {
            "pin" -> s.pinned = true
            "unpin" -> s.pinned = false
            "mute" -> s.muted = true
            "unmute" -> s.muted = false
            "archive" -> s.archived = true
            "unarchive" -> s.archived = false
            "unread" -> s.unread = true
            "read" -> { s.unread = false; s.lastRead = maxOf(s.lastRead, lastId); s.reads += lastId to now() }
            "clear" -> s.cleared = lastId
            "leave", "delete" -> when {
                c.type == "group" -> leaveGroup(c, u)
                c.type == "direct" && r.bool("force") -> {
                    removeChat(c)
                    chatEvent(c, "chat_list_updated", "change" to "deleted")
                }
                else -> { s.cleared = lastId; s.hidden = true }
            }
            else -> bad("Неизвестное действие")
        }
        chatEvent(c, "chat_list_updated", "change" to r.s("action"), to = listOf(u.username))
        ok("chat" to (if (chats.containsKey(c.id) && u.username in c.members) chatJson(c, u.username) else null))
    }

    post("/api/v1/chats/folders") { r ->
        val u = r.me
        require(u, "messenger.access")
        val name = r.s("name").take(40)
        if (name.isEmpty()) bad("Укажите название папки")
        val mine = folders.getOrPut(u.username) { linkedMapOf() }
        if (r.bool("remove")) mine.remove(name)
        else mine[name] = r.body.list("chatIds").mapNotNull(String::toIntOrNull).filter { chats[it]?.members?.contains(u.username) == true }.distinct().toMutableList()
        event(listOf(u.username), "chat_list_updated", "change" to "folders")
        ok("folders" to mine)
    }

    get("/api/v1/chats/drafts") { r ->
        require(r.me, "messenger.access")
        ok("items" to drafts[r.me.username].orEmpty().map { (id, d) -> obj("chatId" to id, "text" to d.text, "revision" to d.revision, "updatedAt" to d.updatedAt) })
    }

    post("/api/v1/chats/drafts") { r ->
        val u = r.me
        require(u, "messenger.access")
        val chatId = r.int("chatId")
        if (chats[chatId]?.members?.contains(u.username) != true) notFound("Чат не найден")
        val text = r.body.str("text")
        if (text.length > 20000) bad("Черновик слишком длинный")
        val mine = drafts.getOrPut(u.username) { mutableMapOf() }
        val current = mine[chatId]
        if (r.body.str("revision").toLongOrNull() ?: 0L != (current?.revision ?: 0L))
            fail(409, "draft_conflict", "Черновик изменён на другом устройстве",
                "draft" to obj("chatId" to chatId, "text" to current?.text.orEmpty(), "revision" to (current?.revision ?: 0L)))
        val d = Draft(text, (current?.revision ?: 0L) + 1, now())
        mine[chatId] = d
        event(listOf(u.username), "chat_list_updated", "chatId" to chatId, "change" to "draft")
        ok("draft" to obj("chatId" to chatId, "text" to d.text, "revision" to d.revision, "updatedAt" to d.updatedAt))
    }

    get("/api/v1/chats/{id}/group") { r ->
        val c = chat(r)
        if (c.type != "group") notFound("Это не группа")
        ok("members" to c.members.map { (name, role) -> user(name)?.let { person(it, role) } ?: obj("username" to name, "groupRole" to role) },
            "canManage" to canManage(c, r.me.username), "title" to c.title, "private" to c.private, "avatarUrl" to chatAvatar(c, r.me.username),
            "owner" to c.members.entries.firstOrNull { it.value == "owner" }?.key.orEmpty(), "memberCount" to c.members.size)
    }

    post("/api/v1/chats/{id}/members") { r ->
        val c = chat(r)
        val u = r.me
        if (c.type != "group") bad("Это не группа")
        val target = user(r.s("username"))
        when (r.s("action")) {
            "invite" -> {
                if (c.private && !canManage(c, u.username)) forbidden("Добавлять участников могут администраторы группы")
                val t = target?.takeIf { it.can("messenger.access") } ?: notFound("Пользователь не найден")
                if (t.username in c.members) fail(409, "already_member", "Уже в группе")
                c.members[t.username] = "member"
                serviceMessage(c, u, "group_invite", "${u.name} добавил(а) ${t.name}", "targetId" to c.id)
                event(listOf(t.username), "chat_created", "chat" to chatJson(c, t.username))
            }
            "remove" -> {
                if (!canManage(c, u.username)) forbidden()
                val t = target?.takeIf { it.username in c.members } ?: notFound("Участник не найден")
                if (c.members[t.username] == "owner") forbidden("Нельзя удалить владельца группы")
                c.members.remove(t.username); c.state.remove(t.username)
                serviceMessage(c, u, "group_remove", "${u.name} удалил(а) ${t.name}")
                event(listOf(t.username), "chat_list_updated", "chatId" to c.id, "change" to "removed")
            }
            "leave" -> leaveGroup(c, u)
            "delete" -> {
                if (c.members[u.username] != "owner") forbidden("Удалить группу может только владелец")
                chatEvent(c, "chat_list_updated", "change" to "deleted")
                removeChat(c)
            }
            "admin", "member" -> {
                if (c.members[u.username] != "owner") forbidden("Назначать администраторов может владелец")
                val t = target?.takeIf { it.username in c.members && it !== u } ?: notFound("Участник не найден")
                c.members[t.username] = r.s("action")
            }
            else -> bad("Неизвестное действие")
        }
        ok("memberCount" to c.members.size)
    }

    post("/api/v1/chats/direct") { r ->
        val u = r.me
        require(u, "messenger.access")
        val other = user(r.s("username"))?.takeIf { it.can("messenger.access") } ?: notFound("Пользователь не найден")
        val c = directChat(u, other)
        c.st(u.username).hidden = false
        ok("chat" to chatJson(c, u.username))
    }

    post("/api/v1/chats/groups") { r ->
        val u = r.me
        require(u, "messenger.access")
        val title = r.s("title")
        if (title.isBlank() || title.length > 64) bad("Название группы: от 1 до 64 символов")
        val c = Chat(next("chat"), "group", title, now())
        c.members[u.username] = "owner"
        r.body.list("members").mapNotNull { user(it) }.filter { it.can("messenger.access") && it !== u }.forEach { c.members[it.username] = "member" }
        chats[c.id] = c
        serviceMessage(c, u, "group_created", "${u.name} создал(а) группу «$title»")
        c.members.keys.forEach { event(listOf(it), "chat_created", "chat" to chatJson(c, it)) }
        ok("chat" to chatJson(c, u.username))
    }

    post("/api/v1/chats/{id}/group-update") { r ->
        val c = chat(r)
        val u = r.me
        if (c.type != "group") bad("Это не группа")
        if (!canManage(c, u.username)) forbidden("Менять группу могут администраторы группы")
        if (r.body.has("title")) {
            val title = r.s("title")
            if (title.isBlank() || title.length > 64) bad("Название группы: от 1 до 64 символов")
            if (title != c.title) { c.title = title; serviceMessage(c, u, "group_rename", "${u.name} переименовал(а) группу в «$title»") }
        }
        if (r.body.has("private")) c.private = r.bool("private")
        val part = r.files.firstOrNull { it.name == "avatar" } ?: r.files.firstOrNull()
        if (part != null) {
            val f = storeFile(part, u, 10 * 1024 * 1024) { true }
            if (f.width == 0) { files.remove(f.id); bad("Нужна фотография (JPEG или PNG)") }
            c.avatar = f
            serviceMessage(c, u, "group_avatar_change", "${u.name} изменил(а) фото группы", "imageUrl" to chatAvatar(c, u.username))
        } else if (r.bool("removeAvatar") && c.avatar != null) {
            c.avatar = null
            serviceMessage(c, u, "group_avatar_change", "${u.name} удалил(а) фото группы")
        }
        chatEvent(c, "chat_list_updated", "change" to "group")
        ok("chat" to chatJson(c, u.username))
    }

    get("/api/v1/chats/{id}/status") { r ->
        val c = chat(r)
        val people = c.members.keys.mapNotNull { user(it) }
        val typing = c.members.keys.filter { it != r.me.username && c.st(it).typingUntil?.isAfter(now()) == true }
        ok("chatId" to c.id, "people" to people.map { person(it, c.members[it.username]) }, "memberCount" to people.size,
            "onlineCount" to people.count { online(it) }, "typing" to typing, "typingNames" to typing.map { nameOf(it) })
    }

    post("/api/v1/chats/{id}/typing") { r ->
        val c = chat(r)
        val typing = !r.body.has("typing") || r.bool("typing")
        c.st(r.me.username).typingUntil = if (typing) now().plusSeconds(6) else null
        chatEvent(c, "chat_typing", "username" to r.me.username, "name" to r.me.name, "typing" to typing, to = c.members.keys - r.me.username)
        ok()
    }

    post("/api/v1/chats/{id}/pins") { r ->
        val c = chat(r)
        val u = r.me
        val id = r.int("messageId")
        if (c.type == "group" && !canManage(c, u.username) && c.private) forbidden("Закреплять могут администраторы группы")
        if (r.bool("remove")) {
            if (id == 0) c.pins.clear() else c.pins.remove(id)
        } else {
            val m = visible(c, u.username).firstOrNull { it.id == id } ?: notFound("Сообщение не найдено")
            if (id !in c.pins) {
                c.pins += id
                serviceMessage(c, u, "pin_message", "${u.name} закрепил(а) сообщение", "details" to preview(m), "targetId" to id)
            }
        }
        chatEvent(c, "chat_list_updated", "change" to "pins")
        ok("pins" to c.pins)
    }

    post("/api/v1/chats/{id}/attachments") { r ->
        val c = chat(r)
        val u = r.me
        if (c.type == "system") forbidden("В этот чат писать нельзя")
        val parts = r.files.ifEmpty { bad("Нет файлов") }
        if (parts.size > 10) bad("Не более 10 вложений")
        val stored = parts.map { p -> storeFile(p, u) { it.username in c.members } }
        stored.forEach { it.durationMs = r.body.str("duration_ms").toLongOrNull() ?: 0L }
        val m = if (r.s("voice") == "1") {
            val waveform = r.body.list("waveform").mapNotNull(String::toDoubleOrNull)
            postChatMessage(c, u.username, "", r.int("replyTo"), null, emptyList(), Voice(stored.first(), stored.first().durationMs, waveform), null)
        } else postChatMessage(c, u.username, r.s("caption"), r.int("replyTo"), stored.singleOrNull(), if (stored.size > 1) stored else emptyList(), null, null)
        ok("message" to messageJson(c, m, u.username), "items" to stored.map { fileJson(it) })
    }
}
