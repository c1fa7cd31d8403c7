/*
 * Knowledge-base jobs (J54–J57), each driven from MainActivity against the stand-in
 * server: the article search with its query, category chips, filter dialog and documents tab; an
 * article read, rated and deleted; an article written with formatting, a category and a photo, then
 * edited; and a document opened from its card. Articles and documents of others come through the
 * server's HTTP API.
 */
package ru.elmelia.nativeapp

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.Html
import android.widget.Spinner
import androidx.core.content.FileProvider
import app.mail.Screen
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer
import java.io.ByteArrayOutputStream
import java.io.File

// A tall screen shows every card of a list at once.
@Config(qualifiers = "w411dp-h2000dp")
class KnowledgeTest : AppTest() {
    /**
     * The running server instance; state reads it under its lock.
     */
    private val server get() = StandInServer.app!!
    private fun <T> state(read: () -> T): T = synchronized(server) { read() }
    private val page get() = activity.viewModel.uiState.value.route

    /**
     * Every call logs in again with a new OkHttpClient and then POSTs body with the bearer token.
     * Both replies are parsed as JSON, and a reply without a body throws at the non-null
     * assertion.
     */
    private fun call(user: String, path: String, body: RequestBody): JSONObject {
        // The password is the user name followed by -pass-1.
        val token = OkHttpClient().newCall(Request.Builder().url(StandInServer.baseUrl + "/api/v1/auth/login")
            .post(JSONObject().put("username", user).put("password", "$user-pass-1").toString().toRequestBody("application/json".toMediaType())).build())
            .execute().use { JSONObject(it.body!!.string()).getString("accessToken") }
        return OkHttpClient().newCall(Request.Builder().url(StandInServer.baseUrl + path).header("Authorization", "Bearer $token").post(body).build())
            .execute().use { JSONObject(it.body!!.string()) }
    }

    /** An article of admin for every site. */
    private fun article(title: String, html: String, category: Int): Int = call("admin", "/api/v1/knowledge/articles",
        JSONObject().put("title", title).put("body", html).put("categoryId", category).put("visibility", "ALL").toString().toRequestBody("application/json".toMediaType()))
        .getJSONObject("article").getInt("id")

    /**
     * Uploads a document as multipart, with title, categoryId and a file part named file, and
     * returns the server's reply unchanged.
     */
    private fun document(title: String, category: Int, name: String, mime: String, bytes: ByteArray) = call("admin", "/api/v1/knowledge/documents",
        MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("title", title).addFormDataPart("categoryId", "$category")
            .addFormDataPart("file", name, bytes.toRequestBody(mime.toMediaType())).build())

    private fun openKnowledge() {
        // Waits for the menu button first, since home may still be loading after sign-in.
        waitUntil("the menu button") { has("Открыть меню") }
        click("Открыть меню")
        waitUntil("the side menu") { has("Выйти") }
        click("База знаний")
        waitUntil("the knowledge base") { page.page == Screen.KNOWLEDGE && has("Все категории") }
    }

    private fun choose(option: String) {
        // Takes the first spinner that offers an item with this text and selects that item. first
        // throws NoSuchElementException if no spinner offers it.
        val spinner = views().filterIsInstance<Spinner>().first { s -> (0 until s.count).any { s.getItemAtPosition(it).toString() == option } }
        spinner.setSelection((0 until spinner.count).first { spinner.getItemAtPosition(it).toString() == option })
        idle()
    }

    /** The body holds "настройки" in bold (Html.toHtml writes letters as entities) and the photo inlined as JPEG. */
    private fun assertBoldWordAndPhoto(html: String) {
        // Takes the first bold run and decodes its entities back into letters. If there is none,
        // the empty string fails the comparison, and the whole body appears in the message.
        assertEquals(html, "настройки", Html.fromHtml(Regex("<b>(.*?)</b>").find(html)?.groupValues?.get(1).orEmpty(), 0).toString())
        // The inline image is a JPEG data URI even though the picked file was a PNG.
        assertTrue(html, html.contains("<img src=\"data:image/jpeg;base64,"))
    }

