/*
 * Checks a ringing call for callId under the account fingerprint fp. It returns early when there
 * is no call record or the record belongs to another account. A still-ringing, not declined call
 * whose notification was closed within the last 24 hours is silenced and the state is reset. Then
 * it waits for and applies the session.
 */
package app.call2

import android.content.Context
import kotlinx.coroutines.CoroutineScope

class CallRingingCheck(val manager: CallController, val callId: Int, val fp: String) : suspend (CoroutineScope) -> Unit { override suspend fun invoke(scope: CoroutineScope) {
    var target = manager.callManager
    if (target != null) {
        // Звонок принадлежит другой учётной записи — пропускаем.
        val callFp = target.client.sessionFingerprint()
        if (callFp != fp) target = null
    }
    if (target == null) return

    val state = manager.stateFlow
    val call = state.value.call
    if (call != null && call.id == callId && call.status == "ringing" &&
        manager.declinedCallId != callId
    ) {
        // The key holds both fp and callId; a missing key reads as 0 and never passes the time
        // test.
        val closed = manager.context
            .getSharedPreferences("native_push", Context.MODE_PRIVATE)
            .getLong("closed:$fp:$callId", 0L)
        // Уведомление о звонке закрыто за последние 24 часа.
        if (closed > System.currentTimeMillis() - 86_400_000L) {
            manager.stopRingingOutput()
            state.value = CallState()
        }
    }
    manager.refreshCall(target, callId)
}
}
