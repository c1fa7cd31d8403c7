/*
 * Forum jobs (J51–J53), each driven from MainActivity against the stand-in server: the
 * topic list with its search, section chips, date filter, rules and refresh; one topic with a quoted
 * reply carrying a file, a reaction and its deletion; the new-topic form; then the rule that another's
 * topic offers no deletion and a reply the server refuses keeps its draft. Other users' topics and
 * replies come through the server's HTTP API or its state.
 */
package ru.elmelia.nativeapp

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.widget.Spinner
import androidx.core.content.FileProvider
import app.mail.Screen
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.Post
import stubs.server.StandInServer
import stubs.server.Topic
import java.io.File
import java.time.LocalDate

// A tall screen shows every card of a list at once.
@Config(qualifiers = "w411dp-h2000dp")
class ForumTest : AppTest() {
    private val server get() = StandInServer.app!!
    /**
     * Test reads and edits of the server's maps run under the server object's monitor, so they
     * happen under the same lock as any server code that synchronizes on it.
     */
    private fun <T> state(read: () -> T): T = synchronized(server) { read() }
    /**
     * The current route from the activity's view model: its page and id tell the tests which
     * screen is showing.
     */
    private val page get() = activity.viewModel.uiState.value.route

    /** A form post to the stand-in server as [user]; a [file] (name to text) goes as an "attachments" part. */
    private fun post(user: String, path: String, fields: Map<String, String>, file: Pair<String, String>? = null): JSONObject {
        // Each call logs in afresh, with the password built as "$user-pass-1", so admin signs in
        // with "admin-pass-1".
        val token = OkHttpClient().newCall(Request.Builder().url(StandInServer.baseUrl + "/api/v1/auth/login")
            .post(JSONObject().put("username", user).put("password", "$user-pass-1").toString().toRequestBody("application/json".toMediaType())).build())
            .execute().use { JSONObject(it.body!!.string()).getString("accessToken") }
        // Each field becomes its own form-data part, in the map's order.
        val form = MultipartBody.Builder().setType(MultipartBody.FORM).apply {
            fields.forEach { (k, v) -> addFormDataPart(k, v) }
            // The file's text is sent as bytes under the part name "attachments" with type
            // text/plain.
            if (file != null) addFormDataPart("attachments", file.first, file.second.toByteArray().toRequestBody("text/plain".toMediaType()))
        }.build()
        // The response body is parsed as JSON whatever its status code, so a non-JSON reply throws
        // here.
        return OkHttpClient().newCall(Request.Builder().url(StandInServer.baseUrl + path).header("Authorization", "Bearer $token").post(form).build())
            .execute().use { JSONObject(it.body!!.string()) }
    }

    /** A topic of [author] in [section] started [daysAgo] days ago, put straight into the server's state. */
    private fun topic(section: Int, title: String, body: String, author: String, daysAgo: Long = 0): Int = state {
        // Ages count from the server's clock: daysAgo = 20 gives 20 × 86400 = 1,728,000 s before
        // server.now().
        val at = server.now().minusSeconds(daysAgo * 86400)
        // Ids come from the server's own counters, so they do not clash with objects the server
        // creates later.
        val t = Topic(server.next("topic"), section, title, author, at)
        // The first post carries the topic's body with no files, and replies are appended after
        // it.
        t.posts += Post(server.next("post"), author, body, at, 0, emptyList())
        server.topics[t.id] = t
        t.id
    }

    private fun openForum() {
        waitUntil("the menu button") { has("Открыть меню") }
        // Forum is reached only through the side menu, so the menu must be open before "Форум" can
        // be clicked.
        click("Открыть меню")
        waitUntil("the side menu") { has("Выйти") }
        click("Форум")
        // Both the route and the "Все разделы" chip are checked, so the list is known to be
        // rendered, not just routed.
        waitUntil("the forum") { page.page == Screen.FORUM && has("Все разделы") }
    }

