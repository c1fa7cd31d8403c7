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
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Streams call events while [session] is current, reconnecting with a doubling delay capped at 15 s.
 */
internal suspend fun CoroutineScope.pollCallEvents(handler: CallController, session: CallManager) {
    val delayState = Ref.LongRef()
    delayState.element = 1000L
    while (isActive && handler.callRecord === session) {
        try {
            val client = session.client as ApiClient
            client.streamEvents(
                "/api/v1/calls/events",
                DialogActionListener(handler, session, delayState, 0)
            )
        } catch (e: CancellationException) {
            // Coroutine cancellation is rethrown so the loop stops instead of retrying.
            throw e
        } catch (e: ApiException) {
            // Status 401, 403 or 404 ends polling for good; other API errors and general errors
            // fall through to a retry.
            if (e.statusCode in setOf(401, 403, 404)) return
        } catch (_: Exception) {
        }
        if (handler.callRecord === session) {
            // Gives the next connected event an uncompleted deferred to complete.
            handler.uiScope = CompletableDeferred()
        }
        delay(delayState.element)
        // Successive waits run 1, 2, 4, 8, then 15 s (16 is capped); a connected event resets the
        // wait to 1 s.
        delayState.element = (delayState.element * 2).coerceAtMost(15_000L)
    }
}
