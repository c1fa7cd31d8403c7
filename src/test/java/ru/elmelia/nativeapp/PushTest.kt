/*
 * Push and background jobs (J70, J73–J77): the update check, push registration that
 * follows the signed-in account, data pushes shown as notifications and opened from them, the
 * decline action of a call push, polling only while the app is visible, the chat background kept
 * per account and the silent review prompt. The device here has no Google Play services and no
 * Firebase servers, so the two shadows below stand in for them: Play services report "available"
 * and Firebase hands out a fixed push token. A data push is handed to NativeMessagingService as
 * Firebase would hand it over.
 */
package ru.elmelia.nativeapp

import android.app.Notification
import android.app.NotificationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import app.mail.Screen
import com.google.firebase.messaging.RemoteMessage
import com.google.android.material.textfield.TextInputLayout
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import ru.elmelia.nativeapp.push.NativeMessagingService
import stubs.server.Hub
import com.google.firebase.messaging.ShadowFirebaseMessaging
import stubs.server.ShadowPlayServices
import stubs.server.initializeFirebase
import stubs.server.StandInServer
import java.time.Instant
import java.time.LocalDate

/** A phone with Play services, a working network and notifications allowed, as push registration needs. */
internal fun pushDevice() {
    val app = RuntimeEnvironment.getApplication()
    initializeFirebase(app)
    shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS")
    val network = app.getSystemService(ConnectivityManager::class.java)!!
    shadowOf(network).setNetworkCapabilities(network.activeNetwork, ShadowNetworkCapabilities.newInstance()
        .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) })
    // What the app's androidx.startup provider does on a device, which Robolectric does not run.
    WorkManagerImpl.setDelegate(WorkManagerImpl(app, Configuration.Builder().setDefaultProcessName(app.packageName).build()))
}

@Config(shadows = [ShadowPlayServices::class, ShadowFirebaseMessaging::class],
    instrumentedPackages = ["com.google.android.gms.common", "com.google.firebase.messaging"])
class PushTest : AppTest() {
    private val notifications get() = shadowOf(activity.getSystemService(NotificationManager::class.java))
    private val binding get() = activity.getSharedPreferences("native_push", 0).getString("binding", null)?.let(::JSONObject)

    @Before
    fun device() = pushDevice()

    /** Signs in and waits until the device's push binding is registered; returns its owner. */
    private fun signInForPush(user: String): String {
        signIn(user, "$user-pass-1")
        waitUntil("the push binding") { binding != null && server { pushBindings.any { it.user == user } } }
        return binding!!.getString("owner")
    }

    /** Hands a data push to the app's Firebase service, as Firebase does when one arrives. */
    private fun push(vararg data: Pair<String, String>) {
        val service = Robolectric.setupService(NativeMessagingService::class.java)
        service.onMessageReceived(RemoteMessage.Builder("stand-in@fcm.googleapis.com").setData(mapOf(*data)).build())
        idle()
    }

    /** Taps a notification: the system brings the activity forward with the notification's intent. */
    private fun tap(n: Notification) {
        controller!!.newIntent(shadowOf(n.contentIntent).savedIntent)
        idle()
    }

    private fun submitSignIn(user: String) {
        waitUntil("the sign-in screen") { has("Войти") }
        if (views().none { it is TextInputLayout && it.hint?.toString() == "Сервер" }) click("Подключиться к другому серверу")
        type("Сервер", StandInServer.baseUrl)
        type("Логин", user)
        type("Пароль", "$user-pass-1")
        click("Войти")
        waitUntil("$user signed in") { activity.viewModel.uiState.value.account?.username == user && !has("Войти") }
    }

    private fun signOut() {
        openSettings()
        press("Выйти")
        press("Выйти")
        waitUntil("signed out") { activity.viewModel.uiState.value.account == null && has("Войти") }
    }

    @Test
    fun j70_checkForUpdates() {
        signIn("ivanov", "ivanov-pass-1")
        openSettings()
        click("Проверить обновления")
        assertTrue(ShadowToast.showedToast("Проверяем обновления в RuStore…"))
        waitUntil("the answer of the store") { ShadowToast.showedToast("Новых версий в RuStore нет") }
    }

    @Test
    fun j73_pushBindingFollowsSignInAndSignOut() {
        val owner = signInForPush("ivanov")
        assertEquals("ivanov", binding!!.getString("username"))
        assertEquals(activity.viewModel.repository.api.sessionFingerprint(), owner)
        server { pushBindings.single() }.let {
            assertEquals(ShadowFirebaseMessaging.TOKEN, it.token)
            assertEquals("helpdesk-stand-in", it.firebaseProject)
        }
        openSettings()
        waitUntil("the push status") { has("Push-уведомления подключены") }
        press("Выйти")
        press("Выйти")
        waitUntil("the binding dropped") { binding == null && server { pushBindings.isEmpty() } }
    }

