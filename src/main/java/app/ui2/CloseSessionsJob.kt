/*
 * Ends one device session, or all other sessions when sessionInfo is null, then shows a success
 * toast and reloads the list through SettingsScreen.loadSessions. Failures other than cancellation
 * put the message, or a fallback, into statusText and make it visible.
 */
package app.ui2

import android.widget.LinearLayout
import app.helpdesk.ApiClient
import app.helpdesk.ApiRepository
import app.helpdesk.DeviceSession
import app.toast.ErrorToast
import kotlin.jvm.internal.Ref.BooleanRef as BooleanHolder
import androidx.appcompat.widget.AppCompatTextView as AppTextView
import org.json.JSONObject
import ui.SettingsScreen
import java.util.concurrent.CancellationException

class CloseSessionsJob(
    private val session: ApiClient,
    private val user: ApiRepository,
    private val sessionInfo: DeviceSession?,
    private val owner: SettingsScreen,
    private val statusText: AppTextView,
    private val sessionsView: BooleanHolder,
    private val container: LinearLayout,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    /** Launch block: ends the session(s) and reloads the list (see invokeSuspend). */
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = invokeSuspend()

    suspend fun invokeSuspend() {
        try {
            // The job goes on only while session is the user's current api instance. This is
            // checked again after the request, and a mismatch returns with no toast or reload.
            if (session !== user.api) {
                return
            }
            session.request(
                path = "/api/v1/me/sessions",
                body = JSONObject()
                    .put("id", sessionInfo?.id ?: 0)
                    .put("others", sessionInfo == null),
            )
            if (session !== user.api) {
                return
            }
            val text = if (sessionInfo == null) {
                "Другие сеансы успешно отключены"
            }
            else {
                "Сеанс «${sessionInfo.name}» успешно отключён"
            }
            ErrorToast(
                0,
                owner.activity,
                text
            ).show()
            // Reloads the list into the same status text, holder and container, so the closed
            // session drops out of the shown list.
            SettingsScreen.loadSessions(
                owner,
                session,
                user,
                statusText,
                sessionsView,
                container,
            )
        } catch (exc: Exception) {
            if (exc is CancellationException) {
                throw exc
            }
            statusText.text = exc.message
                ?: "Не удалось завершить сеанс"
            statusText.visibility = LinearLayout.VISIBLE
        }
    }
}
