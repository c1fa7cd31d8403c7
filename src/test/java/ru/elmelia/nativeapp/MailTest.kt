/*
 * Mail jobs (J47–J50), each driven from MainActivity against the stand-in server: the
 * mailbox with its folders, search, sender filter, sites, paging and refresh; the actions of a
 * letter's menu in the list; a letter thread opened from its notification with the actions of its
 * page (and a letter page whose load failed keeps its retry); and writing, answering and forwarding
 * letters. Mail from outside arrives through the stand-in's SMTP (POST /api/v1/mail/inbound).
 */
package ru.elmelia.nativeapp

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.AdapterView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import app.mail.Screen
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubs.server.StandInServer
import stubs.server.User
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

// A tall screen shows a page of letters under the mailbox header.
@Config(qualifiers = "w411dp-h2000dp")
class MailTest : AppTest() {
    /**
     * Read afresh on each use, so the tests always reach the server model that is running now; the
     * `!!` throws if no server has started.
     */
    private val server get() = StandInServer.app!!
    /**
     * Runs [read] while holding the server object's monitor, so a read or change made by the test
     * cannot interleave with other code that synchronizes on that same object.
     */
    private fun <T> state(read: () -> T): T = synchronized(server) { read() }
    /**
     * Takes the last letter with exactly this subject, so when several share it the one nearest
     * the end of the server's list wins; throws NoSuchElementException when none matches.
     */
    private fun letter(subject: String) = state { server.letters.last { it.subject == subject } }
    /**
     * The screen of the current route in the view model's UI state; it is read on each call, so it
     * can be polled inside waitUntil.
     */
    private val page get() = activity.viewModel.uiState.value.route.page

    /** A letter from outside into the mailbox [to] (the stand-in's SMTP); returns its key. */
    private fun mailFromOutside(from: String, subject: String, body: String, to: String = "support@hq.helpdesk.example", inReplyTo: String = ""): String {
        // Posts straight to the server over HTTP, not through the app, so the app shows the letter
        // only after it loads mail again, as the refresh at the end of j47 shows.
        val c = URL(StandInServer.baseUrl + "/api/v1/mail/inbound").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        // All five fields go in the JSON body every time; j49 passes a key returned by an earlier
        // call as [inReplyTo] to put a letter into that letter's thread.
        c.outputStream.use { it.write(JSONObject().put("from", from).put("to", to).put("subject", subject).put("body", body).put("inReplyTo", inReplyTo).toString().toByteArray()) }
        // Reading the input stream sends the request and waits for the reply; for a status of 400
        // or more HttpURLConnection throws instead, which fails the test at this call.
        return JSONObject(c.inputStream.bufferedReader().readText()).getString("key")
    }

    /**
     * Reaches the mailbox through the side menu; each wait keeps the next tap from landing before
     * its target is on screen.
     */
    private fun openMail() {
        waitUntil("the menu button") { has("Открыть меню") }
        click("Открыть меню")
        // The sign-out item "Выйти" showing means the side menu is open.
        waitUntil("the side menu") { has("Выйти") }
        click("Почта")
        // Besides the mail route and its totals line, the menu must be gone again, so later taps
        // cannot hit a menu item with the same text.
        waitUntil("the mailbox") { page == Screen.MAIL && has("Всего:") && !has("Выйти") }
    }

    /**
     * Long-presses the row holding [text]: the label found may not be long-clickable itself, so
     * the walk climbs parents up to the first one that is; the `!!` throws if none is.
     */
    private fun longClick(text: String) {
        awaitTap(text)
        var v: View? = find(text)
        while (v != null && !v.isLongClickable) v = v.parent as? View
        v!!.performLongClick()
        idle()
    }

    /** Picks [text] in a shown popup list (a popup menu's items are rows of an AdapterView). */
    private fun pick(text: String) {
        var row = find(text)
        // Climbs to the view whose parent is the list, which is the row; if no ancestor is an
        // AdapterView, the cast fails once the climb passes the top view.
        while (row.parent !is AdapterView<*>) row = row.parent as View
        val list = row.parent as AdapterView<*>
        val position = list.getPositionForView(row)
        // performItemClick calls the list's item-click listener as a real tap would, with the
        // row's position and id.
        list.performItemClick(row, position, list.getItemIdAtPosition(position))
        idle()
    }

    private fun scrollDown() {
        // Each RecyclerView jumps to its last item so rows near the bottom, such as "Загрузить
        // ещё", are bound and can be found; `adapter!!` throws for a list with no adapter.
        views().filterIsInstance<RecyclerView>().forEach { it.scrollToPosition(it.adapter!!.itemCount - 1) }
        idle()
    }

