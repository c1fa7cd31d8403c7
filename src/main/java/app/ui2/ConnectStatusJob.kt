/*
 * Runs a connection step with the button disabled and a status shown. Failures show the API
 * message or a fallback text, and the button is re-enabled in every case.
 */
package app.ui2

import app.helpdesk.ApiException
import app.ui2.QrLoginPanel as BottomMenuView
import java.util.concurrent.CancellationException

private suspend fun BottomMenuView.connect(status: String, block: suspend () -> Unit) {
    connectButton.isEnabled = false
    statusView.text = status
    try {
        block()
    } catch (error: CancellationException) {
        throw error
    } catch (error: Exception) {
        statusView.text = (error as? ApiException)?.message ?: "Не удалось подключиться к Corvia. Повторите сканирование."
    } finally {
        connectButton.isEnabled = true
    }
}

private val BottomMenuView.statusView get() = messageView
