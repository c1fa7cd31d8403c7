/*
 * Stand-in server endpoints of the account: sign-in with an optional second factor (TOTP, e-mail
 * or chat code, trusted device tokens), sign-out, profile and avatar, sessions and QR device
 * connect, password change and TOTP setup, Telegram link, push binding, appearance and wallpapers,
 * the user directory, notifications, announcements and file downloads.
 */
package stubs.server

import java.time.Duration
import java.util.Base64

private val EMAIL = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")
fun validEmail(s: String) = EMAIL.matches(s)

fun Helpdesk.accountRoutes() {
    post("/api/v1/auth/login", auth = false) { r ->
        val u = user(r.s("username"))
        val method = if (u?.totpSecret != null) "totp" else u?.loginCode.orEmpty()
        // The second step is proven by its challenge token and code: the app sends the password
        // field again, but clears it when the code step opens.
        if (u == null || (method.isEmpty() || r.s("challengeToken").isEmpty()) && u.password != r.body.str("password")) fail(401, "invalid username or password")
        val deviceId = r.s("deviceId").ifBlank { token(16) }
        var trustedToken = ""
        if (method.isNotEmpty()) {
            val challengeToken = r.s("challengeToken")
            val presented = trusted[r.s("trustedDeviceToken")]
            if (challengeToken.isNotEmpty()) {
                val c = challenges[challengeToken]
                if (c == null || c.user !== u || c.expires.isBefore(now())) {
                    challenges.remove(challengeToken)
                    fail(400, "login_challenge_expired")
                }
                val good = if (c.method == "totp") Codes.totpValid(u.totpSecret ?: "", r.s("code")) else r.s("code") == c.code
                if (!good) {
                    if (++c.attempts >= 5) challenges.remove(challengeToken)
                    fail(400, "login_verification_failed")
                }
                challenges.remove(challengeToken)
                emailCodes.remove(u.username)
                if (c.remember || r.bool("rememberDevice")) {
                    trustedToken = token()
                    trusted[trustedToken] = Triple(u.username, deviceId, now().plus(Duration.ofDays(30)))
                }
            } else if (presented != null && presented.first == u.username && presented.second == deviceId && presented.third.isAfter(now())) {
                trustedToken = r.s("trustedDeviceToken")
            } else {
                val code = if (method == "totp") null else digits()
                val c = Challenge(token(), u, deviceId, method, code, now().plusSeconds(300), r.bool("rememberDevice"))
                challenges[c.token] = c
                when (method) {
                    "email" -> {
                        emailCodes[u.username] = code!!
                        outbox += obj("to" to u.workEmail, "subject" to "Код для входа", "body" to "Ваш код для входа: $code", "date" to now())
                        println("[stand-in] login code for ${u.username} by e-mail: $code")
                    }
                    "chat" -> systemMessage(u, "security:login_code", "Код для входа",
                        "Никому не сообщайте этот код. Вход с устройства «${r.s("deviceName")}»", code!!)
                }
                return@post obj("ok" to false, "twoFactorRequired" to true, "challengeToken" to c.token, "deviceId" to deviceId,
                    "verificationMethod" to method, "expiresAt" to c.expires)
            }
        }
        val s = openSession(u, r, deviceId)
        ok("accessToken" to s.token, "trustedDeviceToken" to trustedToken, "deviceId" to deviceId, "sessionId" to s.id, "user" to userJson(u))
    }

    post("/api/v1/auth/logout") { r ->
        val s = r.session!!
        pushBindings.removeIf { it.user == s.user.username && it.deviceId == s.deviceId }
        closeSession(s)
        ok()
    }

    // QR sign-in of a new device: it asks for a code, shows it as QR, and polls until a signed-in
    // device confirms it through /api/v1/me/sessions/connect.
    post("/api/v1/auth/qr", auth = false) { r ->
        qrLogins.values.removeIf { it.createdAt.isBefore(now().minusSeconds(600)) }
        val q = QrLogin("${data.str("qrPrefix").ifBlank { "blyp" }}-login:v1:${token()}", token(), digits(4),
            r.s("deviceName").ifBlank { "Новое устройство" }, r.s("deviceId").ifBlank { token(16) },
            listOf(r.s("platform").ifBlank { "web" }, r.s("appVersion")).filter(String::isNotBlank).joinToString(" "), r.ip, now())
        qrLogins[q.qr] = q
        ok("qr" to q.qr, "pollToken" to q.poll, "pairingCode" to q.pairingCode, "expiresAt" to q.createdAt.plusSeconds(300))
    }

    post("/api/v1/auth/qr/poll", auth = false) { r ->
        val q = qrLogins.values.firstOrNull { it.poll == r.s("pollToken") } ?: fail(404, "qr_expired", "QR-код устарел")
        val s = q.session ?: return@post ok("status" to "pending")
        qrLogins.remove(q.qr)
        ok("status" to "confirmed", "accessToken" to s.token, "deviceId" to q.deviceId, "user" to userJson(s.user))
    }

    get("/api/v1/me") { r -> ok("user" to userJson(r.me)) }

    put("/api/v1/me") { r ->
        val u = r.me
        val name = if (r.body.has("displayName")) r.s("displayName") else u.name
        if (name.isBlank() || name.length > 80) bad("Укажите имя и фамилию (до 80 символов)")
        val email = if (r.body.has("workEmail")) r.s("workEmail") else u.workEmail
        if (email.isNotEmpty() && !validEmail(email)) bad("Некорректный адрес рабочей почты")
        val fields = listOf("workPhone", "position", "department", "officeRoom").associateWith { if (r.body.has(it)) r.s(it) else null }
        if (fields.values.any { (it?.length ?: 0) > 120 }) bad("Слишком длинное значение")
        u.name = name; u.workEmail = email
        fields["workPhone"]?.let { u.workPhone = it }; fields["position"]?.let { u.position = it }
        fields["department"]?.let { u.department = it }; fields["officeRoom"]?.let { u.officeRoom = it }
        event(users.keys, "presence_updated", "username" to u.username, "online" to online(u), "presence" to presence(u))
        ok("user" to userJson(u))
    }

    post("/api/v1/me/avatar") { r ->
        val part = r.files.firstOrNull { it.name == "avatar" } ?: r.files.firstOrNull() ?: bad("Нет файла avatar")
        val f = storeFile(part, r.me, 10 * 1024 * 1024) { true }
        if (!f.mime.startsWith("image/") || f.width == 0) bad("Нужна фотография (JPEG или PNG)")
        r.me.avatar = f
        ok("avatarUrl" to avatarUrl(r.me), "user" to userJson(r.me))
    }

    delete("/api/v1/me/avatar") { r -> r.me.avatar = null; ok("user" to userJson(r.me)) }

    get("/api/v1/users/{username}/avatar", auth = false) { r ->
        val f = user(r.params["username"]!!)?.avatar ?: notFound("Нет фото")
        Bytes(f.bytes, f.mime)
    }

    get("/api/v1/users") { r ->
        val q = r.q("q")
        val list = users.values.filter { q.isEmpty() || it.name.contains(q, true) || it.username.contains(q, true) }
            .filter { r.q("site").isEmpty() || it.site == r.q("site") }
            .sortedWith(compareByDescending<User> { online(it) }.thenBy { it.name })
        ok("items" to list.map { person(it) }, "total" to list.size, "sites" to siteNames)
    }

    get("/api/v1/users/{username}") { r -> ok("user" to person(user(r.params["username"]!!) ?: notFound("Нет такого пользователя"))) }

    // ---- sessions ----

    get("/api/v1/me/sessions") { r ->
        val mine = sessions.filter { it.user === r.me }.sortedByDescending { it.lastSeen }
        ok("items" to mine.map {
            obj("id" to it.id, "name" to it.deviceName, "client" to it.client, "type" to it.type, "ip" to it.ip,
                "lastSeen" to it.lastSeen, "current" to (it === r.session), "createdAt" to it.createdAt)
        })
    }

    post("/api/v1/me/sessions") { r ->
        val mine = sessions.filter { it.user === r.me }
        val close = (if (r.bool("others")) mine.filter { it !== r.session } else emptyList()) +
            (if (r.int("id") > 0) listOf(mine.firstOrNull { it.id == r.int("id") } ?: notFound("Сеанс не найден")) else emptyList())
        close.distinct().forEach(::closeSession)
        ok("closed" to close.distinct().size)
    }

    post("/api/v1/me/sessions/connect") { r ->
        val q = qrLogins[r.s("qr")]?.takeIf { it.session == null && it.createdAt.isAfter(now().minusSeconds(300)) }
            ?: fail(404, "qr_expired", "QR-код устарел. Обновите его на устройстве, где выполняется вход.")
        val u = r.me
        if (r.bool("confirm")) q.session = openSession(u, r, q.deviceId, q.deviceName)
        ok("device" to q.deviceName, "client" to q.client, "ip" to q.ip, "account" to "${u.name} (${u.username})",
            "time" to q.createdAt, "pairingCode" to q.pairingCode, "confirmed" to (q.session != null))
    }

    // ---- password and second factor ----

    post("/api/v1/me/password") { r ->
        val u = r.me
        if (r.body.str("currentPassword") != u.password) bad("Неверный текущий пароль", "invalid_password")
        val new = r.body.str("newPassword")
        if (new.length < 8) bad("Новый пароль должен быть не короче 8 символов", "weak_password")
        if (new == u.password) bad("Новый пароль совпадает с текущим", "weak_password")
        if (u.totpSecret != null && !Codes.totpValid(u.totpSecret!!, r.s("code"))) bad("Неверный код подтверждения", "invalid_code")
        u.password = new
        val others = sessions.filter { it.user === u && it !== r.session }
        others.forEach(::closeSession)
        trusted.values.removeIf { it.first == u.username }
        systemMessage(u, "security:password_changed", "Пароль изменён", "Другие сеансы завершены: ${others.size}")
        r.session!!.token = token()
        ok("closedSessions" to others.size, "accessToken" to r.session!!.token)
    }

    post("/api/v1/me/security") { r ->
        val u = r.me
        fun checkPassword() { if (r.body.str("currentPassword") != u.password) bad("Неверный текущий пароль", "invalid_password") }
        when (r.s("action")) {
            "totp-setup" -> {
                checkPassword()
                if (u.totpSecret != null) fail(409, "totp_enabled", "Двухфакторная защита уже включена")
                val secret = Codes.newSecret()
                val setupId = token(16)
                setups.values.removeIf { it.first === u }
                setups[setupId] = u to secret
                val issuer = data.str("issuer").ifBlank { "Helpdesk" }
                val url = "otpauth://totp/${enc(issuer)}:${enc(u.username)}?secret=$secret&issuer=${enc(issuer)}"
                ok("setupId" to setupId, "secret" to secret, "otpauthUrl" to url,
                    "qrPng" to Base64.getEncoder().encodeToString(Codes.qrPng(url)))
            }
            "totp-enable" -> {
                val (owner, secret) = setups[r.s("setupId")]?.takeIf { it.first === u } ?: fail(404, "setup_expired", "Настройка устарела. Начните заново.")
                if (!Codes.totpValid(secret, r.s("code"))) bad("Неверный код подтверждения", "invalid_code")
                setups.remove(r.s("setupId"))
                owner.totpSecret = secret
                systemMessage(u, "security:totp_enabled", "Двухфакторная защита включена", "Код из приложения-аутентификатора")
                ok("twoFactorEnabled" to true, "user" to userJson(u))
            }
            "totp-disable" -> {
                checkPassword()
                val secret = u.totpSecret ?: fail(409, "totp_disabled", "Двухфакторная защита не включена")
                if (!Codes.totpValid(secret, r.s("code"))) bad("Неверный код подтверждения", "invalid_code")
                u.totpSecret = null
                trusted.values.removeIf { it.first == u.username }
                systemMessage(u, "security:totp_disabled", "Двухфакторная защита отключена", "")
                ok("twoFactorEnabled" to false, "user" to userJson(u))
            }
            "totp-cancel" -> { setups.remove(r.s("setupId")); ok() }
            else -> bad("Неизвестное действие")
        }
    }

    // ---- Telegram ----

    get("/api/v1/me/telegram") { r ->
        ok("linked" to r.me.telegram.isNotEmpty(), "available" to data.str("telegramBot").isNotEmpty(), "account" to r.me.telegram)
    }

    post("/api/v1/me/telegram") { r ->
        val bot = data.str("telegramBot").ifEmpty { fail(409, "telegram_unavailable", "Telegram недоступен на этом сервере") }
        when (r.s("action")) {
            "link" -> {
                val start = token(16)
                telegramLinks.values.removeIf { it === r.me }
                telegramLinks[start] = r.me
                ok("url" to "https://t.me/$bot?start=$start")
            }
            "unlink" -> { r.me.telegram = ""; ok("linked" to false) }
            else -> bad("Неизвестное действие")
        }
    }

    // What the Telegram bot calls when a user presses Start with the link token.
    post("/api/v1/telegram/webhook", auth = false) { r ->
        val u = telegramLinks.remove(r.s("start")) ?: notFound("Ссылка устарела")
        u.telegram = r.s("account").ifBlank { "@telegram_user" }
        ok("username" to u.username)
    }

    // ---- push ----

    post("/api/v1/me/push") { r ->
        val u = r.me
        if (r.s("token").isBlank()) bad("Нет push-токена")
        val deviceId = r.s("deviceId").ifBlank { r.session!!.deviceId }
        val b = pushBindings.firstOrNull { it.user == u.username && it.deviceId == deviceId }
            ?: PushBinding(next("push"), u.username, deviceId, "", "", "", "", false, now()).also { pushBindings += it }
        b.token = r.s("token"); b.deviceName = r.s("deviceName"); b.appVersion = r.s("appVersion")
        b.firebaseProject = r.s("firebaseProject"); b.receivesCalls = r.bool("receivesCalls"); b.updatedAt = now()
        ok("bindingId" to b.id, "pushEnabled" to true, "receivesCalls" to b.receivesCalls)
    }

    // ---- appearance ----

    fun appearance(u: User) = obj("appearance" to u.appearance, "wallpapers" to u.wallpapers.map { wallpaperJson(it) })
    get("/api/v1/me/appearance") { r -> ok(*appearance(r.me).entries.map { it.key to it.value }.toTypedArray()) }

    put("/api/v1/me/appearance") { r ->
        val u = r.me
        val b = r.body
        if (b.has("accent_color") && b.str("accent_color").toLongOrNull() == null && !Regex("^#[0-9a-fA-F]{6}$").matches(b.str("accent_color")))
            bad("Цвет задаётся числом ARGB или как #RRGGBB")
        if (b.has("text_scale") && b.str("text_scale").toDoubleOrNull()?.let { it in 0.85..1.25 } != true) bad("Масштаб от 0.85 до 1.25")
        if (b.str("wallpaper") == "photo" && u.wallpapers.none { it.id == b.int("photoId") }) notFound("Фото фона не найдено")
        val keys = listOf("wallpaper", "photoId", "palette", "dark", "accent_color", "text_scale")
        u.appearance = kotlinx.serialization.json.JsonObject(u.appearance + b.filterKeys { it in keys })
        ok("appearance" to u.appearance)
    }

    get("/api/v1/me/appearance/wallpapers") { r -> ok("items" to r.me.wallpapers.map { wallpaperJson(it) }, "selected" to r.me.appearance.int("photoId")) }

    post("/api/v1/me/appearance/wallpapers") { r ->
        val u = r.me
        val part = r.files.firstOrNull() ?: bad("Нет файла")
        val f = storeFile(part, u, 6 * 1024 * 1024) { it === u }
        if (f.width == 0) { files.remove(f.id); bad("Нужна фотография (JPEG или PNG)") }
        if (u.wallpapers.size >= 12) u.wallpapers.removeAt(0)
        u.wallpapers += f
        ok("id" to f.id, "wallpaper" to wallpaperJson(f))
    }

    get("/api/v1/me/appearance/wallpapers/{id}") { r ->
        val f = r.me.wallpapers.firstOrNull { it.id == r.id() } ?: notFound("Фото фона не найдено")
        Bytes(f.bytes, f.mime)
    }

    delete("/api/v1/me/appearance/wallpapers/{id}") { r ->
        if (!r.me.wallpapers.removeIf { it.id == r.id() }) notFound("Фото фона не найдено")
        ok()
    }

    // ---- notifications ----

    get("/api/v1/notifications") { r ->
        val mine = notes.filter { it.user == r.me.username }.sortedByDescending { it.id }
        val size = r.q("pageSize").toIntOrNull()?.coerceIn(1, 200) ?: 50
        val page = r.q("page").toIntOrNull()?.coerceAtLeast(1) ?: 1
        ok("items" to mine.drop((page - 1) * size).take(size).map { noteJson(it) }, "unreadCount" to mine.count { !it.read }, "total" to mine.size)
    }

    post("/api/v1/notifications/read-all") { r ->
        notes.filter { it.user == r.me.username }.forEach { it.read = true }
        ok("unreadCount" to 0)
    }

    post("/api/v1/notifications/clear-all") { r ->
        val through = r.int("throughId").takeIf { it > 0 } ?: Int.MAX_VALUE
        val removed = notes.count { it.user == r.me.username && it.id <= through }
        notes.removeIf { it.user == r.me.username && it.id <= through }
        ok("removed" to removed)
    }

    post("/api/v1/notifications/{id}/open") { r ->
        val n = notes.firstOrNull { it.id == r.id() && it.user == r.me.username } ?: notFound("Уведомление не найдено")
        n.read = true
        ok("notification" to noteJson(n))
    }

    // ---- announcements ----

    post("/api/v1/announcements") { r ->
        val u = r.me
        requireAdmin(u)
        val site = r.s("site").ifBlank { u.site }
        if (site != "all" && site !in siteNames) bad("Неизвестная площадка")
        if (!u.hq && site != u.site) forbidden("Оповещение можно отправить только на свою площадку")
        val text = r.s("body")
        if (text.isBlank() || text.length > 2000) bad("Текст оповещения: от 1 до 2000 символов")
        val ttl = r.int("ttlHours").takeIf { it in 1..168 } ?: bad("Срок действия: от 1 до 168 часов")
        val a = Announcement(next("announcement"), site, text, u.username, now(), now().plusSeconds(ttl * 3600L))
        announcements += a
        val audience = users.values.filter { site == "all" || it.site == site }
        audience.forEach { notify(it.username, "announcement", "Оповещение · $site", text, a.id, u) }
        event(audience.map { it.username }, "announcement_created", "announcement" to announcementJson(a))
        ok("announcement" to announcementJson(a))
    }

    get("/api/v1/announcements") { r -> ok("items" to activeAnnouncements(r.me).map { announcementJson(it) }) }

    // ---- files ----

    get("/api/v1/files/{*}") { r ->
        val f = files[r.params["*"]!!.substringBefore('/').toIntOrNull() ?: notFound()] ?: notFound("Файл не найден")
        if (!f.access(r.me)) forbidden()
        if (r.q("video_preview") == "1") {
            if (f.mime.startsWith("image/")) Bytes(f.bytes, f.mime) else notFound("Для этого файла нет превью")
        } else Bytes(f.bytes, f.mime, f.name)
    }
}

fun Helpdesk.wallpaperJson(f: FileRec) = obj("id" to f.id, "url" to "/api/v1/me/appearance/wallpapers/${f.id}",
    "width" to f.width, "height" to f.height, "size" to f.bytes.size, "createdAt" to f.createdAt)

fun Helpdesk.activeAnnouncements(u: User) =
    announcements.filter { it.expiresAt.isAfter(now()) && (it.site == "all" || it.site == u.site || u.hq) }.sortedByDescending { it.id }

fun Helpdesk.announcementJson(a: Announcement) = obj("id" to a.id, "site" to a.site, "body" to a.body,
    "author" to a.author, "authorName" to nameOf(a.author), "createdAt" to a.createdAt, "expiresAt" to a.expiresAt)