    @Test
    fun j54_searchArticlesAndDocuments() {
        // Three articles in categories 1 to 3 and one document in category 2. VPN appears in the
        // first article's title and in the third one's body.
        article("Как подключить VPN", "<p>Откройте настройки сети</p>", 1)
        article("Отпуск и больничный", "<p>Заявление подают за две недели</p>", 2)
        article("Пароль от Wi-Fi", "<p>Спросите в ИТ-отделе, VPN для сети не нужен</p>", 3)
        document("Бланк заявления", 2, "blank.txt", "text/plain", "Прошу предоставить отпуск".toByteArray())
        signIn("ivanov", "ivanov-pass-1")
        openKnowledge()
        waitUntil("all articles") { has("Статей: 3") && has("Отпуск и больничный") }
        // Each card shows its author along with zero views and zero ratings.
        assertTrue(screenText(), has("Анна Администраторова") && has("0 просмотров · 0 полезных оценок"))
        // Only editors of the knowledge base may write articles.
        assertFalse(has("Создать статью"))
        // The case-insensitive match on vpn keeps the first article and the third.
        type("Поиск по статьям", "vpn")
        waitUntil("the articles about VPN") { has("Статей: 2") && !has("Отпуск и больничный") }
        // Together with the query, the chip leaves only the Wi-Fi article, which is in category 3.
        chip("Частые вопросы")
        waitUntil("one category") { has("Статей: 1") && has("Пароль от Wi-Fi") }
        click("Фильтры базы знаний")
        waitUntil("the filter dialog") { has("Категория") && has("Применить") }
        // Инструкции is category 1, the VPN article's category; applying it replaces the chip's
        // choice.
        choose("Инструкции")
        click("Применить")
        waitUntil("the filtered articles") { has("Статей: 1") && has("Как подключить VPN") && !has("Пароль от Wi-Fi") }
        chip("Все категории")
        // Choosing all categories and clearing the query brings back all three articles.
        type("Поиск по статьям", "")
        waitUntil("all articles again") { has("Статей: 3") }
        click("Документы")
        waitUntil("the documents") { has("Документов: 1") && has("Бланк заявления") && has("blank.txt") }
        // A query that matches no document shows a zero count and the empty text.
        type("Поиск по документам", "счёт")
        waitUntil("no documents") { has("Документов: 0") && has("Документы не найдены") }
    }

    @Test
    fun j55_readRateAndDeleteArticle() {
        // The article view renders this body as the plain text Откройте настройки сети.
        val id = article("Как подключить VPN", "<p>Откройте <b>настройки</b> сети</p>", 1)
        signIn("admin", "admin-pass-1")
        openKnowledge()
        waitUntil("the article card") { has("Как подключить VPN") }
        click("Как подключить VPN")
        waitUntil("the article") { page.page == Screen.KNOWLEDGE_ARTICLE && has("Откройте настройки сети") && has("Статья помогла?") }
        // Opening the article counts one view.
        assertTrue(screenText(), has("Инструкции") && has("1 просмотров") && has("Анна Администраторова"))
        // Reads admin's rating from the server on each call; it is null before any mark.
        val rating = { state { server.articles.getValue(id).ratings["admin"] } }
        click("Полезно · 0")
        waitUntil("the helpful mark") { rating() == 1 && has("Полезно · 1") }
        // The unhelpful mark replaces the helpful one: the rating becomes -1 and the helpful count
        // drops back to 0.
        click("Не помогло · 0")
        waitUntil("the unhelpful mark") { rating() == -1 && has("Не помогло · 1") && has("Полезно · 0") }
        click("Удалить статью")
        waitUntil("the confirmation") { has("Удалить статью?") }
        click("Удалить")
        // After deletion the app returns to the list, which is now empty.
        waitUntil("the article gone") { state { server.articles.isEmpty() } && page.page == Screen.KNOWLEDGE && has("Статей: 0") }
    }

