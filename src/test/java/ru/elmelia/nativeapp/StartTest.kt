/*
 * Start, session and chrome jobs (J01–J10, J72): launch and theme, session restore,
 * sign-in with its errors and second factor, the signed-out about dialog, sign-out, an expired
 * session, side menu, bottom bar, back navigation and the global event stream, each driven from
 * MainActivity against the stand-in server.
 */
package ru.elmelia.nativeapp

import android.content.Intent
import android.content.res.Configuration
import android.view.Gravity
import android.view.View
import android.widget.TextView
import app.ui2.CodeInputView
import app.ui2.SplashView
import com.google.android.material.textfield.TextInputLayout
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer
import stubs.server.Ticket
import stubs.server.User
import java.time.Instant

/**
 * Drives MainActivity through launch, restore, sign-in, sign-out and navigation, and checks both
 * what the screen shows and what the server holds. The helpers build on AppTest's launch, click,
 * type, has and waitUntil: submit fills the credentials form, signOut goes through the side menu
 * and its confirm dialog, and page reads the current route from the view model's uiState. Server
 * data is read or changed while holding StandInServer.app's lock, which also keeps the server from
 * answering the app during that time. Tests that start signed out call launch and wait for "Войти"
 * before typing.
 */
class StartTest : AppTest() {
    /**
     * Logs in through the API rather than the UI, using the "<user>-pass-1" password every test
     * account has here, so a test can act on the server as a second user.
     */
    private fun token(user: String) =
        serverCall("POST", "/api/v1/auth/login", body = JSONObject().put("username", user).put("password", "$user-pass-1")).getString("accessToken")

    /**
     * The enum name lets the asserts compare plain strings such as "HOME" or "FORUM".
     */
    private val page get() = activity.viewModel.uiState.value.route.page.name
    /**
     * Counted under the server's lock. A sign-in should leave exactly one session for the user,
     * and a sign-out none.
     */
    private fun sessionsOf(user: String) = StandInServer.app!!.let { synchronized(it) { it.sessions.count { s -> s.user.username == user } } }

    private fun showServerField() {
        // The server field stays hidden until that link is clicked. The check clicks it only when
        // no TextInputLayout with the "Сервер" hint is present, so calling submit again after a
        // failed attempt does not click a link that is already gone.
        if (views().none { it is TextInputLayout && it.hint?.toString() == "Сервер" }) click("Подключиться к другому серверу")
        type("Сервер", StandInServer.baseUrl)
    }

    /** Fills the sign-in form (server field shown on demand) and presses "Войти". */
    private fun submit(user: String, password: String) {
        showServerField()
        type("Логин", user)
        type("Пароль", password)
        click("Войти")
    }

    /**
     * single() fails the test if the code step shows no CodeInputView or more than one.
     */
    private fun codeInput() = views().filterIsInstance<CodeInputView>().single().input

    private fun typeCode(code: String) {
        // No button is pressed afterwards. The tests expect a complete code to be sent as soon as
        // it is entered.
        codeInput().setText(code)
        idle()
    }

    private fun openMenu() {
        click("Открыть меню")
        waitUntil("the side menu") { has("Выйти") }
    }

    /** Side menu "Выйти", then the same button of the confirm dialog. */
    private fun signOut() {
        openMenu()
        click("Выйти")
        // The dialog adds a second "Выйти" text beside the side menu's, so two or more matching
        // TextViews mean it is showing. The next click is meant for the dialog's button.
        waitUntil("the confirm dialog") { views().count { (it as? TextView)?.text == "Выйти" } >= 2 }
        click("Выйти")
        waitUntil("the sign-in screen") { activity.viewModel.uiState.value.account == null && has("Войти") }
    }

    @Test
    fun j01_launchDarkThemeAndTextScale() {
        val appearance = RuntimeEnvironment.getApplication().getSharedPreferences("appearance", 0)
        // Written before launch so the new activity reads it when it builds its configuration.
        appearance.edit().putFloat("text_scale", 1.2f).commit()
        launch()
        val config = activity.resources.configuration
        // Masked with UI_MODE_NIGHT_MASK because uiMode also carries the UI type bits.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, config.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        assertEquals(1.2f, config.fontScale, 0.001f)
        waitUntil("the sign-in screen") { has("Войти") }
        // A stored scale outside 85–125 % is held to the nearest bound.
        controller!!.pause().stop().destroy()
        // 3 is far above the 1.25 top bound, so a fontScale of 1.25 shows the clamp. A stored 0.5
        // would likewise become 0.85.
        appearance.edit().putFloat("text_scale", 3f).commit()
        launch()
        assertEquals(1.25f, activity.resources.configuration.fontScale, 0.001f)
    }

