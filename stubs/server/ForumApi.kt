/*
 * Stand-in server endpoints of the forum (rules, topics with search and filters, posts with quotes
 * and attachments, reactions, deletion) and of the knowledge base (categories, articles with
 * visibility rules, ratings at /api/v1/knowledge/media?article=, article media, documents).
 */
package stubs.server

import java.time.LocalDate

fun Helpdesk.sectionName(id: Int) = data.objs("forumSections").firstOrNull { it.int("id") == id }?.str("name").orEmpty()

fun Helpdesk.topic(r: Req): Topic {
    require(r.me, "forum.access")
    return topics[r.id()] ?: notFound("Тема не найдена")
}

fun Helpdesk.topicCounts(t: Topic, u: String) = arrayOf("likes" to t.reactions.values.count { it == "like" },
    "loves" to t.reactions.values.count { it == "love" }, "fires" to t.reactions.values.count { it == "fire" }, "reaction" to t.reactions[u].orEmpty())

fun Helpdesk.topicItem(t: Topic, u: String) = obj("id" to t.id, "title" to t.title, "body" to t.posts.first().body.take(300),
    "author" to nameOf(t.author), "authorUsername" to t.author, "date" to t.posts.last().createdAt, "createdAt" to t.createdAt,
    "category" to sectionName(t.section), "sectionId" to t.section, "views" to t.views, "replies" to t.posts.size - 1, *topicCounts(t, u))

fun Helpdesk.forumRoutes() {
    get("/api/v1/forum/rules") { r -> require(r.me, "forum.access"); ok("items" to data["forumRules"]) }

    get("/api/v1/forum/topics") { r ->
        require(r.me, "forum.access")
        val q = r.q("q")
        val from = runCatching { LocalDate.parse(r.q("from")) }.getOrNull()
        val to = runCatching { LocalDate.parse(r.q("to")) }.getOrNull()
        val list = topics.values.filter { t ->
            val day = t.createdAt.atZone(zone).toLocalDate()
            (q.isEmpty() || t.title.contains(q, true) || t.posts.any { it.body.contains(q, true) }) &&
                (r.q("section").toIntOrNull()?.takeIf { it > 0 }?.let { it == t.section } ?: true) &&
                (from == null || !day.isBefore(from)) && (to == null || !day.isAfter(to))
        }.sortedByDescending { it.posts.last().id }
        ok("sections" to data.objs("forumSections").map { obj("id" to it.int("id"), "name" to it.str("name")) },
            "items" to list.map { topicItem(it, r.me.username) }, "total" to list.size)
    }

    get("/api/v1/forum/topics/{id}") { r ->
        val t = topic(r)
        t.views++
        val u = r.me
        ok("topic" to obj("id" to t.id, "title" to t.title, "section" to sectionName(t.section), "sectionId" to t.section, "views" to t.views,
            *topicCounts(t, u.username), "author" to t.author, "createdAt" to t.createdAt, "canDelete" to (t.author == u.username || u.admin || u.hq),
            "messages" to t.posts.map { p ->
                obj("id" to p.id, "key" to "post:${p.id}", "author" to p.author, "authorName" to nameOf(p.author), "avatarUrl" to (user(p.author)?.let { avatarUrl(it) } ?: ""),
                    "body" to p.body, "date" to p.createdAt, "createdAt" to p.createdAt, "attachments" to p.files.map { fileJson(it) },
                    "album" to p.files.map { fileJson(it) }, "read" to true, "reactions" to emptyList<Any>(),
                    "quote" to t.posts.firstOrNull { p.quote > 0 && it.id == p.quote }?.let { q -> obj("id" to q.id, "author" to q.author, "name" to nameOf(q.author), "body" to q.body.take(300)) })
            }))
    }

    post("/api/v1/forum/topics") { r ->
        val u = r.me
        require(u, "forum.access")
        val section = r.int("section_id").takeIf { it > 0 } ?: r.int("sectionId")
        if (sectionName(section).isEmpty()) bad("Выберите раздел")
        val title = r.s("title")
        val body = r.body.str("body").trim()
        if (title.isBlank() || title.length > 200) bad("Заголовок: от 1 до 200 символов")
        if (body.isBlank() || body.length > 20000) bad("Текст: от 1 до 20000 символов")
        if (r.files.size > 10) bad("Не более 10 вложений")
        val t = Topic(next("topic"), section, title, u.username, now())
        t.posts += Post(next("post"), u.username, body, t.createdAt, 0, r.files.map { p -> storeFile(p, u) { it.can("forum.access") } })
        topics[t.id] = t
        ok("id" to t.id, "topic" to topicItem(t, u.username))
    }

    post("/api/v1/forum/topics/{id}/posts") { r ->
        val t = topic(r)
        val u = r.me
        val body = r.body.str("body").trim()
        if (body.isBlank() && r.files.isEmpty() || body.length > 20000) bad("Текст: от 1 до 20000 символов")
        if (r.files.size > 10) bad("Не более 10 вложений")
        val p = Post(next("post"), u.username, body, now(), r.int("quoteId").takeIf { it > 0 } ?: r.int("quote_id"),
            r.files.map { f -> storeFile(f, u) { it.can("forum.access") } })
        t.posts += p
        (t.posts.map { it.author }.toSet()).forEach { notify(it, "forum_topic", "Новый ответ: ${t.title}", body.take(200), t.id, u) }
        ok("id" to p.id)
    }

    post("/api/v1/forum/topics/{id}/reaction") { r ->
        val t = topic(r)
        when (val reaction = r.s("reaction")) {
            "" -> t.reactions.remove(r.me.username)
            "like", "love", "fire" -> t.reactions[r.me.username] = reaction
            else -> bad("Неизвестная реакция")
        }
        ok(*topicCounts(t, r.me.username))
    }

    delete("/api/v1/forum/topics/{id}") { r ->
        val t = topic(r)
        if (t.author != r.me.username && !r.me.admin && !r.me.hq) forbidden("Удалить тему может автор или администратор")
        topics.remove(t.id)
        ok()
    }
}