    @Test
    fun j56_writeAndEditArticle() {
        signIn("admin", "admin-pass-1")
        openKnowledge()
        click("Создать статью")
        waitUntil("the loaded editor") { has("Новая статья") && has("База знаний · Главный офис") }
        type("Заголовок статьи", "Как подключить VPN")
        type("Начните писать статью…", "Откройте настройки сети")
        // Characters 9 to 18 of Откройте настройки сети are the word настройки, which Полужирный
        // then makes bold.
        field("Начните писать статью…").setSelection(9, 18)
        click("Полужирный")
        // The link button takes only http and https addresses.
        field("Начните писать статью…").setSelection(23)
        click("Добавить ссылку")
        // An ftp address is refused with a message, and the https one below is accepted.
        type("Адрес https://", "ftp://vpn.example")
        press("Добавить")
        assertTrue(has("Укажите адрес http:// или https://"))
        type("Адрес https://", "https://vpn.example")
        press("Добавить")
        choose("Инструкции")
        // A photo from the gallery goes into the article.
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        click("Добавить изображения")
        // The recorded start-for-result intent is used to deliver the picked file.
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        val png = ByteArrayOutputStream().also { javax.imageio.ImageIO.write(java.awt.image.BufferedImage(40, 30, 1), "png", it) }.toByteArray()
        // A 40×30 PNG written under cache/exports, so the app's file provider can give a content
        // URI for it.
        val photo = File(activity.cacheDir, "exports/router.png").apply { parentFile!!.mkdirs(); writeBytes(png) }
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(FileProvider.getUriForFile(activity, activity.packageName + ".files", photo)))
        waitUntil("the photo in the editor") { has("Убрать фото 1") }
        click("Опубликовать")
        waitUntil("the published article with its photo") { page.page == Screen.KNOWLEDGE_ARTICLE && has("Откройте настройки сети") && has("Открыть фотографию") }
        val saved = state { server.articles.values.single() }
        // The saved id matches the route's id, the category is 1, visibility is the admin's site
        // rather than ALL, and there is one media item.
        assertEquals(listOf(page.id, 1, "Главный офис", 1), listOf(saved.id, saved.categoryId, saved.visibility, saved.media.size))
        assertBoldWordAndPhoto(saved.body)
        // The link's text is its own https address.
        assertTrue(saved.body, saved.body.contains("<a href=\"https://vpn.example\">https://vpn.example</a>"))
        click("Изменить статью")
        waitUntil("the article in the editor") { field("Заголовок статьи").text.toString() == "Как подключить VPN" && has("Сохранить статью") }
        type("Заголовок статьи", "Как подключить VPN дома")
        click("Сохранить статью")
        waitUntil("the saved article") { page.page == Screen.KNOWLEDGE_ARTICLE && has("Как подключить VPN дома") && has("Открыть фотографию") }
        // saved is the server's own object, read again under the lock; editing changes its title
        // in place and keeps the one media item.
        assertEquals(listOf("Как подключить VPN дома", 1), state { listOf(saved.title, saved.media.size) })
        assertBoldWordAndPhoto(saved.body)
    }

    @Test
    fun j57_openDocument() {
        document("Инструкция по VPN", 1, "vpn.pdf", "application/pdf", "%PDF-1.4 инструкция".toByteArray())
        signIn("ivanov", "ivanov-pass-1")
        openKnowledge()
        click("Документы")
        waitUntil("the document card") { has("Инструкция по VPN") && has("vpn.pdf") }
        // Takes any activity starts already recorded, so that the next one comes from the click.
        while (shadowOf(activity).nextStartedActivity != null) continue
        click("Открыть документ vpn.pdf")
        waitUntil("the chooser") { shadowOf(activity).peekNextStartedActivity() != null }
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val view = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("application/pdf", view.type)
        // Reading through the content resolver returns the uploaded text exactly.
        assertEquals("%PDF-1.4 инструкция", activity.contentResolver.openInputStream(view.data!!)!!.reader().readText())
    }
}