    @Test
    fun j02_restoreSavedSession() {
        signIn("ivanov", "ivanov-pass-1")
        controller!!.pause().stop().destroy()
        // The server holds its replies while the new activity starts, so the restore is still running.
        synchronized(StandInServer.app!!) {
            // While the lock is held, the restore request cannot be answered, so the splash is
            // still on screen when it is checked. Once the lock is released, the restore finishes.
            controller = Robolectric.buildActivity(MainActivity::class.java).setup()
            assertTrue("splash while restoring", views().any { it is SplashView })
        }
        waitUntil("home without signing in again") { activity.viewModel.uiState.value.account != null && has("Главная") }
        assertFalse(has("Войти"))
        // The restore reuses the saved session, so no second session is opened.
        assertEquals(1, sessionsOf("ivanov"))
    }

    /** Restore failures: an unreachable server offers a retry; a session the server refused goes back to sign-in. */
    @Test
    fun j02_restoreUnreachableThenRefused() {
        signIn("ivanov", "ivanov-pass-1")
        controller!!.pause().stop().destroy()
        // Kept so the restarted server listens at the same address the saved session points to.
        val port = StandInServer.port
        // With the server down, the restore fails with a connection error instead of a refusal,
        // which brings up the retry button.
        StandInServer.stop()
        launch()
        waitUntil("the restore error") { has("Нет связи с сервером. Проверьте интернет и повторите.") && has("Повторить подключение") }
        // The restarted server no longer knows the saved session.
        StandInServer.start(port)
        click("Повторить подключение")
        waitUntil("the sign-in screen") { has("Войти") && has("Сеанс завершён. Войдите снова.") }
        assertEquals(null, activity.viewModel.uiState.value.account)
    }

    @Test
    fun j03_signInAndItsErrors() {
        launch()
        waitUntil("the sign-in screen") { has("Войти") }
        // An empty login is rejected before any request, so the error is checked at once without
        // waiting.
        submit("", "x")
        assertTrue(has("Укажите логин"))
        submit("ivanov", "wrong-password")
        waitUntil("the wrong-password error") { has("Неверный логин или пароль") }
        // Adding the "/api" path makes the address invalid. Only the server and password are
        // retyped; the login field still holds "ivanov" from the previous submit.
        type("Сервер", StandInServer.baseUrl + "/api")
        type("Пароль", "ivanov-pass-1")
        click("Войти")
        waitUntil("the bad-address error") { has("Укажите только адрес сервера, без пути, логина или пароля") }
        submit("ivanov", "ivanov-pass-1")
        waitUntil("home") { activity.viewModel.uiState.value.account?.username == "ivanov" && !has("Войти") }
        // The two failed attempts leave no session behind.
        assertEquals(1, sessionsOf("ivanov"))
    }

    @Test
    fun j04_secondFactorStep() {
        launch()
        waitUntil("the sign-in screen") { has("Войти") }
        submit("smirnova", "smirnova-pass-1")
        waitUntil("the authenticator step") { has("Подтверждение входа") && has("Введите код из приложения-аутентификатора") }
        // The expected code is derived from the shared secret and the current time. The wrong code
        // only has to differ from it, so "111111" is used only when the real code happens to be
        // "000000".
        val code = StandInServer.totpCode("JBSWY3DPEHPK3PXPJBSWY3DPEHPK3PXP")
        typeCode(if (code == "000000") "111111" else "000000")
        waitUntil("the rejected code") { has("Не удалось подтвердить вход. Проверьте код.") }
        // A rejected code empties the input, ready for the next attempt.
        assertEquals("", codeInput().text.toString())
        // Computed again rather than reused, because the time step may have changed since the
        // first call.
        typeCode(StandInServer.totpCode("JBSWY3DPEHPK3PXPJBSWY3DPEHPK3PXP"))
        waitUntil("home") { activity.viewModel.uiState.value.account?.username == "smirnova" && !has("Подтверждение входа") }
    }

    @Test
    fun j04_emailCodeAndBackToSignIn() {
        launch()
        waitUntil("the sign-in screen") { has("Войти") }
        submit("kozlova", "kozlova-pass-1")
        waitUntil("the e-mail step") { has("Введите код из письма от Nimbo") && has("@kozlova") }
        click("Назад к входу")
        waitUntil("the credentials step") { has("Войти") && !has("Подтверждение входа") }
        // Going back to the credentials step clears the password but keeps the other fields.
        assertEquals("", field("Пароль").text.toString())
        submit("kozlova", "kozlova-pass-1")
        waitUntil("the e-mail step") { has("Введите код из письма от Nimbo") }
        // System back on the code step returns to the credentials too, without leaving the app.
        activity.onBackPressedDispatcher.onBackPressed(); idle()
        waitUntil("the credentials step again") { has("Войти") && !has("Подтверждение входа") }
        assertFalse(activity.isFinishing)
        submit("kozlova", "kozlova-pass-1")
        waitUntil("the e-mail step") { has("Введите код из письма от Nimbo") }
        // The code the server sent for the latest of the three submits. Each earlier code step was
        // left by going back.
        typeCode(StandInServer.lastEmailCode("kozlova")!!)
        waitUntil("home") { activity.viewModel.uiState.value.account?.username == "kozlova" && !has("Подтверждение входа") }
    }

