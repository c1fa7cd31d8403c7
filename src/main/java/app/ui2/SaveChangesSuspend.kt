/*
 * Runs a save action while the panel is busy. On success it calls onSaved with the publish flag
 * and closes the dialog; on failure it shows the error and clears busy.
 */
package app.ui2

import android.app.Dialog
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import java.util.concurrent.CancellationException

internal suspend fun TelegramLinkPanel.`SaveChangesSuspend`(
    publish: Boolean,
    action: suspend () -> Unit,
) {
    setBusy(true)
    try {
        action()
        @Suppress("UNCHECKED_CAST")
        (job as? Function1<Any?, Any?>)?.invoke(publish)
        (dialog as Dialog).dismiss()
    } catch (e: Exception) {
        if (e is CancellationException) {
            throw e
        }
        (statusText as AppCompatTextView).text = e.message ?: "Не удалось сохранить изменения"
        (statusText as AppCompatTextView).visibility = View.VISIBLE
        setBusy(false)
    }
}
