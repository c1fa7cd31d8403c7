/*
 * One step of the QR device connect, started by QrLoginPanel.connect in the panel's scope. It shows
 * the progress text in the panel's message line and disables the connect button while the step
 * runs. A failure shows an error toast and puts the panel's hint back; cancellation is rethrown.
 * The button is enabled again on every path.
 */
package app.ui2

import app.messaging.util.CommonUtils
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.CancellationException

class QrConnectTask(
    private val panel: QrLoginPanel,
    private val progressText: String,
    private val step: suspend () -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        panel.messageView.text = progressText
        panel.connectButton.isEnabled = false
        try {
            step()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            panel.messageView.text = panel.hintText
            CommonUtils.showErrorToast(panel.activity, e)
        } finally {
            panel.connectButton.isEnabled = true
        }
    }
}