    /** Picks a text file through the attachment sheet of the composer, as a user picks one from the files app. */
    private fun attach(name: String, text: String) {
        click("Прикрепить файлы")
        waitUntil("the attachment sheet") { has("Файлы") }
        click("Файлы")
        waitUntil("the files page of the sheet") { has("Выбрать файл") }
        click("Выбрать файл")
        // The picker launch is captured so the test can hand back a result as the files app would.
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        // The file goes under cacheDir/exports so that FileProvider, with authority packageName +
        // ".files", can produce a content URI for it.
        val file = File(activity.cacheDir, "exports/$name").apply { parentFile!!.mkdirs(); writeText(text) }
        // A RESULT_OK reply with the URI as data stands in for the user's choice.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(FileProvider.getUriForFile(activity, activity.packageName + ".files", file)))
        waitUntil("the picked file in the sheet") { has("Выбрано: 1") }
        click("Отправить вложения: 1")
        waitUntil("the file in the composer") { has("Вложений: 1") }
    }

    @Test
    fun j51_forumTopicsSearchSectionsDatesRulesRefresh() {
        // The ages 20, 3 and 0 days matter later: the date filter set 10 days back drops only this
        // topic, giving "Тем: 2".
        topic(2, "Новый график отпусков", "График на следующий год утверждён", "admin", daysAgo = 20)
        val coffee = topic(1, "Сломался кофейник", "На третьем этаже не работает кофейник", "petrov", daysAgo = 3)
        // This admin reply gives the coffee topic its "1 ответов" and carries the word the search
        // finds.
        state { server.topics.getValue(coffee).posts += Post(server.next("post"), "admin", "Заказали новый, привезут в среду", server.now(), 0, emptyList()) }
        topic(3, "Велопарковка у входа", "Предлагаю поставить стойки для велосипедов", "ivanov")
        signIn("ivanov", "ivanov-pass-1")
        openForum()
        waitUntil("all topics") { has("Тем: 3") && has("Новый график отпусков") && has("Велопарковка у входа") }
        assertTrue(screenText(), has("1 ответов") && has("Пётр Петров"))
        // The search looks into replies too.
        type("Поиск по темам и ответам", "заказали")
        // The search for lowercase "заказали" must match the reply's "Заказали", so matching
        // ignores case and covers replies.
        waitUntil("the found topic") { has("Тем: 1") && has("Сломался кофейник") && !has("Велопарковка у входа") }
        type("Поиск по темам и ответам", "")
        waitUntil("all topics again") { has("Тем: 3") }
        chip("Объявления")
        waitUntil("one section") { has("Тем: 1") && has("Новый график отпусков") && !has("Сломался кофейник") }
        chip("Все разделы")
        waitUntil("all sections") { has("Тем: 3") }
        click("Фильтры форума")
        waitUntil("the filter dialog") { has("С даты") }
        click("С даты")
        // The filter date comes from the device clock while topic dates come from server.now(), so
        // the test assumes both clocks agree to within days.
        val since = LocalDate.now().minusDays(10)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            // DatePicker months are zero-based, hence monthValue - 1.
            updateDate(since.year, since.monthValue - 1, since.dayOfMonth)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        waitUntil("the picked date") { has(since.toString()) }
        click("Применить")
        waitUntil("the topics since then") { has("Тем: 2 · Фильтр по дате") && !has("Новый график отпусков") }
        click("Правила форума")
        waitUntil("the rules") { has("Уважайте коллег") && has("Берегите данные") }
        click("Понятно")
        // This topic is created through the API with the current date, so it passes the active
        // date filter and appears only after the refresh.
        post("petrov", "/api/v1/forum/topics", mapOf("section_id" to "1", "title" to "Парковка закрыта", "body" to "Во вторник парковка закрыта"))
        click("Обновить")
        waitUntil("the new topic") { has("Тем: 3 · Фильтр по дате") && has("Парковка закрыта") }
    }

