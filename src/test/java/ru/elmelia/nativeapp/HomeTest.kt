/*
 * Home and chrome jobs (J11–J18) and a walk over every page: the quick theme toggle,
 * the notification drawer, opening/saving/sharing a ticket's files, external links, the employee
 * home, the admin dashboard with its announcement form and online directory, and every page of
 * app.mail.Screen reached from the side menu or its list. Data comes from the stand-in server's API.
 */
package ru.elmelia.nativeapp

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.SystemClock
import android.text.Spanned
import android.view.MotionEvent
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import app.mail.Screen
import app.ui2.UrlClickSpan
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.StandInServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.TemporalAdjusters

/**
 * Each test builds its data over HTTP through api, signs in through the UI, and then checks what
 * the activity shows or starts. Server state is read or changed through state, which holds the
 * server object's lock while it runs.
 */
class HomeTest : AppTest() {
    /**
     * Access tokens cached per user name, so each user logs in over HTTP at most once per test;
     * JUnit builds a new instance for each test method, so the cache starts empty every time.
     */
    private val tokens = mutableMapOf<String, String>()

    /** A call to the stand-in server as [user] (null: no sign-in) with a JSON body or multipart [file]. */
    private fun api(user: String?, method: String, path: String, body: JSONObject? = null, file: Triple<String, String, ByteArray>? = null): JSONObject {
        // A fresh connection is opened for each call, and path is appended to the base URL exactly
        // as given.
        val c = URL(StandInServer.baseUrl + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        // For a named user the bearer token comes from a nested, signed-out login call whose
        // password is the user name followed by -pass-1. getOrPut stores the token, so later calls
        // as that user skip the login.
        if (user != null) c.setRequestProperty("Authorization", "Bearer " + tokens.getOrPut(user) {
            api(null, "POST", "/api/v1/auth/login", JSONObject().put("username", user).put("password", "$user-pass-1")).getString("accessToken")
        })
        // A body is written only when JSON or a file is given; a plain GET such as /api/v1/me
        // sends neither a body nor a Content-Type.
        if (body != null || file != null) {
            c.doOutput = true
            // The boundary is taken from nanoTime, so it differs from call to call, and every
            // multipart part below is framed by it.
            val boundary = "b" + System.nanoTime()
            // Without a file the JSON object is sent as it is. With a file the whole request
            // becomes multipart, and the JSON fields turn into separate form fields.
            c.setRequestProperty("Content-Type", if (file == null) "application/json" else "multipart/form-data; boundary=$boundary")
            c.outputStream.use { out ->
                if (file == null) out.write(body.toString().toByteArray())
                else {
                    // Each JSON key becomes its own text part, holding the value's string form.
                    // For example, a body with a title and a categoryId of 1 yields a title part
                    // and a categoryId part ahead of the file part.
                    body?.keys()?.forEach { k -> out.write("--$boundary\r\nContent-Disposition: form-data; name=\"$k\"\r\n\r\n${body.get(k)}\r\n".toByteArray()) }
                    // The file part is always named file; the first item of the Triple is the file
                    // name and the second is its content type.
                    out.write("--$boundary\r\nContent-Disposition: form-data; name=\"file\"; filename=\"${file.first}\"\r\nContent-Type: ${file.second}\r\n\r\n".toByteArray())
                    // The raw bytes go out unencoded, followed by the closing boundary with its
                    // trailing dashes.
                    out.write(file.third)
                    out.write("\r\n--$boundary--\r\n".toByteArray())
                }
            }
        }
        // A status below 400 reads the normal stream and any other status reads the error stream,
        // since HttpURLConnection throws when inputStream is read on an error status. An error
        // reply therefore still comes back as JSON, but a reply that is not JSON makes the
        // JSONObject constructor throw.
        return JSONObject((if (c.responseCode < 400) c.inputStream else c.errorStream).bufferedReader().readText())
    }

    /**
     * Puts the pairs in order, so a later pair with the same key overwrites an earlier one.
     */
    private fun json(vararg pairs: Pair<String, Any>) = JSONObject().apply { pairs.forEach { put(it.first, it.second) } }
    /**
     * Creates a ticket as user with a fixed description and returns the id from the reply's ticket
     * object.
     */
    private fun ticket(user: String, title: String) = api(user, "POST", "/api/v1/tickets", json("title" to title, "description" to "Подробности")).getJSONObject("ticket").getInt("id")
    /**
     * The route of the current UI state; tests compare its page with Screen values and its id with
     * ticket ids.
     */
    private val page get() = activity.viewModel.uiState.value.route
    /**
     * Throws at once if the server has no running app.
     */
    private val server get() = StandInServer.app!!
    /**
     * Runs read while holding the server object's monitor; j12 also changes server state through
     * it.
     */
    private fun <T> state(read: () -> T): T = synchronized(server) { read() }
    /** The texts shown inside the view tagged [tag]. */
    private fun textsUnder(tag: String): List<String> {
        // The root is the first view under the decor view that carries the tag. Below, a TextView
        // is kept only if that root appears somewhere in its parent chain, and the texts keep
        // views() order.
        val root = activity.window.decorView.findViewWithTag<View>(tag)
        return views().filter { v -> v is TextView && generateSequence(v.parent) { it.parent }.any { it === root } }.map { (it as TextView).text.toString() }
    }
    private val png: ByteArray by lazy {
        // A 4×4 image encoded as PNG on first use; later tests compare saved, shared and uploaded
        // bytes with this same array.
        ByteArrayOutputStream().also { javax.imageio.ImageIO.write(java.awt.image.BufferedImage(4, 4, 1), "png", it) }.toByteArray()
    }

    /**
     * Texts are checked in order; the first missing one fails, and the message carries the whole
     * screen text.
     */
    private fun assertShown(vararg texts: String) = texts.forEach { if (!has(it)) throw AssertionError("\"$it\" is not shown; screen shows:\n" + screenText()) }

    /** Scrolls every list and scroll view to its end, as a user scrolls down to what is below. */
    private fun scrollDown() {
        // A list scrolls to its last adapter position (10 items scroll to position 9; no adapter
        // gives position 0). Scroll views go to their bottom, and every other view is left as it
        // is.
        views().forEach { v ->
            when (v) {
                is androidx.recyclerview.widget.RecyclerView -> v.scrollToPosition((v.adapter?.itemCount ?: 1) - 1)
                is android.widget.ScrollView -> v.fullScroll(View.FOCUS_DOWN)
                is androidx.core.widget.NestedScrollView -> v.fullScroll(View.FOCUS_DOWN)
            }
        }
        // Lets the new layout and bindings settle so that rows scrolled into view can be found by
        // has.
        idle()
    }

    private fun openMenuItem(item: String) {
        // Detail pages and Settings show a back arrow instead of the menu button.
        while (!has("Открыть меню")) {
            // Each step back waits for either the menu button or another back arrow, so nested
            // detail pages unwind one level at a time until the menu button shows.
            click("Назад")
            waitUntil("the way back") { has("Открыть меню") || has("Назад") }
        }
        click("Открыть меню")
        // The sign-out item appearing shows that the side menu is open; callers wait for the
        // chosen page themselves.
        waitUntil("the side menu") { has("Выйти") }
        click(item)
    }

    /** A ticket of ivanov with a PDF, a photo and an admin reply holding two links; ivanov opens it from home. */
    private fun openTicketWithFiles(): Int {
        // The ticket belongs to ivanov so that it appears on his home page.
        val id = ticket("ivanov", "Сломался принтер")
        // Two attachments, a short PDF-like text and png; j13 reads both back and compares their
        // bytes.
        api("ivanov", "POST", "/api/v1/tickets/$id/attachments", file = Triple("report.pdf", "application/pdf", "%PDF-1.4 отчёт".toByteArray()))
        api("ivanov", "POST", "/api/v1/tickets/$id/attachments", file = Triple("photo.png", "image/png", png))
        // The admin reply holds an https link and an rtsp link, and j14 clicks a span for each
        // one.
        api("admin", "POST", "/api/v1/tickets/$id/messages", json("body" to "Инструкция: https://example.com/guide и rtsp://media.example.com/cam"))
        signIn("ivanov", "ivanov-pass-1")
        waitUntil("the ticket on home") { has("Сломался принтер") }
        click("Сломался принтер")
        // Waits for both an attachment name and the link text, so the thread and its messages are
        // on screen before callers look up their views.
        waitUntil("the ticket thread") { has("report.pdf") && has("https://example.com/guide") }
        return id
    }

    /** The activity the app starts after [action] (earlier ones, such as the permission prompt, are skipped). */
    private fun startedBy(what: String, action: () -> Unit): Intent {
        // Takes every activity start already recorded, such as a permission prompt, so that the
        // next start seen comes from action.
        while (shadowOf(activity).nextStartedActivity != null) continue
        action()
        // peek leaves the intent queued; the return line then takes it off the queue.
        waitUntil(what) { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun j11_quickThemeToggle() {
        signIn("ivanov", "ivanov-pass-1")
        // The appearance preferences hold the dark flag. Each assertion uses the opposite of the
        // expected value as its default, so a missing key fails.
        val prefs = activity.getSharedPreferences("appearance", 0)
        fun night() = activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        // The app starts in night mode.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, night())
        click("Сменить тему")
        waitUntil("the light theme") { night() == Configuration.UI_MODE_NIGHT_NO }
        assertFalse(prefs.getBoolean("dark", true))
        click("Сменить тему")
        waitUntil("the dark theme again") { night() == Configuration.UI_MODE_NIGHT_YES }
        assertTrue(prefs.getBoolean("dark", false))
    }

    @Test
    fun j12_notificationsPanel() {
        // 100 announcement notes plus the one note for the admin reply make 101 unread. The badge
        // caps its text at 99+, while the button's label gives the exact count.
        state { repeat(100) { server.notify("ivanov", "announcement", "Оповещение $it", "Текст оповещения $it", it + 1, null) } }
        val id = ticket("ivanov", "Сломался принтер")
        api("admin", "POST", "/api/v1/tickets/$id/messages", json("body" to "Уже иду"))
        signIn("ivanov", "ivanov-pass-1")
        waitUntil("the badge") { activity.badge.text == "99+" && activity.badge.isShown }
        click("Открыть уведомления: 101 непрочитанных")
        // Both the newest note, about the reply, and one of the announcements must be listed.
        waitUntil("the panel") { has("Новое сообщение в заявке №$id") && has("Оповещение 99") }
        // An open panel marks everything read on the server and the badge goes away.
        waitUntil("all read") { state { server.notes.none { it.user == "ivanov" && !it.read } } && !activity.badge.isShown }
        // An announcement's label joins its title and text with a comma; clicking it opens an info
        // dialog, not a page.
        click("Оповещение 5, Текст оповещения 5")
        waitUntil("the info dialog") { has("Текст оповещения 5") && has("Закрыть") }
        click("Закрыть")
        click("Открыть уведомления")
        waitUntil("the panel") { has("Новое сообщение в заявке №$id") }
        // A message note leads to its ticket, which is checked through both the route page and the
        // id.
        click("Новое сообщение в заявке №$id, Уже иду")
        waitUntil("the ticket") { page.page == Screen.TICKET && page.id == id && has("Уже иду") }
        click("Назад")
        click("Открыть уведомления")
        waitUntil("the panel") { has("Очистить") }
        // Clearing deletes ivanov's notes on the server rather than only marking them read, and
        // the panel then shows its empty text.
        click("Очистить")
        waitUntil("cleared") { state { server.notes.none { it.user == "ivanov" } } && has("Нет новых уведомлений") }
    }

    @Test
    fun j13_attachmentOpenSaveShare() {
        openTicketWithFiles()
        // Tapping the file name starts a chooser that wraps a view intent.
        val chooser = startedBy("the chooser") { click("report.pdf") }
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("Открыть вложение", chooser.getStringExtra(Intent.EXTRA_TITLE))
        val view = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("application/pdf", view.type)
        // The data URI belongs to the app's file provider authority, and read permission is
        // granted to whichever app handles it.
        assertEquals("ru.elmelia.nativeapp.files", view.data!!.authority)
        assertTrue(view.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertEquals("%PDF-1.4 отчёт", activity.contentResolver.openInputStream(view.data!!)!!.reader().readText())
        // A copy of the file sits in cache/exports, and the file provider also serves that
        // directory, as j56 relies on.
        assertTrue(File(activity.cacheDir, "exports").listFiles()!!.any { it.readText() == "%PDF-1.4 отчёт" })

        // Opens the photo viewer and then its action menu.
        click("Открыть фотографию")
        click("Действия с фотографией")
        // Save-as starts a create-document picker whose title is the attachment's name.
        val create = startedBy("the save-as picker") { click("Сохранить как…") }
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.action)
        assertEquals("photo.png", create.getStringExtra(Intent.EXTRA_TITLE))
        val target = File(activity.cacheDir, "saved.png")
        // Robolectric hands back a result that points at a plain file in cache; the app then
        // writes the photo there, and the wait compares its bytes with png.
        shadowOf(activity).receiveResult(create, Activity.RESULT_OK, Intent().setData(Uri.fromFile(target)))
        waitUntil("the saved copy") { target.isFile && target.readBytes().contentEquals(png) }

        click("Действия с фотографией")
        // Forwarding wraps a send intent in a chooser with its own title.
        val share = startedBy("the share chooser") { click("Переслать") }
        assertEquals("Переслать фотографию", share.getStringExtra(Intent.EXTRA_TITLE))
        val send = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/png", send.type)
        // The stream extra gives the image bytes through the content resolver.
        val stream = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertTrue(activity.contentResolver.openInputStream(stream)!!.readBytes().contentEquals(png))
    }

    /** A finger's tap on the character at [offset] of [text], through the view's own touch handling. */
    private fun tap(text: TextView, offset: Int) {
        // Needs a measured, laid-out view; otherwise layout is null.
        val layout = text.layout
        // x is halfway between this character's left edge and the next one's, moved by the left
        // padding into view coordinates. For a character running from 100 to 110 px with 8 px of
        // padding, x is 113.
        val x = (layout.getPrimaryHorizontal(offset) + layout.getPrimaryHorizontal(offset + 1)) / 2 + text.totalPaddingLeft
        // y is the middle of the character's line, moved by the top padding; a line from 0 to 20
        // px with 8 px of padding gives 18.
        val y = (layout.getLineTop(layout.getLineForOffset(offset)) + layout.getLineBottom(layout.getLineForOffset(offset))) / 2f + text.totalPaddingTop
        val time = SystemClock.uptimeMillis()
        // A down and an up at the same time and spot make a tap, not a long press; each event is
        // recycled after dispatch.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) MotionEvent.obtain(time, time, action, x, y, 0).let { text.dispatchTouchEvent(it); it.recycle() }
        idle()
    }

    @Test
    fun j14_openExternalLink() {
        // petrov's direct chat with ivanov, holding a link, is opened later in this test.
        val chat = api("petrov", "POST", "/api/v1/chats/direct", json("username" to "ivanov")).getJSONObject("chat").getInt("id")
        api("petrov", "POST", "/api/v1/chats/$chat/messages", json("body" to "Смотри https://example.com/chat"))
        openTicketWithFiles()
        val text = views().filterIsInstance<TextView>().first { it.text.contains("https://example.com/guide") }
        // Spans are keyed by their URL; getValue throws if an expected link was rendered without a
        // span.
        val spans = (text.text as Spanned).getSpans(0, text.text.length, UrlClickSpan::class.java).associateBy { it.url }
        // Calls the span's click directly instead of touching the text.
        val browser = startedBy("the browser") { spans.getValue("https://example.com/guide").onClick(text) }
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://example.com/guide", browser.dataString)
        // The browser intent views the exact URL and carries the browsable category.
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE))
        // Only http and https leave the app; another scheme is refused with a notice.
        spans.getValue("rtsp://media.example.com/cam").onClick(text)
        idle()
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        assertEquals("Некорректная ссылка", ShadowToast.getTextOfLatestToast())
        // In a chat, a finger's tap on a link opens it, not the message menu.
        activity.onBackPressedDispatcher.onBackPressed()
        click("Мессенджер")
        waitUntil("the chat list") { has("Пётр Петров") }
        click("Пётр Петров")
        waitUntil("the chat") { has("Смотри https://example.com/chat") }
        val message = views().filterIsInstance<TextView>().first { it.text.contains("https://example.com/chat") }
        // The tap lands on the first letter of the host, inside the link's text, so it hits the
        // link span rather than plain message text.
        val link = startedBy("the browser for the chat link") { tap(message, message.text.indexOf("example")) }
        assertEquals("https://example.com/chat", link.dataString)
    }

    @Test
    fun j15_employeeHome() {
        ticket("ivanov", "Сломался принтер")
        // Closing this second ticket as admin leaves one open ticket and one closed.
        val closed = ticket("ivanov", "Нет доступа к 1С")
        api("admin", "POST", "/api/v1/tickets/$closed/close", JSONObject())
        val chat = api("petrov", "POST", "/api/v1/chats/direct", json("username" to "ivanov")).getJSONObject("chat").getInt("id")
        // One unread chat message from petrov.
        api("petrov", "POST", "/api/v1/chats/$chat/messages", json("body" to "Привет"))
        // Four articles in category 1, of which the home page shows three.
        for (n in 1..4) api("admin", "POST", "/api/v1/knowledge/articles", json("title" to "Статья $n", "body" to "<p>Текст $n</p>", "categoryId" to 1))
        // The document goes through the multipart branch of api, with its title and category as
        // form fields.
        api("admin", "POST", "/api/v1/knowledge/documents", json("title" to "Памятка по VPN", "categoryId" to 1), Triple("vpn.pdf", "application/pdf", "%PDF vpn".toByteArray()))
        signIn("ivanov", "ivanov-pass-1")
        // Three article previews out of four.
        waitUntil("the home page") { has("Нет доступа к 1С") && (1..4).count { has("Статья $it") } == 3 && has("Памятка по VPN") && has("Принтер") }
        // Unread: petrov's message and the security notice about the app's sign-in beside ivanov's API session.
        assertShown("Поддержка", "Главный офис", "Мои последние заявки", "Непрочитанные сообщения · 2")
        // The tile's texts read its count first and then its label, in view order.
        assertEquals(listOf("1", "Открытые"), textsUnder("employee_home_open"))
        assertEquals(listOf("1", "Закрытые"), textsUnder("employee_home_resolved"))
        val document = startedBy("the document") { click("Памятка по VPN") }
        assertEquals("Открыть вложение", document.getStringExtra(Intent.EXTRA_TITLE))

        // The closed tile opens the ticket list limited to closed tickets, so the open ticket does
        // not appear.
        click("Закрытые")
        waitUntil("the closed tickets") { page.page == Screen.TICKETS && has("Нет доступа к 1С") }
        assertFalse(has("Сломался принтер"))
        click("Главная")
        waitUntil("the home page") { has("Принтер") }
        // The shortcut opens a new-ticket form whose subject is prefilled; the spinners hold the
        // Оборудование category and the Обычный priority.
        click("Принтер")
        waitUntil("the prefilled ticket form") { has("Новая заявка") }
        assertEquals("Принтер", field("Тема").text.toString())
        val spinners = views().filterIsInstance<Spinner>().map { it.selectedItem.toString() }
        assertTrue(spinners.toString(), spinners.containsAll(listOf("Оборудование", "Обычный")))
    }

    @Test
    fun j16_adminDashboard() {
        ticket("ivanov", "Сломался принтер")
        // Inbound mail is posted without signing in.
        api(null, "POST", "/api/v1/mail/inbound", json("to" to "support@hq.helpdesk.example", "from" to "client@example.com", "subject" to "Счёт за март", "body" to "Добрый день"))
        api("admin", "POST", "/api/v1/forum/topics", json("section_id" to 1, "title" to "Обед в пятницу", "body" to "Кто идёт?"))
        // next gives the first Saturday strictly after today, so the duty date is always in the
        // future.
        val saturday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.SATURDAY))
        api("admin", "POST", "/api/v1/duty/assign", json("date" to saturday.toString(), "admin" to "admin"))
        signIn("admin", "admin-pass-1")
        waitUntil("the dashboard") { has("1 ожидают") && has("Счёт за март") && has("Обед в пятницу") && has("Ближайшие дежурства") }
        // In the screen text each tile's value follows its label on the next line, so index plus
        // one reads the value.
        val tiles = screenText().lines()
        assertEquals("1", tiles[tiles.indexOf("Новых сегодня") + 1])
        assertEquals("0", tiles[tiles.indexOf("Мои открытые") + 1])
        assertShown("#1 · Сломался принтер", "1 непрочитанных писем", "Онлайн сейчас: админов 1, пользователей 1")
        assertEquals("Анна Администраторова", tiles[tiles.indexOf("Ближайшие дежурства") + 1])
        // The queued ticket is listed as #1, and clicking it opens the ticket with id 1.
        click("#1 · Сломался принтер")
        waitUntil("the queued ticket") { page.page == Screen.TICKET && page.id == 1 }
    }

    @Test
    fun j17_publishAnnouncement() {
        signIn("admin", "admin-pass-1")
        // The form counts as ready only once its text field is enabled.
        waitUntil("the announcement form") { has("Оповещение") && field("Текст оповещения").isEnabled }
        // An empty text shows a validation message; the single() below shows that nothing was
        // sent.
        click("Отправить оповещение")
        assertShown("Введите текст")
        type("Текст оповещения", "Завтра отключат воду")
        // Chooses the first lifetime option, which the check below expects to be 3600 seconds.
        views().filterIsInstance<Spinner>().first { it.contentDescription == "Срок показа оповещения" }.setSelection(0)
        idle()
        click("Отправить оповещение")
        waitUntil("the sent notice") { has("Оповещение отправлено") }
        val sent = state { server.announcements.single() }
        assertEquals("Главный офис", sent.site)
        assertEquals("Завтра отключат воду", sent.body)
        assertEquals(3600L, sent.expiresAt.epochSecond - sent.createdAt.epochSecond)
        // After sending, the field is cleared.
        assertEquals("", field("Текст оповещения").text.toString())
        // The announcement also reaches ivanov as a note.
        assertTrue(state { server.announcements.size == 1 && server.notes.any { it.user == "ivanov" && it.body == "Завтра отключат воду" } })
    }

    @Test
    fun j18_onlineUsersDirectory() {
        // Calling /me as two employees makes the server count them online, next to the admin who
        // signs in.
        listOf("ivanov", "petrov").forEach { api(it, "GET", "/api/v1/me") }
        signIn("admin", "admin-pass-1")
        waitUntil("the online card") { has("Онлайн сейчас: админов 1, пользователей 2") }
        click("Онлайн сейчас: админов 1, пользователей 2")
        waitUntil("the directory") { has("Найдено: 3 · Подключено: 3") }
        // The search ignores case: петр matches the surname Петров.
        type("Поиск по имени или логину", "петр")
        waitUntil("the search") { has("Найдено: 1") && has("Пётр Петров") && !has("Иван Иванов") }
        click("Сбросить")
        waitUntil("reset") { has("Найдено: 3") }
        // Each filter is a chip labeled with its current value, and choosing an option updates
        // that label.
        click("Площадка · Все площадки")
        click("Северный филиал")
        waitUntil("the site filter") { has("Площадка · Северный филиал") && has("Найдено: 1") && has("Пётр Петров") }
        // Resetting between filters makes each check apply to one filter only.
        click("Сбросить")
        click("Роль · Все роли")
        click("Администраторы")
        waitUntil("the role filter") { has("Роль · Администраторы") && has("Найдено: 1") && !has("Иван Иванов") }
        click("Сбросить")
        click("Сортировка · По активности")
        click("По имени")
        waitUntil("sorted by name") { has("Сортировка · По имени") }
        // Keeps only the three names, in screen order, so any text between them does not matter.
        val names = screenText().lines().filter { it in setOf("Анна Администраторова", "Иван Иванов", "Пётр Петров") }
        assertEquals(listOf("Анна Администраторова", "Иван Иванов", "Пётр Петров"), names)
    }

    @Test
    fun issue4_everyPageOpensFromMenuOrList() {
        ticket("ivanov", "Сломался принтер")
        // petrov writes to admin, so his name appears in admin's chat list.
        val chat = api("petrov", "POST", "/api/v1/chats/direct", json("username" to "admin")).getJSONObject("chat").getInt("id")
        api("petrov", "POST", "/api/v1/chats/$chat/messages", json("body" to "Добрый день"))
        api(null, "POST", "/api/v1/mail/inbound", json("to" to "support@hq.helpdesk.example", "from" to "client@example.com", "subject" to "Счёт за март", "body" to "Добрый день"))
        api("admin", "POST", "/api/v1/forum/topics", json("section_id" to 1, "title" to "Обед в пятницу", "body" to "Кто идёт?"))
        api("admin", "POST", "/api/v1/team/tasks", json("title" to "Обновить антивирус", "body" to "На всех ПК"))
        api("admin", "POST", "/api/v1/knowledge/articles", json("title" to "Как подключить VPN", "body" to "<p>Шаги</p>", "categoryId" to 1))
        signIn("admin", "admin-pass-1")
        waitUntil("the dashboard") { has("Панель управления") }
        // Side-menu item, its page and a server value it shows; then an entry of that page, the
        // detail page it opens and a server value shown there.
        val walk = listOf(
            Walk("Заявки", Screen.TICKETS, "Сломался принтер", "Сломался принтер", Screen.TICKET, "#1 · Открыта"),
            Walk("Задачи", Screen.TEAM_TASKS, "Обновить антивирус", "Обновить антивирус", Screen.TEAM_TASK, "На всех ПК"),
            Walk("Мессенджер", Screen.CHATS, "Пётр Петров", "Пётр Петров", Screen.CHAT, "Добрый день"),
            Walk("База знаний", Screen.KNOWLEDGE, "Как подключить VPN", "Как подключить VPN", Screen.KNOWLEDGE_ARTICLE, "Шаги"),
            Walk("База знаний", Screen.KNOWLEDGE, "Как подключить VPN", "Создать статью", Screen.KNOWLEDGE_EDIT, "Только Главный офис"),
            Walk("Форум", Screen.FORUM, "Обед в пятницу", "Обед в пятницу", Screen.FORUM_TOPIC, "Кто идёт?"),
            Walk("Форум", Screen.FORUM, "Обед в пятницу", "Создать тему", Screen.FORUM_CREATE, "Общие вопросы"),
            Walk("Почта", Screen.MAIL, "Счёт за март", "Счёт за март", Screen.MAIL_MESSAGE, "Кому: support@hq.helpdesk.example"),
            Walk("Почта", Screen.MAIL, "Счёт за март", "Написать", Screen.MAIL_COMPOSE, "support@hq.helpdesk.example"),
            Walk("Настройки", Screen.SETTINGS, "Тёмная тема"),
            Walk("Профиль", Screen.PROFILE, "anna.admin@helpdesk.example"),
            Walk("Главная", Screen.HOME, "Панель управления"),
        )
        for (w in walk) {
            openMenuItem(w.menu)
            waitUntil("${w.page} with its data") { page.page == w.page && has(w.shows) }
            if (w.entry == null) continue
            // An entry outside the visible area is brought in by scrolling everything to its end.
            if (!has(w.entry)) scrollDown()
            click(w.entry)
            // detailShows is set whenever entry is set, as every step in the walk list shows, so
            // the non-null assertion holds.
            waitUntil("${w.detail} from its list") { page.page == w.detail && has(w.detailShows!!) }
        }
    }

    /**
     * One step of the walk: a menu item, its page and a text proving that server data loaded, then
     * optionally a list entry, the page it opens and a text shown there.
     */
    private class Walk(val menu: String, val page: Screen, val shows: String, val entry: String? = null, val detail: Screen? = null, val detailShows: String? = null)

    @Test
    fun issue4_employeeGetsNoAdminPages() {
        signIn("ivanov", "ivanov-pass-1")
        /**
         * For the employee, the menu button is already on home, so no back steps are needed.
         */
        click("Открыть меню")
        waitUntil("the side menu") { has("Выйти") }
        assertTrue(has("База знаний") && has("Форум"))
        assertFalse(has("Задачи") || has("Почта"))
    }
}