    @Test
    fun j05_aboutAndPrivacySignedOut() {
        // The server of an earlier sign-in is the one the signed-out app belongs to.
        RuntimeEnvironment.getApplication().getSharedPreferences("native_session", 0).edit().putString("server", StandInServer.baseUrl).commit()
        launch()
        waitUntil("the sign-in screen") { has("О сервисе") }
        click("О сервисе")
        waitUntil("the about dialog") { has("0.1.50") }
        click("Конфиденциальность")
        // The privacy link starts an ACTION_VIEW intent for the server's /privacy page instead of
        // showing it inside the app. nextStartedActivity captures that intent.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(StandInServer.baseUrl + "/privacy", opened.dataString)
    }

    @Test
    fun j06_signOut() {
        // Created as ivanov through the API so that both the admin and ivanov can later open the
        // ticket by its title.
        serverCall("POST", "/api/v1/tickets", token("ivanov"), JSONObject().put("title", "Нужен сканер")
            .put("description", "Для отдела кадров").put("category", "software").put("priority", "low"))
        signIn("admin", "admin-pass-1")
        openTicket("Нужен сканер")
        type("Сообщение", "Черновик администратора")
        // Leaves the thread with the draft still unsent, so the sign-out has to discard it.
        activity.onBackPressedDispatcher.onBackPressed()
        signOut()
        assertEquals(0, sessionsOf("admin"))
        // The next account sees none of the unsent text of the one that signed out.
        submit("ivanov", "ivanov-pass-1")
        waitUntil("ivanov signed in") { activity.viewModel.uiState.value.account?.username == "ivanov" }
        openTicket("Нужен сканер")
        assertEquals("", field("Сообщение").text.toString())
    }

    private fun openTicket(title: String) {
        click("Заявки")
        waitUntil("the ticket list") { has(title) }
        click(title)
        waitUntil("the ticket thread") { activity.viewModel.uiState.value.thread?.ticket?.title == title && has("Управление заявкой") }
    }

    @Test
    fun j07_sessionExpired() {
        signIn("ivanov", "ivanov-pass-1")
        click("Заявки")
        click("Создать заявку")
        type("Тема", "Черновик Иванова")
        click("Отмена")
        val app = StandInServer.app!!
        // Closing every ivanov session on the server makes the saved session expire. The app only
        // notices on its next request, which the following click triggers.
        synchronized(app) { app.sessions.filter { it.user.username == "ivanov" }.forEach(app::closeSession) }
        click("Заявки")
        waitUntil("the sign-in screen") { activity.viewModel.uiState.value.account == null && has("Войти") }
        assertTrue(has("Сеанс завершён. Войдите снова."))
        submit("petrov", "petrov-pass-1")
        waitUntil("petrov signed in") { activity.viewModel.uiState.value.account?.username == "petrov" }
        click("Заявки")
        click("Создать заявку")
        waitUntil("the new-ticket form") { has("Новая заявка") }
        // The abandoned form text of the previous account must not carry over to the next one.
        assertEquals("", field("Тема").text.toString())
    }

    @Test
    fun j08_sideMenuByPermission() {
        signIn("admin", "admin-pass-1")
        openMenu()
        for (item in listOf("Анна Администраторова", "Главная", "Заявки", "Задачи", "Мессенджер", "База знаний", "Форум", "Почта", "Настройки", "Профиль")) {
            assertTrue(item, has(item))
        }
        activity.onBackPressedDispatcher.onBackPressed()
        signOut()
        submit("ivanov", "ivanov-pass-1")
        waitUntil("home") { activity.viewModel.uiState.value.account?.username == "ivanov" }
        openMenu()
        assertTrue(has("База знаний") && has("Форум"))
        // These two items depend on permissions that the admin has and ivanov lacks.
        assertFalse(has("Задачи") || has("Почта"))
        click("Форум")
        waitUntil("the forum page") { page == "FORUM" && activity.binding.toolbar.title == "Форум" }
    }

