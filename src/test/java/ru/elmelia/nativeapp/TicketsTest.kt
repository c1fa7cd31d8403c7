/*
 * Ticket jobs (J19–J23), each driven from MainActivity against the stand-in server: the
 * ticket list with its search, tabs, filter dialog, pages and stat cards; the new-ticket form; a
 * ticket thread; a reply with a file from the attach sheet; and an administrator managing a ticket.
 * The other side (the author or the support desk) acts through the server's HTTP API.
 */
package ru.elmelia.nativeapp

import android.app.Activity
import android.content.Intent
import android.widget.Spinner
import androidx.core.content.FileProvider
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.StandInServer
import stubs.server.User
import java.io.File

/**
 * Each test has the other side act over HTTP through api, then checks the server's stored ticket
 * and the text on screen.
 */
class TicketsTest : AppTest() {
    /** One JSON call to the stand-in server as another client; a part named "file" makes it an upload. */
    private fun api(method: String, path: String, token: String = "", body: JSONObject? = null, file: Pair<String, String>? = null): JSONObject {
        // A file pair is (file name, text content). When it is given, body is ignored and one
        // text/plain "file" part is sent as a multipart form. Otherwise body, if any, goes as
        // JSON, and with neither the request has no body.
        val payload = if (file != null) MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", file.first, file.second.toByteArray().toRequestBody("text/plain".toMediaType())).build()
        else body?.toString()?.toRequestBody("application/json".toMediaType())
        // OkHttp refuses a POST without a body, which is why action calls such as take and close
        // pass an empty JSONObject.
        val request = Request.Builder().url(StandInServer.baseUrl + path).method(method, payload)
        // An empty token makes an anonymous call, as the login in token does.
        if (token.isNotEmpty()) request.header("Authorization", "Bearer $token")
        // The HTTP status is not checked: whatever the server answers is parsed as a JSONObject,
        // and use closes the response.
        return OkHttpClient().newCall(request.build()).execute().use { JSONObject(it.body!!.string()) }
    }

    /**
     * Every account in these tests logs in with "<user>-pass-1" (ivanov uses ivanov-pass-1). The
     * access token from the answer feeds later api calls.
     */
    private fun token(user: String) =
        api("POST", "/api/v1/auth/login", body = JSONObject().put("username", user).put("password", "$user-pass-1")).getString("accessToken")

    /**
     * Creates the ticket as the token's owner, always in category "software", and returns the id
     * from the answer's ticket object.
     */
    private fun newTicket(token: String, title: String, priority: String = "low", description: String = "Подробности: $title") =
        api("POST", "/api/v1/tickets", token, JSONObject().put("title", title).put("description", description)
            .put("category", "software").put("priority", priority)).getJSONObject("ticket").getInt("id")

    /**
     * Reads the server's in-memory ticket while holding the app's monitor, the same lock j23 takes
     * to add a user. getValue throws if the id is absent.
     */
    private fun ticket(id: Int) = StandInServer.app!!.let { synchronized(it) { it.tickets.getValue(id) } }

    /** Picks [option] in the shown spinner whose current choice reads [current]. */
    private fun choose(current: String, option: String) {
        // Spinners are told apart by their current text, so the caller must know what is selected
        // now. If several match, the last one views() returns wins.
        val spinner = views().filterIsInstance<Spinner>().last { it.selectedItem?.toString() == current }
        // first throws if no item reads option, so a wrong label fails the test here.
        spinner.setSelection((0 until spinner.count).first { spinner.getItemAtPosition(it).toString() == option })
        idle()
    }

    /**
     * Waits for both the view model's thread title and the "Управление заявкой" label, so callers
     * can click that button right after.
     */
    private fun openTicket(title: String) {
        // The window has focus as on a device (Robolectric leaves it unfocused); read marks need it.
        controller!!.windowFocusChanged(true)
        click("Заявки")
        waitUntil("the ticket list") { has(title) }
        click(title)
        waitUntil("the ticket thread") { activity.viewModel.uiState.value.thread?.ticket?.title == title && has("Управление заявкой") }
    }