    @Test
    fun j47_mailboxFoldersSearchSenderSitesPagingAndRefresh() {
        // An administrator of the head office (hq) sees the mailboxes of every site.
        state { server.users["sidorova"] = User(99, "sidorova", "sidorova-pass-1", "Светлана Сидорова", "admin", "Главный офис", true, null, server.now()) }
        // These 21 letters plus the next one make 22 in the head-office inbox, the default
        // recipient; the letter to the other site's address is not counted there, as the totals
        // checked below confirm.
        repeat(21) { mailFromOutside("client$it@example.com", "Письмо $it", "Текст $it") }
        mailFromOutside("boss@example.com", "Отчёт за квартал", "Жду отчёт")
        mailFromOutside("north-client@example.com", "Северная заявка", "Для филиала", to = "north@helpdesk.example")
        signIn("sidorova", "sidorova-pass-1")
        openMail()
        assertTrue(screenText(), has("Всего: 22 · Новых: 22") && has("Отчёт за квартал") && has("Входящие, непрочитанных: 22"))
        type("Поиск в папке", "квартал")
        click("Найти письма")
        // The search cuts "Всего" to 1 while "Новых" stays 22, so the unread figure counts the
        // whole folder, not the search result.
        waitUntil("the search result") { has("Всего: 1 · Новых: 22") && has("Отчёт за квартал") && !has("Письмо 20") }
        click("Очистить поиск")
        waitUntil("the whole inbox") { has("Всего: 22") && has("Письмо 20") }
        longClick("Отчёт за квартал")
        click("Найти письма отправителя")
        // The sender filter, started from the letter's menu, shows the address in an "От:" line
        // and narrows the list to that one letter.
        waitUntil("the sender filter") { has("От: boss@example.com") && has("Всего: 1") && !has("Письмо 20") }
        click("Сбросить фильтр отправителя")
        waitUntil("the whole inbox") { has("Всего: 22") && !has("От: boss@example.com") && has("Письмо 20") }
        scrollDown()
        click("Загрузить ещё")
        // After the second page the loaded list holds all 22 letters and the button is gone, as
        // nothing is left to load.
        waitUntil("the second page") { activity.viewModel.uiState.value.mailPage?.items?.size == 22 && !has("Загрузить ещё") }
        scrollDown()
        assertTrue(has("Письмо 0"))
        // Back to the top, where the header's site selector showing "Главный офис" can be tapped.
        views().filterIsInstance<RecyclerView>().forEach { it.scrollToPosition(0) }
        idle()
        click("Главный офис")
        // The site list is a popup, so the choice goes through pick rather than click.
        pick("Северный филиал")
        // The other site's mailbox shows its own totals, 1 letter and 1 unread, and none of the
        // head-office letters.
        waitUntil("the other site's mailbox") { has("Северный филиал") && has("Северная заявка") && has("Всего: 1 · Новых: 1") && !has("Отчёт за квартал") }
        click("Отправленные")
        waitUntil("the empty sent folder") { has("Всего: 0") && !has("Северная заявка") }
        click("Входящие, непрочитанных: 1")
        // Waiting for loading to end means the letter posted next comes after this load, so only
        // the refresh can bring it in.
        waitUntil("the inbox") { has("Северная заявка") && !activity.viewModel.uiState.value.loading }
        mailFromOutside("partner@example.com", "Договор", "Подписан", to = "north@helpdesk.example")
        click("Обновить почту")
        // The one earlier letter plus this one make totals of 2, both unread.
        waitUntil("the new letter") { has("Договор") && has("Всего: 2 · Новых: 2") }
    }

