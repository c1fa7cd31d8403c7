/*
 * Messenger jobs (J24–J32) driven from MainActivity like a user: the chat list with folders, the
 * archive and search, bulk chat actions, folder editing, the preview without a read mark, new
 * direct chats and groups, the open chat with its live state, sending (reply, edit) and the message
 * actions (copy, forward, pin, reactions, read receipts, delete). The other side (petrov, or the
 * user's own second device) acts through the stand-in server's HTTP API; results are read from the
 * screen and from the server's state.
 */
package ru.elmelia.nativeapp

import android.content.ClipboardManager
import android.content.Context
import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.server.Helpdesk
import stubs.server.StandInServer
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.net.HttpURLConnection
import java.net.URL

/**
 * Every test runs on a tall 400 by 1400 dp screen, and the onScreen checks depend on that size: a
 * shorter screen could push rows below the visible area and fail them.
 */
@org.robolectric.annotation.Config(qualifiers = "w400dp-h1400dp")
class MessengerTest : AppTest() {

    /** A signed-in user acting through the server's HTTP API (petrov, or ivanov's other device). */
    inner class Peer(user: String) {
        /**
         * The token comes from a password login when the Peer is built, with the password
         * "<user>-pass-1". A refused login fails the test at that point, because call asserts a
         * status below 400.
         */
        private val token = call("POST", "/api/v1/auth/login", json("username" to user, "password" to "$user-pass-1"), null)
            .getValue("accessToken").jsonPrimitive.content

        /**
         * Every request of this peer carries its bearer token. A null body sends no request body.
         */
        fun api(method: String, path: String, body: String? = null) = call(method, path, body, token)
        /**
         * Returns the id inside the reply's "chat" object, so the same call serves whether the
         * chat is new or already existed.
         */
        fun dm(with: String) = api("POST", "/api/v1/chats/direct", json("username" to with)).id("chat")
        /**
         * The vararg members become a list, so json encodes them as a JSON array of strings.
         */
        fun group(title: String, vararg members: String) =
            api("POST", "/api/v1/chats/groups", json("title" to title, "members" to members.toList())).id("chat")
        /**
         * replyTo is always sent, with 0 meaning no reply. The result is the id inside the reply's
         * "message" object.
         */
        fun send(chat: Int, body: String, replyTo: Int = 0) =
            api("POST", "/api/v1/chats/$chat/messages", json("body" to body, "replyTo" to replyTo)).id("message")
    }

    /**
     * Reads reply[key].id as an Int. For example, {"chat":{"id":7}} with key "chat" gives 7. A
     * missing key throws NoSuchElementException, and a non-integer id throws as well.
     */
    private fun JsonObject.id(key: String) = getValue(key).jsonObject.getValue("id").jsonPrimitive.int

    /**
     * Builds a flat JSON object text. Numbers and Booleans stay JSON primitives, and any other
     * value becomes its toString as a string. In lists, numbers stay numbers and the rest become
     * strings. For example, json("name" to "Работа", "chatIds" to listOf(5)) gives
     * {"name":"Работа","chatIds":[5]}. With a repeated key, associate keeps the last pair.
     */
    private fun json(vararg fields: Pair<String, Any>) = JsonObject(fields.associate { (k, v) ->
        k to when (v) {
            is List<*> -> JsonArray(v.map { if (it is Number) JsonPrimitive(it) else JsonPrimitive(it.toString()) })
            is Number -> JsonPrimitive(v)
            is Boolean -> JsonPrimitive(v)
            else -> JsonPrimitive(v.toString())
        }
    }).toString()

