package ru.elmelia.nativeapp

import android.view.View
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import stubs.server.StandInServer

@Config(qualifiers = "w411dp-h2000dp")
class WorkspaceTest : AppTest() {
    fun dump(tag: String) {
        println("=== $tag\n" + screenText())
        views().filter { it.contentDescription != null }.forEach { println("CD: ${it.javaClass.simpleName} ${it.contentDescription}") }
    }

    fun post(path: String, json: String, token: String? = null): String {
        val c = URL(StandInServer.baseUrl + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"; c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
        c.outputStream.use { it.write(json.toByteArray()) }
        return (if (c.responseCode < 400) c.inputStream else c.errorStream).bufferedReader().readText()
    }

    fun mailFromOutside(from: String, subject: String, body: String) =
        post("/api/v1/mail/inbound", """{"from":"$from","to":"support@hq.helpdesk.example","subject":"$subject","body":"$body"}""")

    fun menu(item: String) {
        waitUntil("the menu button") { has("Открыть меню") }
        click("Открыть меню")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val b = activity.binding
        println("DRAWER open=" + b.drawerLayout.isDrawerOpen(android.view.Gravity.START) + " vis=" + b.sideMenuContainer.visibility + " children=" + b.sideMenuContainer.childCount)
        fun t(v: View, d: Int) { println("  ".repeat(d) + v.javaClass.simpleName + " vis=" + v.visibility + " " + v.width + "x" + v.height + " " + ((v as? android.widget.TextView)?.text ?: "") + " cd=" + (v.contentDescription ?: "")); if (v is android.view.ViewGroup) for (i in 0 until v.childCount) t(v.getChildAt(i), d + 1) }
        t(b.sideMenuContainer, 0)
        click(item)
    }

    fun longClick(text: String) {
        var v: View? = find(text)
        while (v != null && !v.isLongClickable) v = v.parent as? View
        v!!.performLongClick(); idle()
    }

    fun settle(ms: Long = 1200) { Thread.sleep(ms); idle() }

    @Test
    fun exploreForum() {
        signIn("ivanov", "ivanov-pass-1")
        menu("Форум")
        settle(); dump("FORUM")
        click("Правила форума"); settle(); dump("RULES")
        activity.onBackPressedDispatcher.onBackPressed(); idle()
        click("Создать тему"); settle(); dump("CREATE")
        type("Название темы", "Обед в пятницу")
        type("Текст темы", "Кто идёт обедать?")
        click("Создать тему"); settle(2000); dump("CREATED")
    }
}
