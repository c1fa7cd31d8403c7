/*
 * Profile and settings jobs (J62–J71): the profile page with its form and photo,
 * appearance, notification settings, device sessions, connecting another device by QR, password
 * change, two-factor setup, the Telegram link and the privacy page, each driven from MainActivity
 * against the stand-in server. The other side (a second device, the Telegram bot) acts through the
 * server's HTTP API.
 */
package ru.elmelia.nativeapp

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.Button
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatDelegate
import app.ui2.ThemeManager
import app.ui2.CodeInputView
import com.google.android.material.textfield.TextInputLayout
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.Helpdesk
import stubs.server.StandInServer
import java.awt.image.BufferedImage
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import javax.imageio.ImageIO

/** One call to the stand-in server as another device or service would make it; returns the reply. */
internal fun serverCall(method: String, path: String, token: String = "", body: JSONObject? = null): JSONObject {
    // Unlike the messenger tests' helper, this one does not assert the status. An error reply is
    // still parsed and returned, so a caller can read its fields.
    val c = URL(StandInServer.baseUrl + path).openConnection() as HttpURLConnection
    c.requestMethod = method
    // An empty token means no Authorization header, as for a login or a webhook call.
    if (token.isNotEmpty()) c.setRequestProperty("Authorization", "Bearer $token")
    if (body != null) {
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write(body.toString().toByteArray()) }
    }
    // Error statuses are read from errorStream, because inputStream throws for them. A reply that
    // is not a JSON object throws JSONException.
    return JSONObject((if (c.responseCode < 400) c.inputStream else c.errorStream).bufferedReader().readText())
}

/** Signs [user] in on another device called [device] (with its authenticator code if needed) and returns the token. */
internal fun otherDevice(user: String, device: String): String {
    // The device name also serves as the device id, so each named device counts as its own
    // session.
    val body = JSONObject().put("username", user).put("password", "$user-pass-1").put("deviceName", device).put("deviceId", device)
    val reply = serverCall("POST", "/api/v1/auth/login", body = body)
    // optBoolean gives false when the flag is missing, so a plain login returns its token here.
    if (!reply.optBoolean("twoFactorRequired")) return reply.getString("accessToken")
    // The authenticator code is computed from the secret stored for the user on the server.
    val code = StandInServer.totpCode(server { users[user]!!.totpSecret!! })
    // The second login reuses the same body, adding the challenge token and the code; put changes
    // the body object itself.
    return serverCall("POST", "/api/v1/auth/login", body = body.put("challengeToken", reply.getString("challengeToken")).put("code", code))
        .getString("accessToken")
}

/** Reads the stand-in server's live state under its lock. */
internal fun <T> server(read: Helpdesk.() -> T): T = StandInServer.app!!.let { synchronized(it) { it.read() } }

/** A small real PNG in the app's cache, as a photo the system picker would hand over. */
internal fun photoFile(activity: Activity): File = File(activity.cacheDir, "picked.png").also {
    // The image is 64 by 48 with a single pixel coloured, written as PNG to a fixed name, so each
    // call overwrites the last file. The avatar test checks the width of 64 on the server.
    ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB).apply { setRGB(3, 3, 0xFF8800) }, "png", it)
}

/** Opens the settings page through the profile page, as a user does. */
internal fun AppTest.openSettings() {
    // Settings are reached through the profile page, whose photo button marks it as loaded.
    click("Профиль")
    waitUntil("the profile page") { has("Выбрать фото") }
    click("Настройки")
    // The page counts as ready once both the security and the sessions sections show.
    waitUntil("the settings page") { has("Безопасность") && has("Активные сеансы") }
}

/** Presses the dialog or page button labelled [text] (not a title that reads the same). */
internal fun AppTest.press(text: String) {
    // Only Buttons are searched, taking the last match, so a dialog title with the same text is
    // never pressed. When no button matches, the test fails with the screen text.
    views().filterIsInstance<Button>().lastOrNull { it.text.toString() == text }?.performClick()
        ?: throw AssertionError("no button \"$text\"; screen shows:\n" + screenText())
    idle()
}