    @Test
    fun j52_topicQuotedReplyWithFileReactionAndDelete() {
        val id = topic(1, "Обед в пятницу", "Кто идёт обедать?", "ivanov")
        post("admin", "/api/v1/forum/topics/$id/posts", mapOf("body" to "Я за, вот меню"), "меню.txt" to "Суп, салат")
        signIn("ivanov", "ivanov-pass-1")
        openForum()
        waitUntil("the topic card") { has("Обед в пятницу") }
        click("Обед в пятницу")
        waitUntil("the topic") { page.page == Screen.FORUM_TOPIC && has("Кто идёт обедать?") && has("меню.txt") && has("Ответы · 1") }
        click("Ответить")
        waitUntil("the quoted reply in the composer") { has("В ответ admin: Я за, вот меню") }
        type("Сообщение", "Тогда в 13:00")
        attach("адрес.txt", "Кафе на углу")
        click("Отправить ответ")
        // Index 2 is ivanov's reply, after the opening post at 0 and admin's reply at 1; getOrNull
        // gives null until it arrives.
        val reply = { state { server.topics.getValue(id).posts.getOrNull(2) } }
        waitUntil("the reply on the server") { reply() != null }
        // A quoted reply is sent as "> author" and "> text" lines, then a blank line, then the new
        // text.
        assertEquals("> admin\n> Я за, вот меню\n\nТогда в 13:00", reply()!!.body)
        assertEquals("Кафе на углу", String(reply()!!.files.single().bytes))
        waitUntil("the reply in the topic") { has("Ответы · 2") && has("Тогда в 13:00") && has("адрес.txt") && !has("Вложений: 1") }
        // The reaction button label is the emoji plus its count, so the same button is clicked as
        // "🔥 0" and then as "🔥 1" to toggle it.
        click("🔥 0")
        waitUntil("the reaction") { state { server.topics.getValue(id).reactions["ivanov"] } == "fire" && has("🔥 1") }
        click("🔥 1")
        waitUntil("the reaction taken back") { state { server.topics.getValue(id).reactions.isEmpty() } && has("🔥 0") }
        click("Удалить тему")
        waitUntil("the confirmation") { has("Удалить тему?") }
        click("Удалить")
        // Deletion must empty the server's topics and return the app to the list.
        waitUntil("the topic gone") { state { server.topics.isEmpty() } && page.page == Screen.FORUM && has("Тем: 0") }
    }

    @Test
    fun j53_createTopicWithFile() {
        signIn("ivanov", "ivanov-pass-1")
        openForum()
        click("Создать тему")
        // A spinner with 3 items shows the sections have loaded.
        waitUntil("the new-topic form with sections") { has("Новая тема") && views().filterIsInstance<Spinner>().any { it.count == 3 } }
        type("Название темы", "Субботник в парке")
        click("Создать тему")
        // The toast is read right after the click with no wait: with a title but no section or
        // text, the form is refused on the device.
        assertEquals("Укажите название, раздел и сообщение", ShadowToast.getTextOfLatestToast())
        // Position 2 is expected to map to section id 3, which the later assertions check through
        // created.section and the "Идеи и предложения" line.
        views().filterIsInstance<Spinner>().single().setSelection(2)
        type("Текст темы", "Собираемся в субботу в 10:00")
        attach("план.txt", "Уборка листьев")
        click("Создать тему")
        waitUntil("the new topic opened") { page.page == Screen.FORUM_TOPIC && has("Собираемся в субботу в 10:00") && has("план.txt") }
        val created = state { server.topics.values.single() }
        // The route's id must equal the new topic's id, so the app opened the topic it created.
        assertEquals(listOf(page.id, 3, "Субботник в парке", "ivanov"), listOf(created.id, created.section, created.title, created.author))
        assertEquals("Уборка листьев", String(created.posts.single().files.single().bytes))
        assertTrue(has("Идеи и предложения · 1 просмотров"))
        assertFalse(has("Новая тема"))
    }

    @Test
    fun rules_foreignTopicNotDeletableAndReplyToRemovedTopicFails() {
        val id = topic(1, "Обед в пятницу", "Кто идёт обедать?", "petrov")
        signIn("ivanov", "ivanov-pass-1")
        openForum()
        waitUntil("the topic card") { has("Обед в пятницу") }
        click("Обед в пятницу")
        waitUntil("the topic") { page.page == Screen.FORUM_TOPIC && has("Кто идёт обедать?") }
        // Only the author or an administrator may delete a topic.
        assertFalse(has("Удалить тему"))
        // Removing the topic behind the app's back makes the server refuse the reply.
        state { server.topics.remove(id) }
        type("Сообщение", "Я иду")
        click("Отправить ответ")
        waitUntil("the server's refusal") { ShadowToast.getTextOfLatestToast() == "Тема не найдена" }
        // After the refusal the composer still holds the typed draft.
        assertEquals("Я иду", field("Сообщение").text.toString())
    }
}