// ---- knowledge base ----

fun Helpdesk.categoryName(id: Int) = data.objs("knowledgeCategories").firstOrNull { it.int("id") == id }?.str("name").orEmpty()
fun canEditKb(u: User) = u.admin || u.hq || u.can("knowledge.manage") || u.can("knowledge.edit")
fun canEdit(u: User, a: Article) = a.author == u.username || u.admin || u.hq || u.can("knowledge.manage")

fun Helpdesk.canRead(u: User, a: Article) = u.can("knowledge.view") && (canEdit(u, a) ||
    (!a.adminOnly || u.admin) && (a.visibility == "ALL" || a.visibility == u.site) && (a.targetRoleKey.isEmpty() || a.targetRoleKey == u.roleKey))

fun Helpdesk.article(r: Req): Article {
    require(r.me, "knowledge.view")
    val a = articles[r.id()] ?: notFound("Статья не найдена")
    if (!canRead(r.me, a)) forbidden("Статья вам недоступна")
    return a
}

fun Helpdesk.articleJson(a: Article, u: User, full: Boolean) = obj("id" to a.id, "title" to a.title, "categoryId" to a.categoryId,
    "categoryName" to categoryName(a.categoryId), "author" to nameOf(a.author), "authorUsername" to a.author, "createdAt" to a.createdAt,
    "updatedAt" to a.updatedAt, "views" to a.views, "likes" to a.ratings.values.count { it > 0 }, "dislikes" to a.ratings.values.count { it < 0 },
    "userRating" to (a.ratings[u.username] ?: 0), "category" to categoryName(a.categoryId), "date" to a.updatedAt,
    "body" to a.body.replace(Regex("<[^>]*>|data:[^\"']*"), " ").replace(Regex("\\s+"), " ").trim().take(200)).let {
    if (!full) it else it.with("body" to a.body, "canEdit" to canEdit(u, a), "canDelete" to canEdit(u, a), "visibility" to a.visibility,
        "adminOnly" to a.adminOnly, "targetRoleKey" to a.targetRoleKey, "media" to a.media.map { f ->
            obj("id" to f.id, "name" to f.name, "mimeType" to f.mime, "url" to f.url, "createdAt" to f.createdAt) })
}

fun Helpdesk.docJson(d: Doc) = fileJson(d.file, d.author).with("documentId" to d.id, "author" to nameOf(d.author), "title" to d.title,
    "categoryId" to d.categoryId, "categoryName" to categoryName(d.categoryId), "file" to fileJson(d.file, d.author))