    @Test
    fun j74_dataPushShowsAndOpensItsPage() {
        val token = otherDevice("ivanov", "Ноутбук")
        val ticket = serverCall("POST", "/api/v1/tickets", token, JSONObject().put("title", "Не печатает принтер").put("description", "Лоток 2"))
            .getInt("id")
        val owner = signInForPush("ivanov")
        push("type" to "ticket_message", "title" to "Заявка №$ticket", "body" to "Новый ответ", "path" to "/ticket?id=$ticket")
        val event = notifications.getNotification("native-event:$owner:/ticket?id=$ticket", 1)
        assertNotNull(event)
        assertNotNull(notifications.getNotification("native-events:$owner", 2))
        tap(event)
        waitUntil("the ticket page") { activity.viewModel.uiState.value.route.let { it.page == Screen.TICKET && it.id == ticket } }
        assertEquals(0, notifications.size())
    }

    @Test
    fun pushTagsAndPagePermissions() {
        val owner = signInForPush("ivanov")
        push("type" to "mail", "title" to "Письмо", "path" to "/admin/mail?id=3")
        push("type" to "chat", "title" to "Сообщение", "path" to "/messenger?open=7")
        assertEquals(3, notifications.size())
        // A mail page this employee may not see opens the notification drawer instead; its event goes.
        tap(notifications.getNotification("native-event:$owner:/admin/mail?id=3", 1))
        waitUntil("the notification drawer") { activity.binding.drawerLayout.isDrawerVisible(8388613) }
        assertEquals(Screen.HOME, activity.viewModel.uiState.value.route.page)
        assertEquals(2, notifications.size())
        // The summary opens the app and takes every event of this account with it.
        tap(notifications.getNotification("native-events:$owner", 2))
        assertEquals(0, notifications.size())
    }

    @Test
    fun pushSilencedBySettingsSwitch() {
        signInForPush("ivanov")
        openSettings()
        click("Уведомления этого аккаунта")
        push("type" to "chat", "title" to "Сообщение", "path" to "/messenger?open=7")
        assertEquals(0, notifications.size())
    }

    @Test
    fun j74_callPushDeclineAction() {
        val petrov = otherDevice("petrov", "Телефон")
        signInForPush("ivanov")
        controller!!.pause().stop()
        val chat = serverCall("POST", "/api/v1/chats/direct", petrov, JSONObject().put("username", "ivanov")).getJSONObject("chat").getInt("id")
        val call = serverCall("POST", "/api/v1/calls", petrov, JSONObject().put("chatId", chat).put("to", "ivanov").put("kind", "audio"))
            .getJSONObject("call").getInt("id")
        push("type" to "call", "call_id" to "$call", "title" to "Пётр Петров", "started_at" to Instant.now().toString())
        waitUntil("the ringing notification") { notifications.allNotifications.any { n -> n.actions.orEmpty().any { it.title == "Отклонить" } } }
        notifications.allNotifications.flatMap { it.actions.orEmpty().toList() }.first { it.title == "Отклонить" }.actionIntent.send()
        waitUntil("the call declined on the server") { server { calls[call]!!.status } == "declined" }
    }

    @Test
    fun j75_pollingOnlyWhileVisible() {
        signIn("ivanov", "ivanov-pass-1")
        fun live() = server { hub.connected("ivanov") && hub.connected("ivanov", Hub.CALLS) }
        waitUntil("the live streams") { live() }
        controller!!.pause().stop()
        waitUntil("no streams in the background") { server { !hub.connected("ivanov") && !hub.connected("ivanov", Hub.CALLS) } }
        controller!!.start().resume()
        waitUntil("the live streams again") { live() }
    }

    @Test
    fun j76_chatBackgroundPerAccount() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("appearance", 0)
        signIn("ivanov", "ivanov-pass-1")
        openSettings()
        click("Волны")
        signOut()
        submitSignIn("petrov")
        assertEquals("plain", prefs.getString("wallpaper", ""))
        signOut()
        submitSignIn("ivanov")
        assertEquals("waves", prefs.getString("wallpaper", ""))
    }

    @Test
    fun j77_reviewPromptSilentOutsideTheStore() {
        signIn("ivanov", "ivanov-pass-1")
        waitUntil("home") { has("Главная") }
        assertFalse(activity.reviewPrompt.checked)
        assertTrue(activity.reviewPrompt.prefs.all.isEmpty())
    }

    @Test
    fun reviewDaysCountedOncePerDay() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, "ru.vk.store", "ru.vk.store")
        val today = LocalDate.now().toEpochDay()
        val prefs = app.getSharedPreferences("review_prompt", 0)
        prefs.edit().putInt("review_days", 1).putLong("last_use_day", today - 1).commit()
        signIn("ivanov", "ivanov-pass-1")
        waitUntil("the day counted") { prefs.getInt("review_days", 0) == 2 }
        assertEquals(today, prefs.getLong("last_use_day", 0))
        controller!!.pause().stop().destroy()
        launch()
        waitUntil("home again") { activity.reviewPrompt.checked }
        assertEquals(2, prefs.getInt("review_days", 0))
    }
}