    @Test
    fun j09_bottomBarByPermission() {
        val app = StandInServer.app!!
        synchronized(app) {
            val u = app.users.getValue("ivanov")
            // Replaces ivanov with a copy whose only permission is tickets.view, keeping every
            // other field in constructor order. This is done under the server lock so the change
            // is not read half-made.
            app.users["ivanov"] = User(u.id, u.username, u.password, u.name, u.role, u.site, u.hq, mapOf("tickets.view" to true), u.createdAt)
        }
        signIn("ivanov", "ivanov-pass-1")
        val bar = activity.binding.bottomBar
        // A lambda, so each call reads the bar's current children. Items are named by their
        // contentDescription.
        val chips = { (0 until bar.container.childCount).map { bar.container.getChildAt(it).contentDescription.toString() } }
        // With only tickets.view, the bar keeps Home and Profile and adds only Tickets.
        assertEquals(listOf("Главная", "Заявки", "Профиль"), chips())
        click("Заявки")
        waitUntil("tickets") { page == "TICKETS" && activity.binding.toolbar.title == "Мои заявки" }
        click("Профиль")
        waitUntil("profile") { page == "PROFILE" }
        click("Главная")
        waitUntil("home") { page == "HOME" }
    }

    @Test
    fun j10_backNavigation() {
        signIn("ivanov", "ivanov-pass-1")
        click("Заявки")
        waitUntil("tickets") { page == "TICKETS" }
        activity.onBackPressedDispatcher.onBackPressed(); idle()
        assertEquals("HOME", page)
        openMenu()
        // With the drawer open, back closes it instead of navigating.
        activity.onBackPressedDispatcher.onBackPressed(); idle()
        assertFalse(activity.binding.drawerLayout.isDrawerOpen(Gravity.START))
        // A detail page: no bottom bar, and the toolbar's back icon goes to its parent.
        openMenu()
        click("Форум")
        waitUntil("the forum") { page == "FORUM" && has("Создать тему") }
        click("Создать тему")
        waitUntil("the new topic page") { page == "FORUM_CREATE" }
        assertEquals(View.GONE, activity.binding.bottomBar.visibility)
        // The toolbar's up icon, labelled "Назад", goes to the parent page rather than through the
        // back stack.
        click("Назад")
        waitUntil("the forum again") { page == "FORUM" }
        activity.onBackPressedDispatcher.onBackPressed(); idle()
        assertEquals("HOME", page)
        openMenu()
        click("Настройки")
        waitUntil("settings") { page == "SETTINGS" }
        // Settings counts as a child of Profile, so back goes to PROFILE even though Settings was
        // opened from the menu on HOME.
        activity.onBackPressedDispatcher.onBackPressed(); idle()
        assertEquals("PROFILE", page)
        activity.onBackPressedDispatcher.onBackPressed(); idle()
        assertEquals("HOME", page)
        activity.onBackPressedDispatcher.onBackPressed(); idle()
        // Back on HOME finishes the activity.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun j72_eventStream() {
        val petrov = token("petrov")
        val chat = serverCall("POST", "/api/v1/chats/direct", petrov, JSONObject().put("username", "ivanov")).getJSONObject("chat").getInt("id")
        serverCall("POST", "/api/v1/chats/$chat/messages", petrov, JSONObject().put("body", "Первое сообщение"))
        signIn("ivanov", "ivanov-pass-1")
        click("Мессенджер")
        waitUntil("the chat list") { has("Первое сообщение") }
        // The chat list is not polled: only the event of the new message brings it in.
        serverCall("POST", "/api/v1/chats/$chat/messages", petrov, JSONObject().put("body", "Второе сообщение"))
        waitUntil("the live message") { has("Второе сообщение") }
        val app = StandInServer.app!!
        // Drops every stream of ivanov on the server side. The waits below show the app noticing
        // the drop and reconnecting by itself.
        app.hub.conns.filter { it.session.user.username == "ivanov" }.forEach { app.hub.drop(it.session) }
        waitUntil("the dropped stream") { !app.hub.connected("ivanov") }
        waitUntil("the reconnected stream") { app.hub.connected("ivanov") }
        serverCall("POST", "/api/v1/chats/$chat/messages", petrov, JSONObject().put("body", "Третье сообщение"))
        waitUntil("the message after reconnect") { has("Третье сообщение") }
        // A refresh asked for while a load runs is not lost: it runs once the load ends.
        click("Заявки")
        waitUntil("the tickets") { page == "TICKETS" && !activity.viewModel.uiState.value.loading }
        activity.viewModel.refresh()
        // Gives the first refresh's answer time to arrive and wait on the main looper,
        // unprocessed, so the next refresh is asked for while that load is still in flight.
        Thread.sleep(1000) // the load's answer has come and waits for the main thread
        // Added after the first load was answered, so the ticket can only appear through the later
        // refresh that was queued behind it.
        server { Ticket(next("ticket"), "Новый монитор", "", "hardware", "medium", "ivanov", Instant.now(), users["ivanov"]!!.site).let { tickets[it.id] = it } }
        activity.viewModel.refresh()
        waitUntil("the ticket of the later refresh") { has("Новый монитор") }
    }
}