fun Helpdesk.knowledgeRoutes() {
    get("/api/v1/knowledge/categories") { r ->
        require(r.me, "knowledge.view")
        ok("items" to data.objs("knowledgeCategories").map { obj("id" to it.int("id"), "name" to it.str("name")) },
            "roles" to departments.map { obj("key" to it.str("key"), "name" to it.str("name")) }, "canCreate" to canEditKb(r.me))
    }

    get("/api/v1/knowledge/articles") { r ->
        val u = r.me
        require(u, "knowledge.view")
        val q = r.q("q")
        val category = r.q("categoryId").toIntOrNull() ?: 0
        val list = articles.values.filter { canRead(u, it) && (category <= 0 || it.categoryId == category) &&
            (q.isEmpty() || it.title.contains(q, true) || it.body.contains(q, true)) }.sortedByDescending { it.updatedAt }
        ok("items" to list.map { articleJson(it, u, false) }, "total" to list.size)
    }

    get("/api/v1/knowledge/articles/{id}") { r ->
        val a = article(r)
        a.views++
        ok("article" to articleJson(a, r.me, true), "comments" to emptyList<Any>())
    }

    fun save(r: Req, a: Article): Article {
        val title = r.s("title")
        val body = r.body.str("body")
        if (title.isBlank() || title.length > 200) bad("Заголовок: от 1 до 200 символов")
        if (body.isBlank() || body.length > 60_000_000) bad("Текст статьи пуст или слишком велик")
        if (r.int("categoryId") != 0 && categoryName(r.int("categoryId")).isEmpty()) bad("Неизвестная категория")
        // "ALL" = every site; a site name = that site only (the editor offers the author's own site).
        val visibility = r.s("visibility").ifBlank { "ALL" }
        if (visibility != "ALL" && visibility !in siteNames) bad("Видимость: ALL или площадка")
        val role = r.s("targetRoleKey")
        if (role.isNotEmpty() && departments.none { it.str("key") == role }) bad("Неизвестная роль")
        // Photos the editor inlines as data URIs become the article's media, once each, in body order:
        // the article page shows the n-th image of the body from the n-th image of the media.
        Regex("<img[^>]*src=\"data:(image/[\\w.+-]+);base64,([^\"]+)\"").findAll(body).forEach { m ->
            val bytes = runCatching { java.util.Base64.getDecoder().decode(m.groupValues[2]) }.getOrNull() ?: bad("Изображение повреждено")
            if (a.media.none { it.bytes.contentEquals(bytes) }) a.media += storeFile(Part("file", "image-${a.media.size + 1}." + m.groupValues[1].substringAfter('/'),
                m.groupValues[1], bytes), r.me, 12 * 1024 * 1024) { u -> articles[a.id]?.let { canRead(u, it) } == true }
        }
        a.title = title; a.body = body; a.categoryId = r.int("categoryId"); a.visibility = visibility
        a.adminOnly = r.bool("adminOnly"); a.targetRoleKey = role; a.updatedAt = now()
        articles[a.id] = a
        return a
    }

    post("/api/v1/knowledge/articles") { r ->
        val u = r.me
        require(u, "knowledge.view")
        if (!canEditKb(u)) forbidden("Создавать статьи могут редакторы базы знаний")
        ok("article" to articleJson(save(r, Article(next("article"), u.username, u.site, now())), u, true))
    }

    put("/api/v1/knowledge/articles/{id}") { r ->
        val a = article(r)
        if (!canEdit(r.me, a)) forbidden("Изменить статью может автор или администратор")
        ok("article" to articleJson(save(r, a), r.me, true))
    }

    delete("/api/v1/knowledge/articles/{id}") { r ->
        val a = article(r)
        if (!canEdit(r.me, a)) forbidden("Удалить статью может автор или администратор")
        articles.remove(a.id)
        ok()
    }

    post("/api/v1/knowledge/media") { r ->
        val a = articles[r.q("article").toIntOrNull() ?: notFound("Статья не найдена")]?.takeIf { canRead(r.me, it) } ?: notFound("Статья не найдена")
        if (r.files.isNotEmpty()) {
            if (!canEdit(r.me, a)) forbidden()
            val f = storeFile(r.files.first(), r.me, 12 * 1024 * 1024) { u -> articles[a.id]?.let { canRead(u, it) } == true }
            a.media += f
            return@post ok("media" to obj("id" to f.id, "name" to f.name, "mimeType" to f.mime, "url" to f.url, "createdAt" to f.createdAt))
        }
        val rating = r.int("rating").coerceIn(-1, 1)
        if (rating == 0) a.ratings.remove(r.me.username) else a.ratings[r.me.username] = rating
        ok("likes" to a.ratings.values.count { it > 0 }, "dislikes" to a.ratings.values.count { it < 0 }, "userRating" to rating)
    }

    get("/api/v1/knowledge/documents") { r ->
        require(r.me, "knowledge.view")
        val q = r.q("q")
        val category = r.q("categoryId").toIntOrNull() ?: 0
        val list = documents.filter { (category <= 0 || it.categoryId == category) && (q.isEmpty() || it.title.contains(q, true) || it.file.name.contains(q, true)) }
            .sortedByDescending { it.id }
        ok("items" to list.map { docJson(it) }, "total" to list.size)
    }

    post("/api/v1/knowledge/documents") { r ->
        val u = r.me
        require(u, "knowledge.view")
        if (!canEditKb(u)) forbidden("Добавлять документы могут редакторы базы знаний")
        val part = r.files.firstOrNull() ?: bad("Нет файла")
        if (categoryName(r.int("categoryId")).isEmpty()) bad("Выберите категорию")
        val d = Doc(next("doc"), r.s("title").ifBlank { part.fileName.orEmpty() }.take(200), r.int("categoryId"), u.username,
            storeFile(part, u) { it.can("knowledge.view") })
        documents += d
        ok("document" to docJson(d))
    }

    delete("/api/v1/knowledge/documents/{id}") { r ->
        if (!canEditKb(r.me)) forbidden()
        if (!documents.removeIf { it.id == r.id() }) notFound("Документ не найден")
        ok()
    }
}
