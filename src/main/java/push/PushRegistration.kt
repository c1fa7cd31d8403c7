/*
 * Registers this device's push token with the server for the logged-in account and stores the
 * returned binding. The session fingerprint taken at the start is checked again after the network
 * calls. If the user logged out or switched accounts in the meantime, nothing is stored or
 * reported. Failures are sorted by kind: auth errors clear the binding, request errors show a
 * message, and anything else shows a retry status.
 */
package push

import android.content.Context
import android.net.Uri
import android.os.Build
import androidx.work.ListenableWorker.Result
import app.helpdesk.AccountParser
import app.helpdesk.ApiClient
import app.helpdesk.ApiException
import app.helpdesk.NativeSessionStore
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withTimeout
import org.json.JSONObject
import ru.elmelia.nativeapp.BlypApplication
import ru.elmelia.nativeapp.push.NativePushWorker

internal suspend fun PushRegistration(worker: NativePushWorker): Any {
    val app = worker.applicationContext as BlypApplication
    val scheduler = app.scheduler.value
    val sessionStore = NativeSessionStore(app)
    // With no stored session, the function returns before any network call.
    val session = sessionStore.loadSession()
        ?: return Result.success()
    val api = ApiClient(session.server, token = session.token)
    val owner = api.sessionFingerprint()
    try {
        val account = AccountParser.parse(api.request("/api/v1/me").getJSONObject("user"))

        // Accounts flagged pending are skipped before a token is fetched.
        if (account.pending) return Result.success()

        val messaging = FirebaseMessaging.getInstance()
        // Token fetching is bounded so the worker cannot stall on it.
        val token = withTimeout(25_000) { FetchPushToken(messaging) }
        val body = JSONObject()
            .put("token", token)
            .put("deviceId", sessionStore.deviceId)
            .put("deviceName", "${Build.MANUFACTURER} ${Build.MODEL}")
            .put("appVersion", "0.1.50")
            .put("firebaseProject", FirebaseApp.getInstance().options.projectId)
        val callSettings = app.getSharedPreferences("device_call_preferences", Context.MODE_PRIVATE)
        // The trailing slash is trimmed so both server forms share one key; for example, server
        // "x/" and user "bob" give "x|bob". A missing preference defaults to receiving calls.
        val callsKey = Uri.encode(session.server.trimEnd('/')) + "|" + Uri.encode(account.username)
        val registration = api.request("/api/v1/me/push", body.put("receivesCalls", callSettings.getBoolean(callsKey, true)))
        // Stops before anything is written if the worker was cancelled during the request.
        coroutineContext.ensureActive()
        // Skip binding if the session changed while registering.
        val currentSession = sessionStore.loadSession()
        if (currentSession != null &&
            ApiClient(currentSession.server, token = currentSession.token).sessionFingerprint() == owner
        ) {
            // commit writes synchronously, and check throws if the write fails; that error is then
            // handled by the catch below like any other failure.
            check(
                scheduler.scheduler.preferences.edit()
                    .putString(
                        "binding",
                        JSONObject()
                            .put("owner", owner)
                            .put("username", account.username)
                            .put("server", api.baseUrl.toString())
                            .put("binding", registration.getString("bindingId"))
                            .toString()
                    )
                    .commit()
            )
            scheduler.logStatus(
                if (registration.optBoolean("pushEnabled")) "Push-уведомления подключены"
                else "Устройство зарегистрировано. Отправка push на сервере ещё не включена"
            )
        }
        return Result.success()
    } catch (exception: Exception) {
        // Real cancellation propagates, while a timeout from the token fetch is treated as an
        // ordinary error.
        if (exception is CancellationException && exception !is TimeoutCancellationException) throw exception
        // The same owner check as on success: failures that belong to a replaced or removed
        // session are dropped.
        val currentSession = sessionStore.loadSession()
        if (currentSession == null ||
            ApiClient(currentSession.server, token = currentSession.token).sessionFingerprint() != owner
        ) return Result.success()
        // 401 or 403 means the token is rejected, so the stored binding and the channel are
        // cleared.
        if (exception is ApiException && exception.statusCode in setOf(401, 403)) {
            scheduler.scheduler.preferences.edit().remove("binding").apply()
            scheduler.channel.clear()
            scheduler.logStatus("Для push нужно подтвердить вход в аккаунт")
            return Result.failure()
        }
        // The server's message is shown when present, with a default text otherwise.
        if (exception is ApiException && exception.statusCode in setOf(400, 404, 409)) {
            scheduler.logStatus(exception.message ?: "Обновите сервер для подключения push")
            return Result.failure()
        }
        // Any other failure, timeouts included, shows a retry status.
        scheduler.logStatus("Нет связи с сервисом push. Повторяем подключение…")
        return Result.retry()
    }
}
