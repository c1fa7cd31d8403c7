/*
 * Stand-in server endpoints of the helpdesk tickets: options and templates, the list with tabs,
 * search, filters, pages and summary, creation, the thread (messages, attachments, read marks) and
 * management (take, close, reopen, assign, redirect to a department).
 */
package stubs.server

import java.time.Duration
import java.time.Instant

fun Helpdesk.canSee(u: User, t: Ticket) =
    u.can("tickets.view") && (u.can("tickets.manage") || t.createdBy == u.username || t.assignee == u.username)

fun Helpdesk.ticket(r: Req): Ticket {
    val t = tickets[r.id()] ?: notFound("Заявка не найдена")
    if (!canSee(r.me, t)) forbidden("Нет доступа к этой заявке")
    return t
}

fun Helpdesk.slaMinutes(priority: String) = data.objs("ticketPriorities").firstOrNull { it.str("id") == priority }?.int("slaMinutes") ?: 0

fun Helpdesk.overdue(t: Ticket, at: Instant = now()) =
    t.status != "resolved" && slaMinutes(t.priority) > 0 && t.createdAt.plusSeconds(slaMinutes(t.priority) * 60L).isBefore(at)

fun Helpdesk.ticketAudience(t: Ticket) =
    (listOf(t.createdBy, t.assignee) + adminsOf(t.site, "tickets.manage").map { it.username }).filter { it.isNotEmpty() }.distinct()

fun Helpdesk.ticketJson(t: Ticket, u: User) = obj("id" to t.id, "title" to t.title, "description" to t.description,
    "category" to t.category, "categoryName" to (data.objs("ticketCategories").firstOrNull { it.str("id") == t.category }?.str("name") ?: t.category),
    "priority" to t.priority, "status" to t.status, "createdBy" to t.createdBy, "authorName" to nameOf(t.createdBy),
    "assignee" to t.assignee, "assigneeName" to (if (t.assignee.isEmpty()) "" else nameOf(t.assignee)), "createdAt" to t.createdAt,
    "updatedAt" to t.updatedAt, "creatorSite" to t.site, "departmentRoleKey" to t.department,
    "departmentName" to deptName(t.department), "overdue" to overdue(t), "messageCount" to t.messages.size,
    "unread" to t.messages.count { it.author != u.username && "m${it.id}" !in t.reads[u.username].orEmpty() })

fun Helpdesk.averageResponse(list: Collection<Ticket>): String {
    val waits = list.mapNotNull { t -> t.firstResponseAt?.let { Duration.between(t.createdAt, it).toMinutes() } }
    if (waits.isEmpty()) return "—"
    val avg = waits.average().toLong()
    return if (avg < 60) "$avg мин" else "${avg / 60} ч ${avg % 60} мин"
}

fun Helpdesk.ticketSummary(list: Collection<Ticket>) = obj(
    "attention" to list.count { it.status != "resolved" && (it.assignee.isEmpty() || overdue(it)) },
    "average" to averageResponse(list),
    "sla" to data.objs("ticketPriorities").associate { it.str("id") to it.int("slaMinutes") },
    "open" to list.count { it.status != "resolved" }, "overdue" to list.count { overdue(it) },
    "today" to list.count { it.createdAt.atZone(zone).toLocalDate() == today() })