    @Test
    fun j48_letterMenuActions() {
        // Two unread letters, so the counts after each action can be checked against a known
        // start.
        mailFromOutside("client@example.com", "Счёт за март", "Пришлите счёт")
        mailFromOutside("boss@example.com", "Отчёт за квартал", "Жду отчёт")
        signIn("admin", "admin-pass-1")
        openMail()
        longClick("Отчёт за квартал")
        click("Архивировать")
        // Archiving drops the letter from the inbox at once, leaving 1 in total and 1 unread, and
        // sets the server's archived flag.
        waitUntil("the letter archived") { letter("Отчёт за квартал").archived && !has("Отчёт за квартал") && has("Всего: 1 · Новых: 1") }
        click("Архив")
        waitUntil("the archive") { has("Отчёт за квартал") }
        longClick("Отчёт за квартал")
        click("Вернуть из архива")
        // Restoring clears the flag and takes the letter out of the archive view.
        waitUntil("the letter restored") { !letter("Отчёт за квартал").archived && !has("Отчёт за квартал") }
        click("Входящие")
        waitUntil("the inbox") { has("Счёт за март") && has("Отчёт за квартал") }
        longClick("Счёт за март")
        click("Отметить как прочитанное")
        // Marking read leaves one unread letter, which the inbox tab's label shows.
        waitUntil("the letter read") { letter("Счёт за март").read && has("Входящие, непрочитанных: 1") }
        longClick("Счёт за март")
        click("Ответить")
        // A reply from the list opens the compose page with the subject prefixed "Re: " and the
        // sender's address on screen.
        waitUntil("the reply form") { page == Screen.MAIL_COMPOSE && field("Тема").text.toString() == "Re: Счёт за март" }
        assertTrue(has("client@example.com"))
        // Back from a reply leads to its letter, then to the mailbox.
        click("Назад")
        waitUntil("the letter") { page == Screen.MAIL_MESSAGE && has("Пришлите счёт") }
        click("Назад")
        waitUntil("the mailbox") { page == Screen.MAIL && has("Счёт за март") }
        longClick("Счёт за март")
        click("Добавить в заявки")
        waitUntil("the new ticket opened") { page == Screen.TICKET && has("Счёт за март") }
        // Ticket number 1, since this test has made no ticket before.
        assertEquals("Заявка №1 создана", ShadowToast.getTextOfLatestToast())
        val ticket = state { server.tickets.getValue(letter("Счёт за март").ticketId) }
        // The description is the sender line "От: …", a blank line, then the letter's body.
        assertEquals("От: client@example.com\n\nПришлите счёт", ticket.description)
        click("Назад")
        openMail()
        longClick("Счёт за март")
        click("Добавить в задачи")
        // The task page opens and the server records the task's id on the letter.
        waitUntil("the new task opened") { page == Screen.TEAM_TASK && letter("Счёт за март").taskId > 0 }
        click("Назад")
        openMail()
        longClick("Счёт за март")
        // Once a task exists, the letter's menu offers to open it.
        assertTrue(has("Открыть задачу"))
        click("Открыть заявку")
        waitUntil("the ticket again") { page == Screen.TICKET && activity.viewModel.uiState.value.route.id == ticket.id }
        // Opening the linked ticket creates no second one: the server still holds a single ticket.
        assertEquals(1, state { server.tickets.size })
    }

