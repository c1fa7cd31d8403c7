/*
 * Runs a save action while the panel is busy. On success it calls onSaved with the publish flag
 * and closes the dialog; on failure it shows the error and clears busy.
 */
package app.ui2

import android.view.View
import java.util.concurrent.CancellationException

internal suspend fun TelegramLinkPanel.`SaveChangesSuspend`(
    publish: Boolean,
    action: suspend () -> Unit,
) {
    setBusy(true)
    try {
        action()
        onSaved(publish)
        dialog?.dismiss()
    } catch (e: Exception) {
        if (e is CancellationException) {
            throw e
        }
        statusText.text = e.message ?: "Не удалось сохранить изменения"
        statusText.visibility = View.VISIBLE
        setBusy(false)
    }
}
