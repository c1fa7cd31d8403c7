/*
 * Stand-in server endpoints of the dashboards and admin work: the employee home summary, the admin
 * dashboard, the weekly team task planner (tasks, comments, status) and the duty roster of
 * weekends and holidays (calendar, assign, remove).
 */
package stubs.server

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.TextStyle
import java.time.temporal.TemporalAdjusters
import java.util.Locale

private val TASK_STATUSES = listOf("backlog", "planned", "in_progress", "review", "done")
private val TASK_PRIORITIES = listOf("low", "medium", "high", "critical")

fun Helpdesk.unreadChats(u: User) = chats.values.filter { u.username in it.members }.sumOf { c ->
    visible(c, u.username).count { it.author != u.username && it.id > c.st(u.username).lastRead }
}

fun Helpdesk.isDayOff(d: LocalDate) = d.dayOfWeek in setOf(DayOfWeek.SATURDAY, DayOfWeek.SUNDAY)
fun Helpdesk.isHoliday(d: LocalDate) = data.list("holidays").any { it == d.toString() || it == d.toString().substring(5) }

fun Helpdesk.dutyPerson(d: Duty) = obj("id" to d.id, "assignmentId" to d.id, "userId" to (user(d.admin)?.id ?: 0), "username" to d.admin,
    "name" to nameOf(d.admin), "site" to d.site)

fun Helpdesk.dutyDay(d: LocalDate, site: String?) = obj("date" to d.toString(), "weekend" to isDayOff(d), "holiday" to isHoliday(d),
    "people" to duties.filter { it.date == d && (site == null || it.site == site) }.map { dutyPerson(it) })

fun Helpdesk.dutyEntry(d: Duty) = obj("id" to d.id, "admin" to nameOf(d.admin), "username" to d.admin, "site" to d.site, "date" to d.date.toString(), "from" to d.date.toString(), "to" to d.date.toString())

fun Helpdesk.upcomingDuties(days: Long = 14) = duties.filter { !it.date.isBefore(today()) && it.date.isBefore(today().plusDays(days)) }.sortedBy { it.date }

fun Helpdesk.taskJson(t: Task) = obj("id" to t.id, "title" to t.title, "body" to t.body, "author" to nameOf(t.author), "authorUsername" to t.author,
    "assignee" to (if (t.assignee.isEmpty()) "" else nameOf(t.assignee)), "assigneeUsername" to t.assignee, "status" to t.status,
    "priority" to t.priority, "dueAt" to t.dueDate, "date" to t.createdAt, "category" to t.site, "site" to t.site,
    "week" to t.week.toString(), "views" to t.views, "replies" to t.comments.size)

