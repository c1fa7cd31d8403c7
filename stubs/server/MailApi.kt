/*
 * Stand-in server endpoints of the department mailboxes (one per site, addresses in data.json):
 * folders, search, letter threads, actions (read, archive, pin, turn into a ticket or a task),
 * reply/forward drafts and sending. A letter sent to another site's mailbox address is delivered
 * into its inbox; mail from outside arrives through POST /api/v1/mail/inbound (the stand-in's SMTP).
 */
package stubs.server

import java.time.DayOfWeek
import java.time.temporal.TemporalAdjusters

fun Helpdesk.mailAddress(site: String) = sites.firstOrNull { it.str("name") == site }?.str("mailbox").orEmpty()
fun Helpdesk.mailSites(u: User) = siteNames.filter { u.hq || it == u.site }

fun Helpdesk.mailSite(r: Req): String {
    val u = r.me
    requireAdmin(u, "mail.manage")
    val site = r.q("site").ifBlank { r.s("site") }.ifBlank { u.site }
    if (site !in mailSites(u)) forbidden("Нет доступа к почте этой площадки")
    return site
}

fun Helpdesk.letterJson(l: Letter) = obj("id" to l.id, "key" to l.key, "subject" to l.subject, "from" to l.from, "to" to l.to, "cc" to l.cc,
    "body" to l.body, "date" to l.date, "author" to (if (l.author.isEmpty()) "" else nameOf(l.author)), "authorUsername" to l.author,
    "read" to l.read, "outgoing" to l.outgoing, "archived" to l.archived, "pinned" to l.pinned, "ticketId" to l.ticketId,
    "taskId" to l.taskId, "thread" to l.thread, "site" to l.site, "attachments" to l.files.map { fileJson(it) })

fun Helpdesk.deliver(site: String, from: String, to: String, cc: String, subject: String, body: String, thread: String, parts: List<FileRec>): Letter {
    val l = Letter(next("letter"), site, from, to, cc, subject, body, now(), false, "", thread)
    l.files += parts
    letters += l
    adminsOf(site, "mail.manage").forEach { notify(it.username, "mail", "Новое письмо: ${subject.ifBlank { "(без темы)" }}", from, l.id, null, site) }
    event(adminsOf(site, "mail.manage").map { it.username }, "mail_received", "site" to site, "key" to l.key)
    return l
}

fun addresses(s: List<String>) = s.flatMap { it.split(',', ';') }.map(String::trim).filter(String::isNotEmpty)

