package ru.elmelia.nativeapp

import org.json.JSONObject
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer
import java.net.HttpURLConnection
import java.net.URL
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.TemporalAdjusters

class HomeTest : AppTest() {
    private val tokens = mutableMapOf<String, String>()
    private fun api(user: String?, method: String, path: String, body: JSONObject? = null): JSONObject {
        val c = URL(StandInServer.baseUrl + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        if (user != null) c.setRequestProperty("Authorization", "Bearer " + tokens.getOrPut(user) {
            api(null, "POST", "/api/v1/auth/login", JSONObject().put("username", user).put("password", "$user-pass-1")).getString("accessToken") })
        if (body != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toString().toByteArray()) }
        }
        return JSONObject((if (c.responseCode < 400) c.inputStream else c.errorStream).bufferedReader().readText())
    }

    private fun upload(user: String, path: String, name: String, mime: String, bytes: ByteArray, fields: Map<String, String> = emptyMap()): JSONObject {
        val b = "----b" + System.nanoTime()
        val c = URL(StandInServer.baseUrl + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"; c.doOutput = true
        c.setRequestProperty("Authorization", "Bearer " + tokens.getOrPut(user) {
            api(null, "POST", "/api/v1/auth/login", JSONObject().put("username", user).put("password", "$user-pass-1")).getString("accessToken") })
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=$b")
        c.outputStream.use { o ->
            fields.forEach { (k, v) -> o.write("--$b\r\nContent-Disposition: form-data; name=\"$k\"\r\n\r\n$v\r\n".toByteArray()) }
            o.write("--$b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"$name\"\r\nContent-Type: $mime\r\n\r\n".toByteArray())
            o.write(bytes); o.write("\r\n--$b--\r\n".toByteArray())
        }
        return JSONObject((if (c.responseCode < 400) c.inputStream else c.errorStream).bufferedReader().readText())
    }

    @Test
    fun explore_ticket() {
        val t = api("ivanov", "POST", "/api/v1/tickets", JSONObject().put("title", "Сломался принтер").put("description", "Не печатает")).getJSONObject("ticket").getInt("id")
        println(upload("ivanov", "/api/v1/tickets/$t/attachments", "report.pdf", "application/pdf", "%PDF-1.4 test".toByteArray()))
        val png = java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(java.awt.image.BufferedImage(4, 4, 1), "png", it) }.toByteArray()
        println(upload("ivanov", "/api/v1/tickets/$t/attachments", "photo.png", "image/png", png))
        api("admin", "POST", "/api/v1/tickets/$t/messages", JSONObject().put("body", "Инструкция: https://example.com/guide и rtsp://media.example.com/cam"))
        signIn("ivanov", "ivanov-pass-1")
        waitUntil("home") { has("Сломался принтер") }
        click("Сломался принтер")
        waitUntil("ticket") { has("report.pdf") }
        Thread.sleep(1000); idle()
        println("=== TICKET\n" + screenText())
        views().filter { it.contentDescription != null }.forEach { println("CD: ${it.javaClass.simpleName} ${it.contentDescription}") }
        views().filterIsInstance<android.widget.TextView>().filter { it.text is android.text.Spanned && (it.text as android.text.Spanned).getSpans(0, it.text.length, android.text.style.URLSpan::class.java).isNotEmpty() }
            .forEach { tv -> (tv.text as android.text.Spanned).getSpans(0, tv.text.length, android.text.style.URLSpan::class.java).forEach { println("SPAN ${it.javaClass.simpleName} ${it.url}") } }
        click("report.pdf")
        waitUntil("chooser") { shadowOf(activity).peekNextStartedActivity() != null }
        val i = shadowOf(activity).nextStartedActivity
        println("INTENT $i ${i.extras} inner=${(i.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT))}")
    }

    @Test
    fun explore_menu() {
        signIn("admin", "admin-pass-1")
        waitUntil("dash") { has("Панель управления") }
        val dl = activity.binding.drawerLayout
        click("Открыть меню")
        println("DRAWER after click: open=${dl.isDrawerOpen(3)} visible=${dl.isDrawerVisible(3)} menuVis=${activity.binding.sideMenuContainer.visibility} laidOut=${dl.isLaidOut} w=${dl.width}")
        repeat(20) { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16)) }
        println("DRAWER after idleFor: open=${dl.isDrawerOpen(3)} visible=${dl.isDrawerVisible(3)} menuVis=${activity.binding.sideMenuContainer.visibility} x=${activity.binding.sideMenuContainer.x}")
        val bmp = android.graphics.Bitmap.createBitmap(dl.width.coerceAtLeast(1), dl.height.coerceAtLeast(1), android.graphics.Bitmap.Config.ARGB_8888)
        repeat(30) { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16)); activity.window.decorView.draw(android.graphics.Canvas(bmp)) }
        println("DRAWER after draw: open=${dl.isDrawerOpen(3)} visible=${dl.isDrawerVisible(3)} menuVis=${activity.binding.sideMenuContainer.visibility} x=${activity.binding.sideMenuContainer.x}")
        for (item in listOf("Заявки", "Задачи", "Мессенджер", "База знаний", "Форум", "Почта", "Настройки", "Профиль", "Главная")) {
            click("Открыть меню")
            waitUntil("menu") { has("Выйти") }
            click(item)
            Thread.sleep(1500); idle()
            println("=== MENU $item page=${activity.viewModel.uiState.value.route.page}\n" + screenText().lines().take(30).joinToString("\n"))
        }
    }

    @Test
    fun explore_notes() {
        val app = StandInServer.app!!
        synchronized(app) { repeat(100) { app.notify("ivanov", "announcement", "Объявление $it", "Текст $it", it + 1, null) } }
        val t = api("ivanov", "POST", "/api/v1/tickets", JSONObject().put("title", "Сломался принтер").put("description", "Не печатает")).getJSONObject("ticket").getInt("id")
        api("admin", "POST", "/api/v1/tickets/$t/messages", JSONObject().put("body", "Уже иду"))
        signIn("ivanov", "ivanov-pass-1")
        waitUntil("badge") { activity.badge.text == "99+" }
        println("BELL " + activity.bell.contentDescription + " badge=" + activity.badge.text)
        activity.bell.performClick(); idle()
        val bmp = android.graphics.Bitmap.createBitmap(activity.binding.drawerLayout.width.coerceAtLeast(1), activity.binding.drawerLayout.height.coerceAtLeast(1), android.graphics.Bitmap.Config.ARGB_8888)
        repeat(30) { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16)); activity.window.decorView.draw(android.graphics.Canvas(bmp)) }
        waitUntil("panel") { has("Очистить") }
        Thread.sleep(1000); idle()
        println("=== PANEL\n" + screenText().lines().take(30).joinToString("\n"))
        println("NOTES " + synchronized(app) { app.notes.count { !it.read } })
    }
}