fun Helpdesk.ticketRoutes() {
    get("/api/v1/tickets/options") { r ->
        require(r.me, "tickets.view")
        ok("categories" to data["ticketCategories"], "priorities" to data["ticketPriorities"], "templates" to data["ticketTemplates"],
            "attachmentLimit" to data.int("attachmentLimit"), "allowReopen" to data.bool("allowReopen"), "quickActions" to data["quickActions"],
            "departments" to departments)
    }

    get("/api/v1/tickets") { r ->
        val u = r.me
        require(u, "tickets.view")
        val q = r.q("q")
        val days = r.q("period").toIntOrNull() ?: 0
        val visible = tickets.values.filter { canSee(u, it) }
        val list = visible.filter { t ->
            when (r.q("tab")) {
                "mine" -> if (u.admin) t.assignee == u.username && t.status != "resolved" else t.createdBy == u.username
                "open" -> t.status != "resolved"
                "queue" -> t.status == "open" && t.assignee.isEmpty()
                "resolved", "closed" -> t.status == "resolved"
                else -> true
            } && (q.isEmpty() || listOf(t.id.toString(), t.title, t.description, t.createdBy, nameOf(t.createdBy), t.assignee).any { it.contains(q, true) }) &&
                (r.q("priority").isEmpty() || t.priority == r.q("priority")) && (r.q("category").isEmpty() || t.category == r.q("category")) &&
                (r.q("site").isEmpty() || t.site == r.q("site")) && (r.q("department").isEmpty() || t.department == r.q("department")) &&
                (r.q("status").isEmpty() || t.status == r.q("status")) &&
                (days <= 0 || t.createdAt.isAfter(if (days == 1) today().atStartOfDay(zone).toInstant() else now().minusSeconds(days * 86400L)))
        }.let { l ->
            when (r.q("sort")) {
                "old" -> l.sortedBy { it.id }
                "priority" -> l.sortedWith(compareBy<Ticket> { listOf("critical", "high", "medium", "low").indexOf(it.priority).let { i -> if (i < 0) 9 else i } }.thenByDescending { it.id })
                else -> l.sortedByDescending { it.id }
            }
        }
        val size = r.q("pageSize").toIntOrNull()?.coerceIn(1, 500) ?: 100
        val page = r.q("page").toIntOrNull()?.coerceAtLeast(1) ?: 1
        ok("items" to list.drop((page - 1) * size).take(size).map { ticketJson(it, u) }, "total" to list.size, "page" to page,
            "pageSize" to size, "pages" to maxOf(1, (list.size + size - 1) / size), "summary" to ticketSummary(visible))
    }

    post("/api/v1/tickets") { r ->
        val u = r.me
        require(u, "tickets.create")
        val template = data.objs("ticketTemplates").firstOrNull { r.int("templateId") > 0 && it.int("id") == r.int("templateId") }
        val title = r.s("title").ifBlank { template?.str("title").orEmpty() }
        val description = r.s("description").ifBlank { template?.str("description").orEmpty() }
        if (title.isBlank() || title.length > 200) bad("Тема заявки: от 1 до 200 символов")
        if (description.length > 16000) bad("Описание: не более 16000 символов")
        val categories = data.objs("ticketCategories").map { it.str("id") }
        val priorities = data.objs("ticketPriorities").map { it.str("id") }
        val category = r.s("category").ifBlank { template?.str("categoryId") ?: categories.first() }
        val priority = r.s("priority").ifBlank { template?.str("priorityId") ?: "medium" }
        if (category !in categories) bad("Неизвестная категория")
        if (priority !in priorities) bad("Неизвестный приоритет")
        val t = Ticket(next("ticket"), title, description, category, priority, u.username, now(), u.site)
        tickets[t.id] = t
        adminsOf(t.site, "tickets.manage").forEach { notify(it.username, "ticket", "Новая заявка №${t.id}", t.title, t.id, u) }
        event(ticketAudience(t), "ticket_created", "ticket" to ticketJson(t, u))
        ok("ticket" to ticketJson(t, u), "id" to t.id)
    }

    get("/api/v1/tickets/{id}") { r ->
        val t = ticket(r)
        val u = r.me
        val manage = u.can("tickets.manage")
        val reply = linkedMapOf<String, Any?>("ok" to true, "ticket" to ticketJson(t, u),
            "permissions" to obj("canManage" to manage, "canReply" to (t.status != "resolved"),
                "canClose" to (t.status != "resolved" && (manage || t.createdBy == u.username)),
                "canReopen" to (t.status == "resolved" && (manage || data.bool("allowReopen") && t.createdBy == u.username))))
        if (manage) reply["management"] = obj(
            "assignees" to users.values.filter { it.can("tickets.manage") && (it.hq || it.site == t.site) }.map { obj("username" to it.username, "name" to it.name) },
            "departments" to departments.map { obj("key" to it.str("key"), "name" to it.str("name")) })
        j(reply)
    }

    get("/api/v1/tickets/{id}/messages") { r ->
        val t = ticket(r)
        fun readByOther(key: String, author: String) = t.reads.any { (who, keys) -> who != author && key in keys }
        ok("items" to t.messages.map {
            obj("message_id" to it.id, "id" to it.id, "author" to it.author, "authorName" to nameOf(it.author), "body" to it.body,
                "created_at" to it.createdAt, "file_id" to (it.file?.id ?: 0), "file_name" to it.file?.name.orEmpty(),
                "file_mime" to it.file?.mime.orEmpty(), "file_url" to (it.file?.let { f -> "/api/v1/tickets/${t.id}/attachments/${f.id}" } ?: ""))
        }, "reads" to obj(
            "message_ids" to t.messages.filter { readByOther("m${it.id}", it.author) }.map { it.id },
            "attachment_ids" to t.files.filter { readByOther("a${it.id}", it.owner) }.map { it.id }))
    }

    post("/api/v1/tickets/{id}/messages") { r ->
        val t = ticket(r)
        val u = r.me
        if (t.status == "resolved") fail(409, "ticket is resolved")
        val body = r.s("body")
        if (body.isBlank() || body.length > 16000) bad("Сообщение: от 1 до 16000 символов")
        ok("message" to addTicketMessage(t, u, body, null))
    }

    post("/api/v1/tickets/{id}/attachments") { r ->
        val t = ticket(r)
        val u = r.me
        if (t.status == "resolved") fail(409, "ticket is resolved")
        val parts = r.files.ifEmpty { bad("Нет файлов") }
        if (parts.size > 10) bad("Не более 10 вложений")
        val caption = r.s("caption")
        val stored = parts.map { p -> storeFile(p, u, data.int("attachmentLimit").takeIf { it > 0 } ?: (24 shl 20)) { canSee(it, t) } }
        t.files += stored
        t.reads.getOrPut(u.username) { mutableSetOf() } += stored.map { "a${it.id}" }
        if (caption.isNotEmpty()) stored.forEachIndexed { i, f -> addTicketMessage(t, u, if (i == 0) caption else "", f) }
        else {
            t.updatedAt = now()
            event(ticketAudience(t), "ticket_message_created", "ticketId" to t.id, "attachments" to stored.map { fileJson(it) })
            notifyTicketParty(t, u, "Новый файл в заявке №${t.id}", stored.joinToString { it.name })
        }
        ok("items" to stored.map { fileJson(it) })
    }

    get("/api/v1/tickets/{id}/attachments") { r ->
        val t = ticket(r)
        val linked = t.messages.mapNotNull { it.file?.id }.toSet()
        fun json(f: FileRec) = fileJson(f).with("url" to "/api/v1/tickets/${t.id}/attachments/${f.id}")
        ok("native" to t.files.filter { it.id !in linked }.map(::json), "legacy" to t.files.filter { it.id in linked }.map(::json))
    }

    get("/api/v1/tickets/{id}/attachments/{fileId}") { r ->
        val t = ticket(r)
        val f = t.files.firstOrNull { it.id == r.id("fileId") } ?: notFound("Файл не найден")
        Bytes(f.bytes, f.mime, f.name)
    }

    post("/api/v1/tickets/{id}/read") { r ->
        val t = ticket(r)
        val ids = r.body.list("message_ids").mapNotNull(String::toIntOrNull)
        val files = r.body.list("attachment_ids").mapNotNull(String::toIntOrNull)
        val keys = if (ids.isEmpty() && files.isEmpty()) t.messages.map { "m${it.id}" } + t.files.map { "a${it.id}" }
        else ids.map { "m$it" } + files.map { "a$it" }
        t.reads.getOrPut(r.me.username) { mutableSetOf() } += keys
        event(ticketAudience(t), "ticket_read", "ticketId" to t.id, "username" to r.me.username)
        ok()
    }

    for (action in listOf("take", "close", "reopen", "assign", "department")) post("/api/v1/tickets/{id}/$action") { r ->
        val t = ticket(r)
        val u = r.me
        val manage = u.can("tickets.manage")
        val text: String
        when (action) {
            "take" -> {
                if (!manage) forbidden()
                if (t.status == "resolved") fail(409, "ticket is resolved")
                t.assignee = u.username; t.status = "in_progress"; text = "Заявку взял в работу ${u.name}"
            }
            "close" -> {
                if (!manage && t.createdBy != u.username) forbidden()
                if (t.status == "resolved") fail(409, "ticket is resolved")
                t.status = "resolved"; text = "Заявка закрыта"
            }
            "reopen" -> {
                if (!manage && !(data.bool("allowReopen") && t.createdBy == u.username)) forbidden("Переоткрыть заявку нельзя")
                if (t.status != "resolved") fail(409, "not_resolved", "Заявка не закрыта")
                t.status = if (t.assignee.isEmpty()) "open" else "in_progress"; text = "Заявка переоткрыта"
            }
            "assign" -> {
                if (!manage) forbidden()
                val a = user(r.s("assignee"))?.takeIf { it.can("tickets.manage") } ?: bad("Исполнитель не найден или не может вести заявки")
                t.assignee = a.username
                if (t.status == "open") t.status = "in_progress"
                text = "Исполнитель: ${a.name}"
                notify(a.username, "ticket", "Вам назначена заявка №${t.id}", t.title, t.id, u)
            }
            else -> {
                if (!manage) forbidden()
                val key = r.s("roleKey").ifBlank { r.s("department") }
                if (departments.none { it.str("key") == key }) bad("Неизвестный отдел")
                t.department = key; t.assignee = ""
                if (t.status == "in_progress") t.status = "open"
                text = "Заявка передана: ${deptName(key)}"
            }
        }
        t.updatedAt = now()
        notify(t.createdBy, "ticket", "Заявка №${t.id}", text, t.id, u)
        event(ticketAudience(t), "ticket_updated", "ticket" to ticketJson(t, u))
        ok("ticket" to ticketJson(t, u))
    }
}