fun Helpdesk.workRoutes() {
    get("/api/v1/home") { r ->
        val u = r.me
        val mine = tickets.values.filter { it.createdBy == u.username }
        ok("open" to mine.count { it.status != "resolved" }, "resolved" to mine.count { it.status == "resolved" },
            "unread" to (if (u.can("messenger.access")) unreadChats(u) else 0),
            "recent" to mine.sortedByDescending { it.id }.take(5).map { ticketJson(it, u) },
            "announcements" to activeAnnouncements(u).map { announcementJson(it) }, "pending" to u.approval,
            "activeCall" to calls.values.lastOrNull { live(it) && u.username in listOf(it.caller, it.callee) }?.let { callJson(it, u.username) })
    }

    get("/api/v1/admin/home") { r ->
        val u = r.me
        requireAdmin(u)
        val visible = tickets.values.filter { canSee(u, it) && (u.hq || it.site == u.site) }
        val queue = visible.filter { it.status == "open" && it.assignee.isEmpty() }.sortedByDescending { it.id }
        val mail = if (u.can("mail.manage")) letters.filter { it.site in mailSites(u) && !it.outgoing && !it.archived && !it.read }.sortedByDescending { it.id } else emptyList()
        ok("today" to visible.count { it.createdAt.atZone(zone).toLocalDate() == today() }, "overdue" to visible.count { overdue(it) },
            "mine" to visible.count { it.assignee == u.username && it.status != "resolved" }, "average" to averageResponse(visible),
            "sites" to siteNames, "queue" to obj("items" to queue.take(10).map { ticketJson(it, u) }, "total" to queue.size),
            "mail" to obj("items" to mail.take(10).map { letterJson(it) }, "total" to mail.size),
            "topics" to topics.values.sortedByDescending { it.views }.take(5).map { obj("topicId" to it.id, "title" to it.title, "views" to it.views) },
            "online" to users.values.filter { online(it) }.map { person(it) },
            "duty" to dutyDay(upcomingDuties().firstOrNull { u.hq || it.site == u.site }?.date ?: today(), if (u.hq) null else u.site),
            "duties" to upcomingDuties().map { dutyEntry(it) },
            "announcements" to activeAnnouncements(u).map { announcementJson(it) })
    }

    // ---- team tasks ----

    fun taskSite(r: Req): String {
        requireAdmin(r.me, "tasks.manage")
        val site = r.q("site").ifBlank { r.s("site") }.ifBlank { r.me.site }
        if (!r.me.hq && site != r.me.site) forbidden("Нет доступа к задачам этой площадки")
        if (site !in siteNames) bad("Неизвестная площадка")
        return site
    }

    fun monday(s: String) = (runCatching { LocalDate.parse(s) }.getOrNull() ?: today()).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))

    get("/api/v1/team/tasks") { r ->
        val site = taskSite(r)
        val week = monday(r.q("week"))
        val q = r.q("q")
        ok("items" to tasks.values.filter { it.site == site && (q.isNotEmpty() && (it.title.contains(q, true) || it.body.contains(q, true)) || q.isEmpty() && it.week == week) }.sortedBy { TASK_PRIORITIES.size - TASK_PRIORITIES.indexOf(it.priority) }.map { taskJson(it) },
            "site" to site, "week" to week.toString(), "sites" to (if (r.me.hq) siteNames else listOf(site)),
            "members" to adminsOf(site, "tasks.manage").map { obj("username" to it.username, "name" to it.name, "site" to it.site, "role" to it.role) },
            "canCreate" to true, "statuses" to TASK_STATUSES, "priorities" to TASK_PRIORITIES)
    }

    post("/api/v1/team/tasks") { r ->
        val site = taskSite(r)
        val u = r.me
        val title = r.s("title")
        if (title.isBlank() || title.length > 200) bad("Введите название задачи (до 200 символов)")
        val assignee = r.s("assignee").takeIf { it.isNotEmpty() }?.let { a -> adminsOf(site, "tasks.manage").firstOrNull { it.username == a.lowercase() } ?: bad("Исполнитель не найден") }
        val priority = r.s("priority").ifBlank { "medium" }.takeIf { it in TASK_PRIORITIES } ?: bad("Неизвестный приоритет")
        val due = r.s("dueDate").takeIf { it.isNotEmpty() }?.let { s ->
            runCatching { LocalDate.parse(s) }.getOrNull() ?: runCatching { LocalDate.parse(s, java.time.format.DateTimeFormatter.ofPattern("dd.MM.yyyy")) }.getOrNull()
                ?: bad("Срок: дата ГГГГ-ММ-ДД")
        }
        val t = Task(next("task"), title, r.body.str("body").take(20000), site, assignee?.username.orEmpty(), priority, monday(r.s("week")),
            due?.toString().orEmpty(), u.username, now())
        tasks[t.id] = t
        assignee?.let { notify(it.username, "task", "Новая задача", title, t.id, u) }
        ok("id" to t.id, "task" to taskJson(t))
    }

    fun task(r: Req): Task {
        requireAdmin(r.me, "tasks.manage")
        val t = tasks[r.id()] ?: notFound("Задача не найдена")
        if (!r.me.hq && t.site != r.me.site) forbidden()
        return t
    }

    fun comments(t: Task) = t.comments.map { (a, b, d) -> obj("author" to nameOf(a), "username" to a, "body" to b, "date" to d) }

    get("/api/v1/team/tasks/{id}") { r ->
        val t = task(r)
        t.views++
        ok("task" to taskJson(t), "item" to taskJson(t), "comments" to comments(t))
    }

    put("/api/v1/team/tasks/{id}") { r ->
        val t = task(r)
        if (r.body.has("status")) t.status = r.s("status").takeIf { it in TASK_STATUSES } ?: bad("Неизвестный статус")
        if (r.body.has("priority")) t.priority = r.s("priority").takeIf { it in TASK_PRIORITIES } ?: bad("Неизвестный приоритет")
        if (r.body.has("title")) t.title = r.s("title").takeIf { it.isNotBlank() && it.length <= 200 } ?: bad("Введите название задачи")
        if (r.body.has("body")) t.body = r.body.str("body").take(20000)
        if (r.body.has("dueDate")) t.dueDate = r.s("dueDate").takeIf { it.isEmpty() || runCatching { LocalDate.parse(it) }.isSuccess } ?: bad("Срок: дата ГГГГ-ММ-ДД")
        if (r.body.has("assignee")) t.assignee = r.s("assignee").lowercase().takeIf { a -> a.isEmpty() || adminsOf(t.site, "tasks.manage").any { it.username == a } }
            ?: bad("Исполнитель не найден")
        ok("task" to taskJson(t))
    }

    post("/api/v1/team/tasks/{id}/comments") { r ->
        val t = task(r)
        val body = r.body.str("body").trim()
        if (body.isEmpty() || body.length > 5000) bad("Комментарий: от 1 до 5000 символов")
        t.comments += Triple(r.me.username, body, now())
        listOf(t.author, t.assignee).distinct().forEach { notify(it, "task", "Комментарий к задаче", body.take(200), t.id, r.me) }
        ok("comments" to comments(t))
    }

    // ---- duty roster ----

    get("/api/v1/duty/calendar") { r ->
        val u = r.me
        val month = runCatching { YearMonth.parse(r.q("month")) }.getOrNull() ?: YearMonth.now(zone)
        val site = r.q("site").ifBlank { u.site }
        val label = month.month.getDisplayName(TextStyle.FULL_STANDALONE, Locale.forLanguageTag("ru")).replaceFirstChar { it.uppercase() } + " ${month.year}"
        ok("month" to month.toString(), "label" to label, "site" to site, "canAssign" to (u.admin || u.hq),
            "days" to (1..month.lengthOfMonth()).map { dutyDay(month.atDay(it), site) },
            "nearby" to upcomingDuties().filter { it.site == site }.map { dutyEntry(it) },
            "others" to upcomingDuties().filter { it.site != site }.map { dutyEntry(it) },
            "admins" to users.values.filter { it.admin && (it.site == site || it.hq) }.map { a ->
                obj("id" to a.id, "userId" to a.id, "username" to a.username, "name" to a.name, "site" to a.site)
            })
    }

    post("/api/v1/duty/assign") { r ->
        val u = r.me
        requireAdmin(u)
        val date = runCatching { LocalDate.parse(r.s("date")) }.getOrNull() ?: bad("Дата: ГГГГ-ММ-ДД")
        if (!isDayOff(date) && !isHoliday(date)) bad("Дежурство назначается на выходные и праздничные дни")
        if (date.isBefore(today())) bad("Нельзя назначить дежурство на прошедший день")
        val admin = user(r.s("admin"))?.takeIf { it.admin && (u.hq || it.site == u.site || it.hq) } ?: bad("Администратор не найден")
        val site = if (admin.hq && !u.hq) u.site else admin.site
        if (duties.any { it.date == date && it.admin == admin.username }) fail(409, "already_assigned", "Уже назначен на этот день")
        val d = Duty(next("duty"), date, admin.username, site, u.username)
        duties += d
        notify(admin.username, "duty", "Дежурство ${date}", "Вы назначены дежурным: $site", d.id, u)
        ok("id" to d.id, "assignment" to dutyEntry(d))
    }

    delete("/api/v1/duty/assignments/{id}") { r ->
        val u = r.me
        requireAdmin(u)
        val d = duties.firstOrNull { it.id == r.id() } ?: notFound("Назначение не найдено")
        if (!u.hq && d.site != u.site) forbidden()
        duties.remove(d)
        notify(d.admin, "duty", "Дежурство ${d.date} снято", d.site, d.id, u)
        ok()
    }
}
