/*
 * Checks a ringing call for callId under the account fingerprint fp. It returns early when there
 * is no call record or the record belongs to another account. A still-ringing, not declined call
 * whose notification was closed within the last 24 hours is silenced and the state is reset. Then
 * it waits for and applies the session.
 */
package app.call2

import android.content.Context
import app.helpdesk.ApiClient

internal suspend fun runCallRingingCheck(manager: CallController, callId: Int, fp: String) {
    var target = manager.callRecord
    if (target != null) {
        // Звонок принадлежит другой учётной записи — пропускаем.
        val callFp = (target.delegate as ApiClient).sessionFingerprint()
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
            manager.stopTone()
            state.value = CallState()
        }
    }
    manager.awaitSessionAndApply(target = target, callId = callId)
}