fun Helpdesk.mailRoutes() {
    get("/api/v1/mail") { r ->
        val site = mailSite(r)
        val folder = r.q("folder").uppercase().ifBlank { "INBOX" }
        val q = r.q("q")
        val mine = letters.filter { it.site == site }
        fun inFolder(l: Letter, f: String) = when (f) { "SENT" -> l.outgoing && !l.archived; "ARCHIVE" -> l.archived; else -> !l.outgoing && !l.archived }
        val list = mine.filter { inFolder(it, folder) && (q.isEmpty() || listOf(it.subject, it.body, it.from, it.to).any { s -> s.contains(q, true) }) &&
            (r.q("from").isEmpty() || it.from.contains(r.q("from"), true)) && (r.q("unread") != "1" || !it.read) }
            .sortedWith(compareByDescending<Letter> { it.pinned }.thenByDescending { it.id })
        val page = r.q("page").toIntOrNull()?.coerceAtLeast(1) ?: 1
        val size = r.q("pageSize").toIntOrNull()?.coerceIn(1, 100) ?: 20
        ok("page" to obj("items" to list.drop((page - 1) * size).take(size).map { letterJson(it) }, "total" to list.size, "page" to page, "pageSize" to size),
            "unread" to mine.count { inFolder(it, "INBOX") && !it.read }, "site" to site, "folder" to folder, "address" to mailAddress(site),
            "sites" to mailSites(r.me), "addresses" to mailSites(r.me).associateWith { mailAddress(it) },
            "folders" to listOf("INBOX" to "Входящие", "SENT" to "Отправленные", "ARCHIVE" to "Архив").map { (k, n) ->
                obj("key" to k, "name" to n, "count" to mine.count { inFolder(it, k) }, "unread" to mine.count { inFolder(it, k) && !it.read })
            }, "canAddTask" to r.me.can("tasks.manage"))
    }

    fun letter(r: Req, key: String): Letter {
        mailSite(r)
        // A mail notification (in the panel, or a push's notification_id) names its letter as the
        // notification's entityId, which is the letter's id.
        val viaNote = r.q("notification").toIntOrNull()
        val l = letters.firstOrNull { viaNote != null && it.id == viaNote || it.key == key || it.id.toString() == key } ?: notFound("Письмо не найдено")
        if (l.site !in mailSites(r.me)) forbidden("Нет доступа к почте этой площадки")
        return l
    }

    get("/api/v1/mail/compose") { r ->
        val site = mailSite(r)
        val orig = r.q("key").ifEmpty { r.q("id") }.takeIf { it.isNotEmpty() }?.let { letter(r, it) }
        val forward = r.q("forward") in setOf("1", "true")
        fun prefixed(p: String, s: String) = if (s.startsWith(p, true)) s else "$p $s"
        val (to, subject, body) = when {
            orig == null -> Triple("", "", "")
            forward -> Triple("", prefixed("Fwd:", orig.subject),
                "\n\n---------- Пересланное сообщение ----------\nОт: ${orig.from}\nДата: ${orig.date}\nТема: ${orig.subject}\nКому: ${orig.to}\n\n${orig.body}")
            else -> Triple(if (orig.outgoing) orig.to else orig.from, prefixed("Re:", orig.subject),
                "\n\n${orig.date}, ${orig.from}:\n" + orig.body.lines().joinToString("\n") { "> $it" })
        }
        ok("from" to mailAddress(site), "to" to to, "cc" to "", "subject" to subject, "body" to body, "canSend" to mailAddress(site).isNotEmpty(),
            "key" to orig?.key.orEmpty(), "site" to site, "forward" to forward, "attachments" to (if (forward) orig?.files?.map { fileJson(it) } else null).orEmpty())
    }

    get("/api/v1/mail/{key}") { r ->
        val l = letter(r, r.params["key"]!!)
        l.read = true
        val thread = letters.filter { it.site == l.site && it.thread == l.thread }.sortedBy { it.id }
        ok("selected" to letterJson(l), "letters" to thread.map { letterJson(it) }, "site" to l.site)
    }

    post("/api/v1/mail/{key}/action") { r ->
        val l = letter(r, r.params["key"]!!)
        val u = r.me
        var id = 0
        var created = false
        when (r.s("action")) {
            "read" -> l.read = true
            "unread" -> l.read = false
            "archive" -> l.archived = true
            "unarchive" -> l.archived = false
            "pin" -> l.pinned = true
            "unpin" -> l.pinned = false
            "ticket" -> {
                if (l.ticketId == 0) {
                    val author = users.values.firstOrNull { it.workEmail.equals(l.from, true) } ?: u
                    val t = Ticket(next("ticket"), l.subject.ifBlank { "Письмо от ${l.from}" }.take(200), "От: ${l.from}\n\n${l.body}".take(16000),
                        data.objs("ticketCategories").first().str("id"), "medium", author.username, now(), l.site)
                    t.files += l.files
                    tickets[t.id] = t
                    l.ticketId = t.id; created = true
                    event(ticketAudience(t), "ticket_created", "ticket" to ticketJson(t, u))
                }
                id = l.ticketId
            }
            "task" -> {
                if (!u.can("tasks.manage")) forbidden()
                if (l.taskId == 0) {
                    val t = Task(next("task"), l.subject.ifBlank { "Письмо от ${l.from}" }.take(200), l.body, l.site, "", "medium",
                        today().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)), "", u.username, now())
                    tasks[t.id] = t
                    l.taskId = t.id; created = true
                }
                id = l.taskId
            }
            else -> bad("Неизвестное действие")
        }
        ok("id" to id, "created" to created, "canOpen" to (id > 0), "letter" to letterJson(l))
    }

    post("/api/v1/mail/send") { r ->
        val site = mailSite(r)
        val u = r.me
        val from = mailAddress(site).ifEmpty { fail(409, "no_mailbox", "У площадки нет почтового ящика") }
        val to = addresses(r.body.list("to"))
        val cc = addresses(r.body.list("cc"))
        if (to.isEmpty()) bad("Укажите получателя")
        if (to.size + cc.size > 20) bad("Не более 20 получателей")
        (to + cc).firstOrNull { !validEmail(it) }?.let { bad("Некорректный адрес: $it") }
        val subject = r.s("subject")
        val body = r.body.str("body")
        if (subject.length > 300 || body.length > 200_000) bad("Слишком длинное письмо")
        if (r.files.size > 12 || r.files.sumOf { it.bytes.size } > 20 * 1024 * 1024) bad("Вложения: не более 12 файлов и 20 МБ")
        val orig = r.s("key").takeIf { it.isNotEmpty() }?.let { k -> letters.firstOrNull { it.key == k && it.site == site } }
        val thread = orig?.thread ?: "t${next("thread")}"
        val access = { x: User -> (x.admin || x.hq) && x.can("mail.manage") }
        val stored = r.files.map { storeFile(it, u, access = access) }
        val l = Letter(next("letter"), site, from, to.joinToString(", "), cc.joinToString(", "), subject, body, now(), true, u.username, thread)
        l.files += stored
        letters += l
        for (address in (to + cc).distinct()) sites.firstOrNull { it.str("mailbox").equals(address, true) }?.let {
            deliver(it.str("name"), from, l.to, l.cc, subject, body, thread, stored)
        }
        ok("id" to l.id, "key" to l.key)
    }

    // The stand-in's SMTP: mail from outside into the mailbox named in "to".
    post("/api/v1/mail/inbound", auth = false) { r ->
        val to = addresses(r.body.list("to"))
        val site = sites.firstOrNull { s -> to.any { it.equals(s.str("mailbox"), true) } }?.str("name") ?: notFound("Нет такого почтового ящика")
        if (!validEmail(r.s("from"))) bad("Некорректный отправитель")
        val replyTo = r.s("inReplyTo").takeIf { it.isNotEmpty() }?.let { k -> letters.firstOrNull { it.key == k } }
        val l = deliver(site, r.s("from"), to.joinToString(", "), r.s("cc"), r.s("subject"), r.body.str("body"), replyTo?.thread ?: "t${next("thread")}",
            r.files.map { p -> storeFile(p, users.values.first()) { x -> (x.admin || x.hq) && x.can("mail.manage") } })
        ok("id" to l.id, "key" to l.key)
    }
}