    /**
     * Makes one blocking HTTP request to the server and returns the reply parsed as a JSON object.
     * Any status of 400 or more fails the test.
     */
    private fun call(method: String, path: String, body: String?, token: String?): JsonObject {
        val c = URL(StandInServer.baseUrl + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        // The login request passes no token, so only the later calls send the Authorization
        // header.
        token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
        if (body != null) {
            // doOutput has to be set before outputStream is requested, or writing the body fails.
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            // Kotlin's toByteArray uses UTF-8, which matches the JSON content type for the
            // Cyrillic titles and bodies.
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        // HttpURLConnection throws on inputStream for error codes, so error replies are read from
        // errorStream. That way the server's message can still go into the assertion text.
        val text = (if (c.responseCode < 400) c.inputStream else c.errorStream).bufferedReader().readText()
        // The assertion text carries the method, path, status and reply body, so a refused request
        // points straight at the server's answer.
        assertTrue("$method $path -> ${c.responseCode} $text", c.responseCode < 400)
        // The reply must be a JSON object. An array or an empty body throws instead of returning.
        return Json.parseToJsonElement(text).jsonObject
    }

    /** Reads the live server state under its lock. */
    private fun <T> server(block: Helpdesk.() -> T): T = StandInServer.app!!.let { synchronized(it) { it.block() } }

    /**
     * When several views carry the tag, the last one in views() order is returned. When none does,
     * the result is null.
     */
    private fun byTag(tag: String): View? = views().lastOrNull { it.tag == tag }

    /** Shown and at least partly inside the screen (the pager keeps its neighbour pages laid out off screen). */
    private fun onScreen(text: String) = views().any { v ->
        (v as? android.widget.TextView)?.text?.toString() == text && v.getGlobalVisibleRect(Rect())
    }

    /**
     * performLongClick runs the view's long-click handling directly, without touch events. idle
     * then lets the main looper run whatever that posted.
     */
    private fun longPress(v: View) {
        v.performLongClick()
        idle()
    }

    /** A finger tap on the middle of the view: down and up dispatched through its window. */
    private fun tap(v: View) {
        // A moment passes since the last touch, so two taps are never taken for a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        // The location is taken in window coordinates because the events go to the root view,
        // which reads them in the same space.
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        // The tap point is the view's centre. For example, a view at (20, 100) that is 200 by 40
        // is tapped at (120, 120).
        val x = at[0] + v.width / 2f
        val y = at[1] + v.height / 2f
        // Both events share this down time, and the up comes 40 ms after the down, as a short
        // finger tap does.
        val t = SystemClock.uptimeMillis()
        for ((action, dt) in listOf(MotionEvent.ACTION_DOWN to 0L, MotionEvent.ACTION_UP to 40L)) {
            // Dispatching through the root view lets the hierarchy route the touch as it would a
            // real finger, so a view lying over the target receives it instead. Each event is
            // recycled once it has been dispatched.
            MotionEvent.obtain(t, t + dt, action, x, y, 0).let { v.rootView.dispatchTouchEvent(it); it.recycle() }
        }
        // Running the looper lets click handlers and the UI updates they post finish before the
        // caller checks the screen.
        idle()
    }

    /**
     * Opens the action menu of the message bubble showing [text]. A list update that rebuilds the
     * row closes its menu (the app's rule), so the tap is repeated until the menu stays.
     */
    private fun messageMenu(text: String) = waitUntil("the menu of \"$text\"") {
        // The block is true once the menu exists. Otherwise it taps the bubble and returns false,
        // so waitUntil checks again and taps again if a list rebuild closed the menu. first throws
        // when no messenger_text view has exactly this text.
        byTag("message_action_menu") != null || false.also {
            tap(views().first { it.tag == "messenger_text" && (it as android.widget.TextView).text.toString() == text })
        }
    }

    /**
     * The list counts as ready only once both the chats screen and the folder list are present.
     */
    private fun openMessenger() {
        click("Мессенджер")
        waitUntil("the chat list") { byTag("chats_screen") != null && byTag("chat_folder_list") != null }
    }

    /**
     * The chat counts as open when the composer is shown and the title text is present.
     */
    private fun openChat(title: String) {
        click(title)
        waitUntil("the chat \"$title\"") { byTag("thread_composer") != null && has(title) }
    }

    /**
     * Unlike byTag, this fails at once and prints the whole screen text, which shows which rows
     * were present.
     */
    private fun row(chat: Int) = byTag("chat_row_$chat") ?: throw AssertionError("no row of chat $chat:\n" + screenText())

    @Test
    fun j24_chatListFoldersArchiveSearchDraft() {
        val petrov = Peer("petrov")
        // The direct chat is created from petrov's side, so it exists before ivanov signs in.
        val dm = petrov.dm("ivanov")
        petrov.send(dm, "Привет от Петрова")
        val supply = petrov.group("Снабжение", "ivanov")
        petrov.send(supply, "Счета готовы")
        // This group gets no messages; it is only archived below.
        val old = petrov.group("Старый проект", "ivanov")
        // ivanov's other device: a folder, an archived chat and a pinned one.
        val device = Peer("ivanov")
        // Folder, archive and pin are set from ivanov's other session before the app signs in, so
        // the app sees them on its first load.
        device.api("POST", "/api/v1/chats/folders", json("name" to "Работа", "chatIds" to listOf(supply)))
        device.api("POST", "/api/v1/chats/$old/action", json("action" to "archive"))
        device.api("POST", "/api/v1/chats/$dm/action", json("action" to "pin"))

        // Signing in only after the setup means the list is built from the finished server state.
        signIn("ivanov", "ivanov-pass-1")
        openMessenger()
        waitUntil("the rows") { onScreen("Снабжение") && onScreen("Пётр Петров") }
        // The row's content description begins with the title, the last message and the unread
        // count, which is 1 for petrov's single message.
        assertTrue(row(dm).contentDescription.toString().startsWith("Пётр Петров, Привет от Петрова, непрочитанных: 1"))
        // The pinned chat comes first although its last message is older.
        val rows = views().filter { "${it.tag}" == "chat_archive_row" || "${it.tag}".startsWith("chat_row_") }
            .filter { it.getGlobalVisibleRect(Rect()) }.sortedBy { IntArray(2).also(it::getLocationOnScreen)[1] }.map { it.tag }
        // Rows are ordered by their on-screen y, so the archive row comes first and the pinned
        // direct chat second.
        assertEquals(listOf("chat_archive_row", "chat_row_$dm"), rows.take(2))
        // has finds text anywhere in the view tree, including pages laid out off screen. The
        // visible-row check that follows covers what the user actually sees.
        assertTrue(has("Архив чатов") && has("Старый проект"))
        // The archived group must not show as a visible row of its own in the main list.
        assertFalse(onScreen("Старый проект") && views().any { it.tag == "chat_row_$old" && it.getGlobalVisibleRect(Rect()) })

        // Folder pills: "Работа" holds only the supply group.
        click("Работа")
        // onScreen is used rather than has, because the "all chats" page stays laid out next to
        // the folder page.
        waitUntil("the folder page") { onScreen("Снабжение") && !onScreen("Пётр Петров") }
        click("Все чаты")
        waitUntil("all chats") { onScreen("Пётр Петров") }

        // The archive row opens the archived chats.
        click("Архив чатов")
        // The archive view shows the archived group's row and not the direct chat.
        waitUntil("the archive") { views().any { it.tag == "chat_row_$old" && it.getGlobalVisibleRect(Rect()) } && !onScreen("Пётр Петров") }
        click("Все чаты")

        // Search from the toolbar magnifier.
        click("Поиск чатов")
        // The search field carries the same label as the magnifier button that opens it.
        type("Поиск чатов", "снаб")
        waitUntil("the search result") { has("Снабжение") && !has("Пётр Петров") }
        click("Очистить поиск")
        click("Очистить поиск")

        // An unsent text shows as a draft in the row.
        openChat("Пётр Петров")
        // The text is typed but never sent, so leaving the chat keeps it as a draft.
        type("Сообщение", "Набросок ответа")
        click("Назад")
        // The draft appears in the row with the "Черновик:" prefix.
        waitUntil("the draft marker") { has("Черновик: Набросок ответа") }
    }

    @Test
    fun j25_bulkChatActions() {
        val petrov = Peer("petrov")
        val dm = petrov.dm("ivanov")
        // The id of the last message is kept so it can be compared with the read mark and with the
        // clear-history point.
        val last = petrov.send(dm, "Привет")
        val supply = petrov.group("Снабжение", "ivanov")
        petrov.send(supply, "Счета готовы")
        signIn("ivanov", "ivanov-pass-1")
        openMessenger()
        waitUntil("the rows") { has("Снабжение") && has("Пётр Петров") }
        // Each call reads ivanov's state for the direct chat afresh under the server lock. The !!
        // throws if the chat is gone.
        val state = { server { chats[dm]!!.st("ivanov") } }

        // Each bulk action starts with a long press that selects exactly one chat, then opens the
        // actions menu and picks the item.
        fun menu(item: String) {
            longPress(row(dm))
            assertTrue(has("Выбрано: 1"))
            click("Действия с чатами")
            click(item)
        }
        // Mute is pressed straight after the long press, without opening the actions menu.
        longPress(row(dm))
        click("Без звука")
        waitUntil("muted on the server") { state().muted }
        menu("Закрепить")
        waitUntil("pinned on the server") { state().pinned }
        menu("Пометить прочитанным")
        // Marking the chat read sets ivanov's read mark to the last message's id.
        waitUntil("read on the server") { state().lastRead == last }
        menu("Пометить непрочитанным")
        waitUntil("marked unread") { state().unread }
        menu("Добавить в папку")
        // Adding to a folder that does not exist yet goes through the new-folder dialog.
        click("Новая папка…")
        type("Название папки", "Важное")
        click("Создать")
        // The new folder must hold exactly one chat, the direct chat.
        waitUntil("the new folder") { server { folders["ivanov"]?.get("Важное") } == listOf(dm) }
        // The selection is cleared first, so the pill row is shown again.
        click("Снять выделение")
        waitUntil("its pill") { has("Важное") }
        menu("Очистить историю у меня")
        click("Очистить")
        // Clearing history records the last message's id as the point up to which ivanov no longer
        // sees messages.
        waitUntil("history cleared") { state().cleared == last }
        longPress(row(dm))
        click("Архивировать")
        // Archiving removes the row from the main list and brings up the archive row.
        waitUntil("archived") { state().archived && has("Архив чатов") }

        longPress(row(supply))
        click("Действия с чатами")
        click("Удалить / покинуть чат")
        click("Удалить")
        // Leaving takes ivanov out of the group's members, and the group's row disappears from the
        // list.
        waitUntil("left the group") { server { "ivanov" !in chats[supply]!!.members } && byTag("chat_row_$supply") == null }
    }

    @Test
    fun j26_editAndDeleteFolder() {
        val petrov = Peer("petrov")
        val dm = petrov.dm("ivanov")
        petrov.send(dm, "Привет")
        val supply = petrov.group("Снабжение", "ivanov")
        Peer("ivanov").api("POST", "/api/v1/chats/folders", json("name" to "Работа", "chatIds" to listOf(supply)))
        signIn("ivanov", "ivanov-pass-1")
        openMessenger()
        waitUntil("the folder pill") { has("Работа") }

        // A long press on a folder pill opens that folder's menu.
        longPress(find("Работа"))
        click("Выбрать чаты")
        assertTrue(has("Чаты в папке"))
        click("Пётр Петров")
        click("Сохранить")
        // The contents are compared as a set, so the order in which the server stores the ids does
        // not matter.
        waitUntil("the folder on the server") { server { folders["ivanov"]?.get("Работа")?.toSet() } == setOf(dm, supply) }

        longPress(find("Работа"))
        click("Удалить папку")
        assertTrue(has("Удалить папку?"))
        click("Удалить")
        // If ivanov had no folder map at all, the check would read null, and null is not equal to
        // false. So this needs the map to exist without the "Работа" key.
        waitUntil("the folder removed") { server { folders["ivanov"]?.containsKey("Работа") } == false && !has("Работа") }
    }

    @Test
    fun j27_previewWithoutReadMark() {
        val petrov = Peer("petrov")
        val dm = petrov.dm("ivanov")
        petrov.send(dm, "Секретный вопрос")
        signIn("ivanov", "ivanov-pass-1")
        openMessenger()
        waitUntil("the row") { has("Секретный вопрос") }

        // The preview opens from a long press on the row's preview target, found by its
        // description.
        longPress(find("Предпросмотр чата Пётр Петров"))
        // The message text shows twice, once in the row and once in the preview.
        waitUntil("the preview") { has("Предпросмотр · без отметки о прочтении") && views().count { (it as? android.widget.TextView)?.text?.toString() == "Секретный вопрос" } == 2 }
        // Previewing must leave ivanov's read mark at 0 on the server.
        assertEquals(0, server { chats[dm]!!.st("ivanov").lastRead })
        click("Открыть чат")
        // Opening the chat from the preview moves the read mark above 0.
        waitUntil("the chat, read") { byTag("thread_composer") != null && server { chats[dm]!!.st("ivanov").lastRead } > 0 }
    }

    @Test
    fun j28_newDirectMessage() {
        signIn("ivanov", "ivanov-pass-1")
        openMessenger()
        click("Новое сообщение")
        waitUntil("the user list") { has("Мария Козлова") && has("Пётр Петров") }
        assertTrue(has("По времени последнего входа"))
        click("Изменить сортировку пользователей")
        waitUntil("sorted by name") { has("По имени") }
        type("Поиск пользователей", "козл")
        waitUntil("the search") { has("Мария Козлова") && !has("Пётр Петров") }
        click("Мария Козлова")
        waitUntil("the direct chat") { byTag("thread_composer") != null && has("Мария Козлова") }
        // single throws unless exactly one direct chat exists, so picking a user created exactly
        // one chat.
        val chat = server { chats.values.single { it.type == "direct" } }
        assertEquals(setOf("ivanov", "kozlova"), chat.members.keys)
        // The app's current route must point at the chat the server just created.
        assertEquals(chat.id, activity.viewModel.uiState.value.route.id)
    }

    @Test
    fun j29_createGroup() {
        signIn("ivanov", "ivanov-pass-1")
        openMessenger()
        click("Новое сообщение")
        waitUntil("the user list") { has("Пётр Петров") }
        click("Создать группу")
        waitUntil("the participants") { has("Участники группы") }
        click("Пётр Петров")
        click("Мария Козлова")
        click("Далее")
        // A title of 65 characters is one over the 64-character limit.
        type("Название группы", "x".repeat(65))
        click("Создать")
        // This is checked right after the click without waiting, so no group exists on the server
        // at that moment.
        assertTrue("a name over 64 characters is refused", server { chats.values.none { it.type == "group" } })
        type("Название группы", "Закупки")
        click("Создать")
        waitUntil("the group chat") { byTag("thread_composer") != null && has("Закупки") }
        val group = server { chats.values.single { it.type == "group" } }
        assertEquals("Закупки", group.title)
        // The creator is a member along with the two chosen users.
        assertEquals(setOf("ivanov", "petrov", "kozlova"), group.members.keys)
    }

    @Test
    fun j30_openChatLiveState() {
        val petrov = Peer("petrov")
        val dm = petrov.dm("ivanov")
        val first = petrov.send(dm, "Добрый день")
        petrov.send(dm, "Есть минутка?")
        // The first message is pinned before the chat is opened, so the pinned bar shows on
        // arrival.
        petrov.api("POST", "/api/v1/chats/$dm/pins", json("messageId" to first))
        signIn("ivanov", "ivanov-pass-1")
        openMessenger()
        waitUntil("the row") { has("Пётр Петров") }
        openChat("Пётр Петров")
        waitUntil("the messages and the pinned bar") { has("Есть минутка?") && has("Закреплённое сообщение") }
        // A read mark above the first message's id means opening the chat read up to the second
        // message.
        waitUntil("the read mark on the server") { server { chats[dm]!!.st("ivanov").lastRead } > first }

        // Petrov's typing flag appears in the open chat as a typing line.
        petrov.api("POST", "/api/v1/chats/$dm/typing", json("typing" to true))
        waitUntil("the typing line") { has("печатает") }

        type("Сообщение", "Да, слушаю")
        click("Отправить сообщение")
        // The bubble's content description ends with its delivery state, first ", отправлено"
        // (sent).
        waitUntil("my message, sent") { views().any { it.contentDescription?.toString()?.endsWith(", отправлено") == true } }
        // Petrov marks the chat read with an empty JSON body, which turns ivanov's tick to ",
        // прочитано" (read).
        petrov.api("POST", "/api/v1/chats/$dm/read", "{}")
        waitUntil("the read tick") { views().any { it.contentDescription?.toString()?.endsWith(", прочитано") == true } }

        click("Поиск в чате")
        type("Поиск в чате", "минутк")
        // The search runs on the keyboard's search action and not while the text is typed.
        field("Поиск в чате").onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        waitUntil("one match") { has("1 из 1") }
        // Back closes the search first and stays in the chat.
        activity.onBackPressedDispatcher.onBackPressed(); idle()
        // The match counter is gone, while the message stays on screen.
        assertFalse(has("1 из 1"))
        assertTrue(has("Есть минутка?"))
    }

    @Test
    fun j31_sendReplyEdit() {
        val petrov = Peer("petrov")
        val dm = petrov.dm("ivanov")
        val question = petrov.send(dm, "Когда будет отчёт?")
        signIn("ivanov", "ivanov-pass-1")
        openMessenger()
        waitUntil("the row") { has("Пётр Петров") }
        openChat("Пётр Петров")
        waitUntil("the message") { has("Когда будет отчёт?") }
        // Each call returns ivanov's messages from the server in their stored order.
        val messages = { server { chats[dm]!!.messages.filter { it.author == "ivanov" } } }

        type("Сообщение", "Здравствуйте")
        click("Отправить сообщение")
        // Exactly one message from ivanov must exist, with this body.
        waitUntil("sent") { messages().map { it.body } == listOf("Здравствуйте") }

        messageMenu("Когда будет отчёт?")
        click("Ответить")
        assertTrue(has("В ответ Пётр Петров"))
        type("Сообщение", "Завтра")
        click("Отправить сообщение")
        // The newest message from ivanov must be the reply, and its replyTo must be the question's
        // id.
        waitUntil("the reply") { messages().lastOrNull()?.let { it.body == "Завтра" && it.replyTo == question } == true }

        messageMenu("Здравствуйте")
        click("Изменить")
        assertTrue(has("Редактирование сообщения"))
        type("Сообщение", "Здравствуйте, Пётр")
        click("Отправить сообщение")
        // first() is the greeting sent earlier. The edit changes it in place and sets editedAt.
        waitUntil("the edit") { messages().first().let { it.body == "Здравствуйте, Пётр" && it.editedAt != null } }
    }

    @Test
    fun j32_messageActions() {
        val petrov = Peer("petrov")
        val dm = petrov.dm("ivanov")
        val offer = petrov.send(dm, "Смета во вложении")
        signIn("ivanov", "ivanov-pass-1")
        openMessenger()
        waitUntil("the row") { has("Пётр Петров") }
        openChat("Пётр Петров")
        waitUntil("the message") { has("Смета во вложении") }
        // Each call reads the offer message afresh from the server, so new reactions are visible.
        val msg = { server { chats[dm]!!.messages.first { it.id == offer } } }

        messageMenu("Смета во вложении")
        click("Копировать")
        // Copy goes to the system clipboard. Only containment is checked, so any extra text around
        // the body passes.
        val clip = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertTrue(clip.primaryClip!!.getItemAt(0).text.contains("Смета во вложении"))

        messageMenu("Смета во вложении")
        click("Закрепить")
        // Pinning from the message menu adds the offer's id to the chat's pins.
        waitUntil("pinned") { server { offer in chats[dm]!!.pins } }

        messageMenu("Смета во вложении")
        click("Реакция 👍")
        // Reactions map each emoji to the set of users who chose it, and here ivanov is the only
        // one.
        waitUntil("the reaction") { msg().reactions["👍"] == setOf("ivanov") }

        // Forward to the saved-messages chat: the body carries the forward header.
        messageMenu("Смета во вложении")
        click("Переслать")
        waitUntil("the chat picker") { has("Переслать…") }
        // The chat picker lists ivanov's saved-messages chat under "Избранное".
        click("Избранное")
        waitUntil("the forward strip") { byTag("thread_composer") != null }
        click("Отправить сообщение")
        // The saved chat is found by its type and by ivanov's membership.
        val saved = server { chats.values.first { it.type == "saved" && "ivanov" in it.members } }
        // The send is asynchronous, so the test waits until the saved chat has any message.
        waitUntil("the forwarded message") { server { saved.messages.isNotEmpty() } }
        val body = server { saved.messages.last().body }
        assertTrue(body, body.startsWith("[forward] "))
        // The header is the JSON on the first line after the "[forward] " prefix. It carries the
        // original message's id and the author's name.
        val header = Json.parseToJsonElement(body.removePrefix("[forward] ").substringBefore('\n')).jsonObject
        assertEquals(offer, header.getValue("id").jsonPrimitive.int)
        assertEquals("Пётр Петров", header.getValue("name").jsonPrimitive.content)
        // The original body follows the header, after the first line break.
        assertTrue(body.substringAfter('\n').contains("Смета во вложении"))
    }
}
