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
        println("=== $tag (toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + ")\n" + screenText())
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
        waitUntil("the side menu") { has("Выйти") }
        click(item)
        waitUntil("the side menu to close") { !has("Выйти") }
    }

    fun pick(current: String, choice: String) {
        val spinner = views().filterIsInstance<android.widget.Spinner>().first { (it.selectedItem?.toString() ?: "") == current || (it.selectedView as? android.widget.TextView)?.text?.toString() == current }
        val index = (0 until spinner.adapter.count).first { spinner.adapter.getItem(it).toString() == choice }
        spinner.setSelection(index); idle()
    }

    fun longClick(text: String) {
        var v: View? = find(text)
        while (v != null && !v.isLongClickable) v = v.parent as? View
        v!!.performLongClick(); idle()
    }

    fun settle(ms: Long = 1200) { runCatching { waitUntil("settle", ms) { false } } }

    fun exploreForum() {
        signIn("ivanov", "ivanov-pass-1")
        menu("Форум")
        settle(); dump("FORUM")
        click("Правила форума"); settle(); dump("RULES")
        click("Понятно"); settle()
        click("Создать тему"); settle(); dump("CREATE")
        type("Название темы", "Обед в пятницу")
        type("Текст темы", "Кто идёт обедать?")
        click("Создать тему"); settle(2000); dump("CREATED")
        type("Сообщение", "Я иду")
        click("Отправить ответ"); settle(); dump("REPLIED")
        click("👍 0"); settle(); dump("LIKED")
        println(StandInServer.app!!.topics.values.map { it.title + " " + it.reactions })
        click("Назад"); settle(); dump("BACK")
        click("Фильтры форума"); settle(); dump("FILTERS")
    }
    @Test
    fun exploreKb() {
        signIn("admin", "admin-pass-1")
        menu("База знаний")
        settle(); dump("KB")
        click("Создать статью"); settle(); dump("EDIT")
        type("Заголовок статьи", "Как подключить VPN")
        type("Начните писать статью…", "Откройте настройки сети")
        pick("Без категории", "Инструкции")
        click("Опубликовать"); settle(); dump("PUBLISHED")
        println(StandInServer.app!!.articles.values.map { it.title + "|" + it.body + "|" + it.categoryId + "|" + it.visibility })
        click("Полезно"); settle(); dump("RATED")
        click("Изменить статью"); settle(); dump("EDITING")
        type("Заголовок статьи", "Как подключить VPN дома")
        click("Сохранить статью"); settle(); dump("SAVED")
        click("Удалить статью"); settle(); dump("DELETE?")
    }
}
