/*
 * The app's start for a person at a terminal: starts the stand-in server and BlypApplication with
 * MainActivity under Robolectric, signs in through the sign-in screen, opens the page given as the
 * first argument (a page name such as HOME, TICKETS, CHATS; default HOME), prints the screen's
 * visible text and writes target/screenshots/<page>.png where the machine can draw.
 * Arguments: [page] [login] [password]. Not a test (its name does not end in Test).
 */
package ru.elmelia.nativeapp

import android.graphics.Bitmap
import android.graphics.Canvas
import app.mail.Route
import app.mail.Screen
import org.junit.Test
import org.junit.runner.JUnitCore
import java.io.File
import kotlin.system.exitProcess

class AppLauncher : AppTest() {
    @Test
    fun start() {
        val page = System.getProperty("launch.page", "HOME")
        signIn(System.getProperty("launch.user", "admin"), System.getProperty("launch.password", "admin-pass-1"))
        if (page != "HOME") activity.viewModel.navigate(Route(Screen.valueOf(page)))
        waitUntil("page $page") { activity.viewModel.uiState.value.route.page.name == page }
        Thread.sleep(500)
        idle()
        println("== $page ==\n" + screenText())
        runCatching {
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/screenshots/$page.png").apply { parentFile.mkdirs() }
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screenshot: $file")
        }.onFailure { println("no screenshot on this machine: $it") }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false")
            if (System.getProperty("os.arch") in setOf("amd64", "x86_64")) System.setProperty("robolectric.graphicsMode", "NATIVE")
            args.getOrNull(0)?.let { System.setProperty("launch.page", it.uppercase()) }
            args.getOrNull(1)?.let { System.setProperty("launch.user", it) }
            args.getOrNull(2)?.let { System.setProperty("launch.password", it) }
            val result = JUnitCore().run(AppLauncher::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