    @Test
    fun j49_readLetterThreadFromNotification() {
        // A letter of the other site first, so the letter ids differ from the notification ids.
        mailFromOutside("north-client@example.com", "Северная заявка", "Для филиала", to = "north@helpdesk.example")
        // This letter's key becomes the next letter's inReplyTo, so both form one thread.
        val first = mailFromOutside("client@example.com", "Счёт за март", "Добрый день, пришлите счёт")
        mailFromOutside("client@example.com", "Re: Счёт за март", "Напоминаю про счёт", inReplyTo = first)
        signIn("admin", "admin-pass-1")
        // The badge counts 2 of the 3 letters; the other site's letter adds none for this user.
        waitUntil("the badge") { has("Открыть уведомления: 2 непрочитанных") }
        click("Открыть уведомления: 2 непрочитанных")
        waitUntil("the notification panel") { has("Новое письмо: Re: Счёт за март") }
        // The notification row is clicked by a label joining the subject and the sender's address.
        click("Новое письмо: Re: Счёт за март, client@example.com")
        waitUntil("the letter thread") { page == Screen.MAIL_MESSAGE && has("Напоминаю про счёт") && has("Добрый день, пришлите счёт") }
        // The letter opened is expanded; the earlier one shows a line until tapped.
        assertEquals(1, screenText().lines().count { it == "Кому: support@hq.helpdesk.example" })
        // Tapping the earlier letter's line expands it, so two recipient lines show.
        click("Добрый день, пришлите счёт")
        waitUntil("both letters open") { screenText().lines().count { it == "Кому: support@hq.helpdesk.example" } == 2 }
        // Opening the thread from the notification marked the newer letter read on the server.
        assertTrue(letter("Re: Счёт за март").read)
        click("В архив")
        // Archiving from the letter page keeps the page open and swaps the button for "Вернуть из
        // архива".
        waitUntil("the letter archived") { letter("Re: Счёт за март").archived && has("Вернуть из архива") }
        click("Непрочитанное")
        // "Непрочитанное" marks the letter unread again and goes back to the mailbox.
        waitUntil("the letter left unread") { page == Screen.MAIL && !letter("Re: Счёт за март").read }
        click("Архив")
        waitUntil("the archive") { has("Re: Счёт за март") }
        click("Re: Счёт за март")
        waitUntil("the letter") { page == Screen.MAIL_MESSAGE && has("В заявки") }
        click("В заявки")
        waitUntil("the new ticket opened") { page == Screen.TICKET && letter("Re: Счёт за март").ticketId > 0 }
        // This ticket is number 1 as well, since this test has made none before.
        assertEquals("Заявка №1 создана", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun j49_letterThatFailsToLoadOffersRetry() {
        mailFromOutside("client@example.com", "Счёт за март", "Пришлите счёт")
        // Takes the only letter off the server but keeps it, so opening it from its notification
        // fails while the notification still stands.
        val letter = state { server.letters.removeAt(0) }
        signIn("admin", "admin-pass-1")
        waitUntil("the badge") { has("Открыть уведомления: 1 непрочитанных") }
        click("Открыть уведомления: 1 непрочитанных")
        waitUntil("the notification panel") { has("Новое письмо: Счёт за март") }
        click("Новое письмо: Счёт за март, client@example.com")
        // The failure and its retry stay on the page after the error notice is shown.
        waitUntil("the failure") { page == Screen.MAIL_MESSAGE && has("Не удалось загрузить письмо") && has("Повторить") }
        // Putting the letter back lets the retry succeed; the retry button is gone once the letter
        // shows.
        state { server.letters += letter }
        click("Повторить")
        waitUntil("the letter") { has("Пришлите счёт") && !has("Повторить") }
    }

    @Test
    fun j50_composeReplyAndForward() {
        mailFromOutside("client@example.com", "Счёт за март", "Пришлите счёт")
        signIn("admin", "admin-pass-1")
        openMail()
        click("Написать")
        // A new letter's sender is filled with the head-office mailbox address.
        waitUntil("the new-letter form") { has("Новое письмо") && field("От кого").text.toString() == "support@hq.helpdesk.example" }
        type("Кому", "north@helpdesk.example")
        type("Копия", "boss@example.com")
        type("Тема", "Сверка")
        type("Текст письма", "Пришлите акт сверки")
        click("Прикрепить файлы")
        click("Файлы")
        click("Выбрать файл")
        // No picker runs: the intent started for a result is taken here and answered below with a
        // chosen file.
        val picker = shadowOf(activity).nextStartedActivityForResult
        // The file must lie where the app's FileProvider with authority package name + ".files"
        // shares files, or getUriForFile throws IllegalArgumentException.
        val file = File(activity.cacheDir, "exports/akt.txt").apply { parentFile!!.mkdirs(); writeText("Акт сверки") }
        // receiveResult delivers RESULT_OK with the file's URI to the request that started the
        // picker.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(FileProvider.getUriForFile(activity, activity.packageName + ".files", file)))
        waitUntil("the picked file") { has("Выбрано: 1") }
        click("Добавить вложения в письмо: 1")
        waitUntil("the file in the letter") { has("Вложения · 1") && has("akt.txt") }
        click("Отправить")
        waitUntil("the letter sent") { page == Screen.MAIL && ShadowToast.getTextOfLatestToast() == "Письмо отправлено" }
        // single throws unless exactly one outgoing letter has this subject.
        val sent = state { server.letters.single { it.subject == "Сверка" && it.outgoing } }
        // The recipient, the copy, the body and the attached file's bytes read as text all reach
        // the server unchanged.
        assertEquals(listOf("north@helpdesk.example", "boss@example.com", "Пришлите акт сверки", "Акт сверки"),
            listOf(sent.to, sent.cc, sent.body, String(sent.files.single().bytes)))
        // A letter to another site's mailbox lands in its inbox.
        assertTrue(state { server.letters.any { it.site == "Северный филиал" && it.subject == "Сверка" && !it.outgoing } })

        click("Счёт за март")
        waitUntil("the letter") { page == Screen.MAIL_MESSAGE && has("Пришлите счёт") }
        click("Ответить")
        waitUntil("the reply form") { field("Тема").text.toString() == "Re: Счёт за март" }
        // The reply quotes the original body, its last line being "> Пришлите счёт".
        assertTrue(has("client@example.com") && field("Текст письма").text.endsWith("> Пришлите счёт"))
        click("Отправить")
        // After sending, the thread page stays open and shows the reply's recipient line.
        waitUntil("the reply in the thread") { page == Screen.MAIL_MESSAGE && has("Кому: client@example.com") }
        val reply = letter("Re: Счёт за март")
        // The reply goes to the original sender and joins the original letter's thread.
        assertEquals(listOf("client@example.com", letter("Счёт за март").thread), listOf(reply.to, reply.thread))
        click("Переслать")
        waitUntil("the forward form") { field("Тема").text.toString() == "Fwd: Счёт за март" }
        // The forwarded text carries the original sender's "От:" line.
        assertTrue(field("Текст письма").text.contains("От: client@example.com"))
        type("Кому", "boss@example.com")
        click("Отправить")
        waitUntil("the forward sent") { page == Screen.MAIL_MESSAGE && has("Кому: boss@example.com") }
        // The forward's recipient is stored as typed.
        assertEquals("boss@example.com", letter("Fwd: Счёт за март").to)
    }
}
