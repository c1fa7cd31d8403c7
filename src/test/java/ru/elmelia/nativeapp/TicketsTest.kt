package ru.elmelia.nativeapp

import org.json.JSONObject
import org.junit.Test
import stubs.server.StandInServer
import java.net.HttpURLConnection
import java.net.URL

class TicketsTest : AppTest() {
    private fun api(method: String, path: String, token: String = "", body: JSONObject? = null): JSONObject {
        val c = URL(StandInServer.baseUrl + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        if (token.isNotEmpty()) c.setRequestProperty("Authorization", "Bearer $token")
        if (body != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toString().toByteArray()) }
        }
        return JSONObject((if (c.responseCode < 400) c.inputStream else c.errorStream).bufferedReader().readText())
    }

    private fun token(user: String) =
        api("POST", "/api/v1/auth/login", body = JSONObject().put("username", user).put("password", "$user-pass-1")).getString("accessToken")

    private fun ticket(token: String, title: String, priority: String = "medium", category: String = "software") =
        api("POST", "/api/v1/tickets", token, JSONObject().put("title", title).put("description", "Описание: $title")
            .put("category", category).put("priority", priority)).getJSONObject("ticket").getInt("id")

    fun dump(v: android.view.View, ind: String) {
        if (!v.isShown) return
        println(ind + v.javaClass.simpleName + " tag=" + v.tag + " " + ((v as? android.widget.TextView)?.text ?: "") + " cd=" + v.contentDescription + (if (v.isClickable) " CLICK" else ""))
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), "$ind  ")
    }

    fun step(name: String, f: () -> Unit) {
        try { f() } catch (e: Throwable) { println("STEP $name FAILED: $e") }
        idle()
        println("=== $name\n" + screenText())
    }

    @Test
    fun explore() {
        val iv = token("ivanov")
        val id = ticket(iv, "Заявка номер 1")
        val adm = token("admin")
        api("POST", "/api/v1/tickets/$id/messages", adm, JSONObject().put("body", "Ответ администратора"))
        signIn("ivanov", "ivanov-pass-1")
        click("Заявки")
        waitUntil("list") { has("Заявка номер 1") }
        click("Заявка номер 1")
        waitUntil("thread") { has("#$id") }
        Thread.sleep(500); idle()
        println("=== THREAD\n" + screenText())
        step("reply") { type("Сообщение", "Спасибо, жду"); click("Отправить сообщение"); Thread.sleep(1000); idle() }
        println(StandInServer.app!!.tickets[id]!!.messages.map { it.body })
        step("attach") { click("Прикрепить файл"); Thread.sleep(500) }
        dump(views().last().rootView, "")
        step("files") { click("Файлы"); Thread.sleep(300) }
        dump(views().last().rootView, "")
        step("pick") { click("Выбрать файл") }
        val sa = org.robolectric.Shadows.shadowOf(activity)
        val req = sa.nextStartedActivityForResult
        println("REQ " + req?.intent + " " + req?.requestCode)
        val dir = java.io.File(activity.cacheDir, "exports").apply { mkdirs() }
        val f = java.io.File(dir, "report.txt").apply { writeText("отчёт") }
        val uri = androidx.core.content.FileProvider.getUriForFile(activity, activity.packageName + ".files", f)
        println("URI $uri")
        println("FD " + runCatching { activity.contentResolver.openFileDescriptor(uri, "r") })
        println("Q " + runCatching { activity.contentResolver.query(uri, null, null, null, null)?.use { c -> c.moveToFirst(); (0 until c.columnCount).map { c.getColumnName(it) + "=" + c.getString(it) } } })
        println("T " + runCatching { activity.contentResolver.getType(uri) })
        step("result") { sa.receiveResult(req.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(uri)); Thread.sleep(500) }
        println("ACTIVE " + activity.isAttachmentTargetActive() + " sheet=" + activity.attachmentSheet + " showing=" + activity.attachmentSheet?.isShowing + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        println("SEL " + activity.attachmentSheet?.selected)
        waitUntil("sel") { activity.attachmentSheet!!.selected.isNotEmpty() }
        dump(views().last().rootView, "")
        type("Добавить подпись…", "Скан отчёта")
        step("send") { click("Отправить вложения: 1"); Thread.sleep(1500); idle() }
        println("FILES " + StandInServer.app!!.tickets[id]!!.files.map { it.name } + " MSGS " + StandInServer.app!!.tickets[id]!!.messages.map { it.body + ":" + it.file?.name })
        Thread.sleep(1000); idle()
        println("=== AFTER\n" + screenText())
    }
}
