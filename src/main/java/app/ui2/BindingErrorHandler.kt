/*
 * Keeps the panel's link, check and unlink buttons disabled while a suspend block runs, re-enables
 * them in finally, and turns any failure other than cancellation into a status message that
 * prefers the API exception's own text.
 */
package app.ui2

import android.widget.TextView
import app.helpdesk.ApiException
import com.google.android.material.button.MaterialButton
import java.util.concurrent.CancellationException

class BindingErrorHandler(private val host: TelegramLinkPanel, private val block: suspend () -> Unit) {
    suspend operator fun invoke() {
        val buttons = listOf(host.linkButton as MaterialButton, host.checkButton as MaterialButton, host.unlinkButton as MaterialButton)
        buttons.forEach { it.isEnabled = false }
        try {
            block()
        } catch (error: CancellationException) {
            // Rethrown so coroutine cancellation propagates instead of appearing as a connection
            // error.
            throw error
        } catch (error: Exception) {
            (host.statusText as TextView).text = (error as? ApiException)?.message ?: "Не удалось связаться с Norvik. Повторите проверку."
        } finally {
            buttons.forEach { it.isEnabled = true }
        }
    }
}
