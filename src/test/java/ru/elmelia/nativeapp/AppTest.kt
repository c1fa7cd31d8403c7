/*
 * Base of the app's tests: starts the stand-in helpdesk server (stubs/server) in-process on a free
 * loopback port, lets ApiClient use plain HTTP to it, starts MainActivity under Robolectric and
 * drives it through its real views like a user (type into fields found by their hint, click views
 * found by their text or description), idling the main looper while the app talks to the server.
 */
package ru.elmelia.nativeapp

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.EditText
import android.widget.TextView
import app.helpdesk.ApiClient
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.server.StandInServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    var controller: ActivityController<MainActivity>? = null
    val activity: MainActivity get() = controller!!.get()

    @Before
    fun startServer() {
        DeviceKeyStore.install()
        ApiClient.localHttpByDefault = true
        // The factory of AndroidViewModels is a process-wide singleton that keeps the first test's
        // Application; forgetting it gives each test's view model its own application (and prefs).
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        // FileProvider caches its roots (under the first test's data folder) the same way.
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        StandInServer.start(0)
    }

    @After
    fun stopAll() {
        controller?.let { runCatching { it.pause().stop().destroy() } }
        StandInServer.stop()
    }

    fun launch(): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        return activity
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun waitUntil(what: String, timeoutMs: Long = 15000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            idle()
            if (runCatching(condition).getOrDefault(false)) return
            Thread.sleep(15)
            // The app's timers on the main thread (coroutine delays, polling) follow the real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15))
            runCatching { drawFrame() }
        }
        throw AssertionError("timed out waiting for $what; screen shows:\n" + screenText())
    }

    private var frame: Bitmap? = null

    /** Draws the window once as the screen would; view animations that run in draw (drawers) move on. */
    fun drawFrame() {
        val root = controller?.get()?.window?.decorView ?: return
        if (root.width <= 0 || root.height <= 0) return
        val bitmap = frame?.takeIf { it.width == root.width && it.height == root.height }
            ?: Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { frame = it }
        root.draw(Canvas(bitmap))
    }

    /** Every shown view of every window of the activity (the window, dialogs, popups). */
    fun views(): List<View> {
        val roots = WindowManagerGlobal.getInstance().windowViews.ifEmpty { listOf(activity.window.decorView) }
        val out = ArrayList<View>()
        fun walk(v: View) {
            if (!v.isShown) return
            out += v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        roots.forEach(::walk)
        return out
    }

    fun screenText(): String = views().filterIsInstance<TextView>().mapNotNull { v ->
        (if (v is EditText) v.hint?.let { "[$it: ${v.text}]" } else v.text?.toString())?.takeIf { it.isNotBlank() }
    }.joinToString("\n")

    fun has(text: String) = views().any { v -> (v as? TextView)?.text?.toString()?.contains(text) == true || v.contentDescription?.toString() == text }

    fun find(text: String): View = views().lastOrNull { v -> (v as? TextView)?.text?.toString() == text || v.contentDescription?.toString() == text }
        ?: views().lastOrNull { v -> (v as? TextView)?.text?.toString()?.contains(text) == true }
        ?: throw AssertionError("no view shows \"$text\"; screen shows:\n" + screenText())

    /** A user taps once the app has finished its last action or reload: the app drops taps (and long presses) while busy. */
    fun awaitTap(text: String) {
        val busy = { activity.viewModel.uiState.value.busy || activity.viewModel.notifications.state.value.busy }
        if (busy()) runCatching { waitUntil("the app's action", 5000) { !busy() } }
        // ...and once what it taps is shown (images and lists load in the background).
        if (!has(text)) runCatching { waitUntil("\"$text\"") { has(text) } }
    }

    fun click(text: String) {
        awaitTap(text)
        var v: View? = find(text)
        while (v != null && !v.isClickable) v = v.parent as? View
        (v ?: find(text)).performClick()
        idle()
    }

    /** Taps the chip (a filter button) labelled [text]. */
    fun chip(text: String) {
        views().filterIsInstance<MaterialButton>().first { it.text.toString() == text }.performClick()
        idle()
    }

    fun field(hint: String): EditText = views().firstNotNullOfOrNull { v ->
        when {
            v is TextInputLayout && v.hint?.toString() == hint -> v.editText
            v is EditText && v.hint?.toString() == hint -> v
            else -> null
        }
    } ?: throw AssertionError("no field \"$hint\"; screen shows:\n" + screenText())

    fun type(hint: String, text: String) {
        field(hint).setText(text)
        idle()
    }

    /** Starts the app and signs in through the sign-in screen with the stand-in server's address. */
    fun signIn(user: String, password: String): MainActivity {
        launch()
        waitUntil("the sign-in screen") { has("Войти") }
        if (views().none { it is TextInputLayout && it.hint?.toString() == "Сервер" }) click("Подключиться к другому серверу")
        type("Сервер", StandInServer.baseUrl)
        type("Логин", user)
        type("Пароль", password)
        click("Войти")
        waitUntil("the signed-in home page") { activity.viewModel.uiState.value.account != null && !has("Войти") }
        return activity
    }
}