    @Test
    fun j19_ticketListSearchTabsFilterPagesAndStats() {
        val ivanov = token("ivanov")
        val admin = token("admin")
        repeat(10) { newTicket(ivanov, "Заявка ${it + 1}") }
        val closed = newTicket(ivanov, "Старая заявка")
        api("POST", "/api/v1/tickets/$closed/close", ivanov, JSONObject())
        val net = newTicket(token("petrov"), "Нет интернета", "high")
        api("POST", "/api/v1/tickets/$net/take", admin, JSONObject())
        api("POST", "/api/v1/tickets/$net/messages", admin, JSONObject().put("body", "Смотрим"))
        signIn("admin", "admin-pass-1")
        click("Заявки")
        // The default tab leaves out the closed ticket: 11 tickets, 10 per page, so page one reads
        // 1–10 of 11.
        waitUntil("the open tickets") { has("Показано 1–10 из 11 заявок") }
        // Expected stats: the 10 untouched tickets need attention (the taken one does not), and
        // the only reply came at once, so the average is 0 min.
        assertTrue(screenText(), screenText().contains("Требуют внимания\n10\nСреднее время ответа\n0 мин"))
        click("Следующая страница заявок")
        // The 11th ticket is alone on page 2 of 2.
        assertTrue(has("Показано 11–11 из 11 заявок") && has("2 / 2"))
        click("Закрытые")
        assertTrue(has("Показано 1–1 из 1 заявок") && has("Старая заявка"))
        click("Мои")
        // "Мои" for admin shows only the ticket admin took.
        assertTrue(has("Показано 1–1 из 1 заявок") && has("Нет интернета"))
        click("Все")
        // "Все" adds the closed ticket: 10 + 1 + 1 = 12, with the first page still showing 10.
        assertTrue(has("Показано 1–10 из 12 заявок"))
        type("Поиск заявок", "интернет")
        assertTrue(has("Показано 1–1 из 1 заявок") && has("Нет интернета"))
        // The search is cleared so the filter result below is not also narrowed by text.
        type("Поиск заявок", "")
        // The button label carries the active filter count, 0 before any is applied.
        click("Фильтры заявок: 0")
        choose("Любой приоритет", "Высокий")
        click("Применить")
        // Only petrov's ticket is high; newTicket defaults the rest to low.
        assertTrue(has("Активных фильтров: 1") && has("Показано 1–1 из 1 заявок") && has("Нет интернета"))
    }

    @Test
    fun j20_createTicketWithDraftKept() {
        signIn("ivanov", "ivanov-pass-1")
        click("Заявки")
        waitUntil("the empty ticket list") { has("Заявок по этому фильтру нет") }
        click("Создать заявку")
        waitUntil("the new-ticket form") { has("Новая заявка") }
        type("Тема", "Не работает сканер")
        type("Описание", "Сканер в кабинете 210 не включается")
        // Cancel keeps the typed fields as a draft, so reopening the form shows them again.
        click("Отмена")
        click("Создать заявку")
        waitUntil("the form again") { has("Новая заявка") }
        assertEquals("Не работает сканер", field("Тема").text.toString())
        assertEquals("Сканер в кабинете 210 не включается", field("Описание").text.toString())
        // These choose calls rely on the form's starting choices being "Оборудование" and
        // "Низкий".
        choose("Оборудование", "Сеть и интернет")
        choose("Низкий", "Высокий")
        // A title of only a space counts as empty and is rejected with "Укажите тему".
        type("Тема", " ")
        click("Создать")
        assertTrue(has("Укажите тему"))
        type("Тема", "Не работает сканер")
        click("Создать")
        waitUntil("the new ticket opened") { activity.viewModel.uiState.value.thread?.ticket?.title == "Не работает сканер" }
        // The first ticket on an empty server gets number 1, which is why ticket(1) reads it back.
        assertEquals("Заявка №1 создана", ShadowToast.getTextOfLatestToast())
        assertTrue(has("#1 · Открыта"))
        val created = ticket(1)
        // Category and priority are stored as codes ("network", "high") even though the form shows
        // Russian labels.
        assertEquals(listOf("ivanov", "Сканер в кабинете 210 не включается", "network", "high"),
            listOf(created.createdBy, created.description, created.category, created.priority))
    }

    @Test
    fun j21_ticketThreadWithMessagesFilesAndReadState() {
        val id = newTicket(token("ivanov"), "Не печатает принтер", description = "Принтер в кабинете 305 не печатает")
        val admin = token("admin")
        api("POST", "/api/v1/tickets/$id/take", admin, JSONObject())
        api("POST", "/api/v1/tickets/$id/messages", admin, JSONObject().put("body", "Проверьте кабель"))
        // Uploads as admin through the multipart branch of api.
        api("POST", "/api/v1/tickets/$id/attachments", admin, file = "схема.txt" to "схема подключения")
        signIn("ivanov", "ivanov-pass-1")
        openTicket("Не печатает принтер")
        waitUntil("the reply and the file") { has("Проверьте кабель") && has("схема.txt") }
        assertTrue(has("#$id · В работе"))
        // single fails unless exactly one message on the ticket is by admin.
        val reply = ticket(id).messages.single { it.author == "admin" }.id
        // The server records reads per user as message ids prefixed "m". This needs the window
        // focus that openTicket sets.
        waitUntil("the thread marked read") { "m$reply" in ticket(id).reads["ivanov"].orEmpty() }
        click("Управление заявкой")
        waitUntil("the ticket details") { has("Принтер в кабинете 305 не печатает") }
        assertTrue(has("Исполнитель: admin") && has("Вложений: 1"))
        // For the author, the manage dialog offers neither taking nor closing.
        assertFalse(has("Взять в работу") || has("Закрыть заявку"))
    }