fun Helpdesk.addTicketMessage(t: Ticket, u: User, body: String, file: FileRec?): kotlinx.serialization.json.JsonObject {
    val m = TicketMessage(next("ticketMessage"), u.username, body, now(), file)
    t.messages += m
    t.updatedAt = m.createdAt
    t.reads.getOrPut(u.username) { mutableSetOf() } += "m${m.id}"
    if (u.username != t.createdBy && u.can("tickets.manage") && t.firstResponseAt == null) t.firstResponseAt = m.createdAt
    val json = obj("message_id" to m.id, "author" to m.author, "body" to m.body, "created_at" to m.createdAt,
        "file_id" to (file?.id ?: 0), "file_name" to file?.name.orEmpty(), "file_mime" to file?.mime.orEmpty())
    event(ticketAudience(t), "ticket_message_created", "ticketId" to t.id, "message" to json)
    notifyTicketParty(t, u, "Новое сообщение в заявке №${t.id}", body.ifEmpty { file?.name.orEmpty() })
    return json
}

fun Helpdesk.notifyTicketParty(t: Ticket, u: User, title: String, body: String) {
    val to = if (u.username != t.createdBy) listOf(t.createdBy)
    else if (t.assignee.isNotEmpty()) listOf(t.assignee) else adminsOf(t.site, "tickets.manage").map { it.username }
    to.forEach { notify(it, "ticket", title, body, t.id, u) }
}