class ProfileTest : AppTest() {
    /**
     * Mode 0 is MODE_PRIVATE. These preferences hold the palette, accent, wallpaper, dark flag and
     * scale checked below.
     */
    private val prefs get() = activity.getSharedPreferences("appearance", 0)

    /**
     * Starts are kept across calls, because reading them from the shadow removes them from its
     * queue.
     */
    private val started = ArrayList<Intent>()

    /** The last activity the app started with [action] (a browser, the system settings). */
    private fun started(action: String): Intent? {
        // Drains every start recorded since the last call into the list, stopping at the first
        // null.
        while (true) started += shadowOf(activity).nextStartedActivity ?: break
        // Picks the newest start with the action, or null when none was made.
        return started.lastOrNull { it.action == action }
    }

    /** Answers the activity the app started for a result (a picker or the scanner) with [data]. */
    private fun answerStarted(data: Intent): Intent {
        // Takes the next activity started for a result and answers it with RESULT_OK and the given
        // data. It fails when nothing was started that way.
        val started = shadowOf(activity).nextStartedActivityForResult ?: throw AssertionError("nothing was started for a result")
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data)
        idle()
        // The started intent is returned, so the test can check which picker or scanner was asked
        // for.
        return started.intent
    }

    @Test
    fun j62_editProfileAndAvatar() {
        signIn("ivanov", "ivanov-pass-1")
        click("Профиль")
        click("Изменить")
        waitUntil("the profile form") { has("Сохранить") }
        type("Рабочий телефон", "+7 900 123-45-67")
        type("Номер кабинета", "214")
        press("Сохранить")
        // The save is asynchronous, so the test waits for the room number on the server before
        // checking the phone.
        waitUntil("the profile saved on the server") { server { users["ivanov"]!!.officeRoom } == "214" }
        assertEquals("+7 900 123-45-67", server { users["ivanov"]!!.workPhone })
        click("Профиль")
        waitUntil("the profile page with the new room") { has("214") && has("Выбрать фото") }

        val photo = photoFile(activity)
        click("Выбрать фото")
        // The photo is requested with ACTION_GET_CONTENT and answered with the file's URI.
        assertEquals(Intent.ACTION_GET_CONTENT, answerStarted(Intent().setData(Uri.fromFile(photo))).action)
        // A width of 64 shows that the server received the picked image.
        waitUntil("the uploaded photo") { server { users["ivanov"]!!.avatar?.width } == 64 }
        waitUntil("the account with its photo") { activity.viewModel.uiState.value.account?.avatarUrl?.isNotBlank() == true }
        click("Фото профиля")
        click("Удалить фото")
        press("Удалить")
        // Deleting the photo needs confirmation in a dialog, after which the server's avatar
        // becomes null.
        waitUntil("the photo deleted") { server { users["ivanov"]!!.avatar } == null }
    }

    @Test
    fun j63_appearance() {
        signIn("ivanov", "ivanov-pass-1")
        openSettings()
        press("Лес")
        // The page is rebuilt after a palette change, so the test also waits for the security
        // section to show again.
        waitUntil("the forest palette") { prefs.getString("palette", "") == "forest" && has("Безопасность") }
        click("Акцентный цвет")
        type("Цвет в формате #RRGGBB", "#2E7D32")
        press("Применить")
        // "#2E7D32" with full alpha is 0xFF2E7D32. The Long literal is turned into the signed Int
        // that the preference holds.
        waitUntil("the accent colour") { prefs.getInt("accent_color", 0) == 0xFF2E7D32.toInt() }
        // A saved theme shows on the page and brings its colours back when tapped.
        click("Сохранить тему")
        type("Название темы", "Лесная")
        press("Сохранить")
        waitUntil("the saved theme") { has("Лесная") }
        press("Слива")
        waitUntil("the plum palette") { prefs.getString("palette", "") == "plum" && has("Лесная") }
        click("Лесная")
        // Tapping the saved theme restores both its palette and its accent colour.
        waitUntil("the saved palette") { prefs.getString("palette", "") == "forest" && prefs.getInt("accent_color", 0) == 0xFF2E7D32.toInt() }
        click("Волны")
        // The wallpaper choice is saved at once, with no wait.
        assertEquals("waves", prefs.getString("wallpaper", ""))
        click("Тёмная тема")
        // The default passed to getBoolean is true, so a missing key would fail this check as
        // well.
        waitUntil("the light theme") { !prefs.getBoolean("dark", true) && has("Безопасность") }
        // Switching dark off also sets the app-wide night mode to MODE_NIGHT_NO.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        // The interface scale: a tap at the right end of the slider picks 125 % and restarts the page.
        val bar = views().filterIsInstance<SeekBar>().single()
        val now = SystemClock.uptimeMillis()
        // width - 1 is the last pixel inside the bar, its right end.
        val x = bar.width - 1f
        // The down and up events land at the same point 50 ms apart, dispatched to the bar itself.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.height / 2f, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, bar.height / 2f, 0))
        idle()
        // The right end means 125 %, which shows as fontScale 1.25 and in the slider's label.
        waitUntil("the new scale") { activity.resources.configuration.fontScale == 1.25f && has("Масштаб интерфейса: 125%") }
    }

    @Test
    fun j63_serverPhotoWallpaper() {
        signIn("ivanov", "ivanov-pass-1")
        openSettings()
        click("Добавить фото")
        answerStarted(Intent().setData(Uri.fromFile(photoFile(activity))))
        // Adding a photo uploads it to the server as ivanov's one wallpaper.
        waitUntil("the photo on the server") { server { users["ivanov"]!!.wallpapers.size } == 1 }
        val id = server { users["ivanov"]!!.wallpapers[0].id }
        waitUntil("the photo tile") { has("Фото $id") }
        click("Фото $id")
        // The chosen tile's server id is stored next to the "photo" wallpaper kind.
        waitUntil("the photo background") { prefs.getString("wallpaper", "") == "photo" && prefs.getInt("wallpaper_id", 0) == id }
        // The choice is stored here first, then sent to the server before the screen is rebuilt.
        waitUntil("the choice on the server") { server { users["ivanov"]!!.appearance["wallpaper"].toString().trim('"') } == "photo" }
    }

    @Test
    fun j64_notificationSettings() {
        signIn("ivanov", "ivanov-pass-1")
        // After sign-in the app asks for the notification permission and records that it asked.
        waitUntil("the one permission prompt") { shadowOf(activity).lastRequestedPermission != null }
        assertTrue(shadowOf(activity).lastRequestedPermission.requestedPermissions.contains("android.permission.POST_NOTIFICATIONS"))
        assertTrue(activity.getSharedPreferences("native_push", 0).getBoolean("permission_prompted", false))
        // A fresh activity is launched, to show that the recorded flag stops a second prompt.
        controller!!.pause().stop().destroy()
        launch()
        waitUntil("home again") { activity.viewModel.uiState.value.account != null && has("Главная") }
        // The new activity has asked for no permission at all.
        assertEquals(null, shadowOf(activity).lastRequestedPermission)

        openSettings()
        // This line shows that background push cannot work here, because Google Play services are
        // missing.
        assertTrue(has("Для фоновых push нужны сервисы Google Play"))
        click("Системные настройки уведомлений")
        // The system notification settings are opened for this app's package.
        assertEquals(activity.packageName, started("android.settings.APP_NOTIFICATION_SETTINGS")?.getStringExtra("android.provider.extra.APP_PACKAGE"))
        click("Показ звонков на весь экран")
        // Full-screen call display is opened with a "package:" URI for this app.
        assertEquals(Uri.parse("package:" + activity.packageName), started("android.settings.MANAGE_APP_USE_FULL_SCREEN_INTENT")?.data)
        // The per-account switch is stored under "enabled:" plus the encoded server URL, then
        // "|ivanov".
        val key = "enabled:" + Uri.encode(StandInServer.baseUrl) + "|ivanov"
        click("Уведомления этого аккаунта")
        // The default is true, so false here means the switch stored false.
        assertFalse(activity.getSharedPreferences("native_push", 0).getBoolean(key, true))
        click("Уведомления этого аккаунта")
        // Switching the account back on stores true again.
        assertTrue(activity.getSharedPreferences("native_push", 0).getBoolean(key, false))
        // Turning notifications on asks for the permission again.
        assertTrue(shadowOf(activity).lastRequestedPermission.requestedPermissions.contains("android.permission.POST_NOTIFICATIONS"))
    }

    @Test
    fun j65_activeSessions() {
        // Two other sessions exist for ivanov before the app signs in, so together with the app's
        // session there are three.
        otherDevice("ivanov", "Ноутбук")
        otherDevice("ivanov", "Планшет")
        signIn("ivanov", "ivanov-pass-1")
        openSettings()
        waitUntil("the other sessions") { has("Ноутбук") && has("Планшет") }
        click("Завершить сеанс Ноутбук")
        press("Завершить")
        // Two sessions are left, the app's own and "Планшет".
        waitUntil("one session ended") { server { sessions.count { it.user.username == "ivanov" } } == 2 && !has("Ноутбук") }
        click("Завершить все другие сеансы")
        press("Завершить")
        // Only the app's own session is left.
        waitUntil("only this device left") { server { sessions.count { it.user.username == "ivanov" } } == 1 && has("Других активных сеансов нет") }
    }

    @Test
    fun j66_signInAnotherDeviceByQr() {
        // The new device asks for a QR without signing in. The reply holds the qr text, the
        // pairing code and a poll token.
        val newDevice = serverCall("POST", "/api/v1/auth/qr", body = JSONObject().put("deviceName", "Рабочий ноутбук"))
        signIn("ivanov", "ivanov-pass-1")
        openSettings()
        click("Подключить устройство")
        // The scanner's result carries the qr text in the "qr" extra.
        val scanner = answerStarted(Intent().putExtra("qr", newDevice.getString("qr")))
        assertEquals("ru.elmelia.nativeapp.ui.DeviceQrScanner", scanner.component?.className)
        // The dialog shows the device name and the pairing code, so the user can compare them.
        waitUntil("the confirm dialog") { has("Рабочий ноутбук") && has(newDevice.getString("pairingCode")) }
        press("Подтвердить вход")
        waitUntil("the confirmed sign-in") { has("Вход подтверждён. Продолжите на подключаемом устройстве.") }
        // The new device polls with its token and gets the status together with an access token.
        val polled = serverCall("POST", "/api/v1/auth/qr/poll", body = JSONObject().put("pollToken", newDevice.getString("pollToken")))
        assertEquals("confirmed", polled.getString("status"))
        // The new token is accepted by /me and belongs to ivanov.
        assertEquals("ivanov", serverCall("GET", "/api/v1/me", polled.getString("accessToken")).getJSONObject("user").getString("username"))
    }

    @Test
    fun j67_changePasswordWithSecondFactor() {
        // Smirnova already has a second factor, so her sign-in needs a code.
        val secret = server { users["smirnova"]!!.totpSecret!! }
        // An extra session for smirnova; the password change must end it.
        otherDevice("smirnova", "Ноутбук")
        launch()
        waitUntil("the sign-in screen") { has("Войти") }
        // The server field shows only after this link is pressed, unless it is already present.
        if (views().none { it is TextInputLayout && it.hint?.toString() == "Сервер" }) click("Подключиться к другому серверу")
        type("Сервер", StandInServer.baseUrl)
        type("Логин", "smirnova")
        type("Пароль", "smirnova-pass-1")
        click("Войти")
        waitUntil("the authenticator step") { views().any { it is CodeInputView } }
        // The code is typed into the code input's own text field.
        views().filterIsInstance<CodeInputView>().single().input.setText(StandInServer.totpCode(secret))
        waitUntil("home") { activity.viewModel.uiState.value.account != null && !has("Войти") }
        openSettings()
        click("Сменить пароль")
        type("Текущий пароль", "smirnova-pass-1")
        type("Новый пароль", "new-pass-2024")
        // The confirmation differs from the new password, so the first save must fail with a
        // mismatch.
        type("Повторите новый пароль", "new-pass-2025")
        type("Код из приложения", StandInServer.totpCode(secret))
        press("Сохранить")
        waitUntil("the mismatch error") { has("Пароли не совпадают") }
        type("Повторите новый пароль", "new-pass-2024")
        press("Сохранить")
        // The toast confirms the change and that the other sessions were ended.
        waitUntil("the changed password") { ShadowToast.showedToast("Пароль изменён. Другие сеансы завершены") }
        // The change leaves the app free for the next action.
        waitUntil("the app free again") { !activity.viewModel.uiState.value.busy }
        assertEquals("new-pass-2024", server { users["smirnova"]!!.password })
        // Only the app's own session is left, so "Ноутбук" was ended.
        assertEquals(1, server { sessions.count { it.user.username == "smirnova" } })
        click("Главная")
        // The app stays signed in after the change.
        waitUntil("still signed in with the new token") { activity.viewModel.uiState.value.account != null && !has("Войти") }
    }

    @Test
    fun j68_twoFactorEnableAndDisable() {
        signIn("ivanov", "ivanov-pass-1")
        openSettings()
        // Without a second factor the password dialog has no code field, and it closes as others do.
        click("Сменить пароль")
        // Cancelling closes the password dialog without changing anything.
        press("Отмена")
        assertFalse(has("Повторите новый пароль"))
        click("Двухфакторная аутентификация")
        type("Текущий пароль", "ivanov-pass-1")
        press("Продолжить")
        // Entering the password starts exactly one pending setup on the server.
        waitUntil("the setup dialog") { server { setups.size } == 1 && has("Включить") }
        // The pending setup's second value is the secret, and the dialog shows it to the user.
        val secret = server { setups.values.single().second }
        assertTrue(has(secret))
        type("Код из приложения", StandInServer.totpCode(secret))
        press("Включить")
        // The secret becomes the user's own on the server, and the app's account is flagged as
        // two-factor.
        waitUntil("two-factor on") { server { users["ivanov"]!!.totpSecret } == secret && activity.viewModel.uiState.value.account?.twoFactor == true }
        waitUntil("the settings row") { has("Включена") }
        click("Двухфакторная аутентификация")
        type("Текущий пароль", "ivanov-pass-1")
        // Turning the second factor off needs both the password and a current code.
        type("Код из приложения", StandInServer.totpCode(secret))
        press("Отключить")
        waitUntil("two-factor off") { server { users["ivanov"]!!.totpSecret } == null }
    }

    @Test
    fun j69_telegramLink() {
        signIn("ivanov", "ivanov-pass-1")
        click("Профиль")
        click("Telegram")
        waitUntil("the Telegram page") { has("Telegram пока не привязан") }
        press("Привязать Telegram")
        waitUntil("the bot link opened") { started(Intent.ACTION_VIEW) != null }
        // The app opens the bot link in a browser. Its "start" parameter ties the bot's reply to
        // this account.
        val link = started(Intent.ACTION_VIEW)!!.data!!
        assertEquals("t.me", link.host)
        // The bot's side is simulated with a webhook call that carries the same start value and a
        // Telegram account name.
        serverCall("POST", "/api/v1/telegram/webhook", body = JSONObject().put("start", link.getQueryParameter("start")).put("account", "@ivanov_tg"))
        press("Проверить привязку")
        // The link shows only after the user asks the app to check it.
        waitUntil("the linked account") { has("Подключён @ivanov_tg") }
        press("Отвязать Telegram")
        press("Отвязать")
        waitUntil("unlinked") { has("Telegram пока не привязан") }
        // Unlinking stores an empty string on the server.
        assertEquals("", server { users["ivanov"]!!.telegram })
    }

    @Test
    fun j71_privacyPageWhenSignedIn() {
        signIn("ivanov", "ivanov-pass-1")
        openSettings()
        click("Конфиденциальность")
        // The privacy page opens in a browser at the server's /privacy address.
        assertEquals(StandInServer.baseUrl + "/privacy", started(Intent.ACTION_VIEW)?.dataString)
    }
}