    @Test
    fun j22_replyInTicketWithFile() {
        val id = newTicket(token("ivanov"), "Нужен монитор")
        signIn("ivanov", "ivanov-pass-1")
        openTicket("Нужен монитор")
        type("Сообщение", "Второй монитор для отчётов")
        click("Отправить сообщение")
        // Waits on the server first, then on the screen, where the composer must also be cleared
        // after sending.
        waitUntil("the reply on the server") { ticket(id).messages.any { it.body == "Второй монитор для отчётов" } }
        waitUntil("the reply in the thread and an empty composer") { has("Второй монитор для отчётов") && field("Сообщение").text.isEmpty() }
        click("Прикрепить файл")
        click("Файлы")
        click("Выбрать файл")
        // Robolectric records the document-picker intent instead of showing a picker.
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        // The file lives under cacheDir/exports, and getUriForFile throws unless the app's
        // provider with authority packageName + ".files" covers that path.
        val file = File(activity.cacheDir, "exports/smeta.txt").apply { parentFile!!.mkdirs(); writeText("Монитор 27\"") }
        val picked = FileProvider.getUriForFile(activity, activity.packageName + ".files", file)
        // Feeds the picker's result back as if the user had chosen the file.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(picked))
        waitUntil("the picked file in the sheet") { has("Выбрано: 1") }
        type("Добавить подпись…", "Смета")
        click("Отправить вложения: 1")
        waitUntil("the file on the server") { ticket(id).files.any { it.name == "smeta.txt" } }
        // Exactly one file is on the ticket, and its bytes match what was written, quotes
        // included.
        assertEquals("Монитор 27\"", String(ticket(id).files.single().bytes))
        // The caption arrives as the body of the newest message.
        assertEquals("Смета", ticket(id).messages.last().body)
        waitUntil("the file in the thread") { has("smeta.txt") }
    }

    @Test
    fun j23_manageTicketAsAdmin() {
        val app = StandInServer.app!!
        synchronized(app) {
            // Adds a second admin straight into the server's users under the ticket() lock, so the
            // reassign spinner has someone else to pick.
            app.users["sidorova"] = User(99, "sidorova", "sidorova-pass-1", "Светлана Сидорова", "admin", "Главный офис", false, null, app.now())
        }
        val id = newTicket(token("ivanov"), "Нужен доступ к 1С")
        signIn("admin", "admin-pass-1")
        openTicket("Нужен доступ к 1С")
        click("Управление заявкой")
        waitUntil("the manage dialog") { has("Взять в работу") }
        click("Взять в работу")
        // Each wait also requires uiState.busy to be false, so the next action starts only after
        // the previous request has finished.
        waitUntil("the ticket taken") { ticket(id).assignee == "admin" && ticket(id).status == "in_progress" && has("Исполнитель: admin") && !activity.viewModel.uiState.value.busy }
        choose("Анна Администраторова", "Светлана Сидорова")
        click("Переназначить")
        waitUntil("the ticket reassigned") { ticket(id).assignee == "sidorova" && has("Исполнитель: sidorova") && !activity.viewModel.uiState.value.busy }
        choose("ИТ-отдел", "Отдел кадров")
        click("Перенаправить")
        // Redirecting to another department clears the assignee, which the dialog shows as "Не
        // назначен".
        waitUntil("the ticket redirected") { ticket(id).department == "hr" && ticket(id).assignee == "" && has("Исполнитель: Не назначен") && !activity.viewModel.uiState.value.busy }
        click("Закрыть заявку")
        waitUntil("the close confirmation") { has("Закрыть заявку?") }
        click("Подтвердить")
        // Closing sets the status to "resolved" and replaces the close action with a reopen
        // action.
        waitUntil("the ticket closed") { ticket(id).status == "resolved" && has("Переоткрыть заявку") }
        click("Переоткрыть заявку")
        waitUntil("the reopen confirmation") { has("Переоткрыть заявку?") }
        click("Подтвердить")
        // Reopening returns the status to "open" and brings back the close action.
        waitUntil("the ticket reopened") { ticket(id).status == "open" && has("Закрыть заявку") }
    }
}
