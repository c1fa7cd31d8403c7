/*
 * Keeps a call event stream open for one session, handing each event to DialogActionListener with
 * kind 0. It reconnects after every drop until the session is replaced or the coroutine is
 * cancelled.
 */
package app.call2

import app.call.CallManager
import app.helpdesk.ApiClient
import app.helpdesk.ApiException
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import org.json.JSONObject

/**
 * Streams call events while [session] is current, reconnecting with a doubling delay capped at 15 s.
 */
class CallEventPoller(val handler: CallController, val session: CallManager) : suspend (CoroutineScope) -> Unit { override suspend fun invoke(scope: CoroutineScope) {
    val delayState = Ref.LongRef()
    delayState.element = 1000L
    while (scope.isActive && handler.callManager === session) {
        try {
            val client = session.client as ApiClient
            // Each event arrives as one JSON object whose "type" names it; the rest is its payload.
            val events = DialogActionListener(handler, session, delayState, 0)
            client.streamEvents("/api/v1/calls/events") { data -> JSONObject(data).let { events(it.optString("type"), it) } }
        } catch (e: CancellationException) {
            // Coroutine cancellation is rethrown so the loop stops instead of retrying.
            throw e
        } catch (e: ApiException) {
            // Status 401, 403 or 404 ends polling for good; other API errors and general errors
            // fall through to a retry.
            if (e.statusCode in setOf(401, 403, 404)) return
        } catch (_: Exception) {
        }
        if (handler.callManager === session) {
            // Gives the next connected event an uncompleted job to complete.
            handler.sessionJob = Job()
        }
        delay(delayState.element)
        // Successive waits run 1, 2, 4, 8, then 15 s (16 is capped); a connected event resets the
        // wait to 1 s.
        delayState.element = (delayState.element * 2).coerceAtMost(15_000L)
    }
}
}
