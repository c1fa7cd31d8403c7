/*
 * Sends the password from the dialog's first field as a "totp-setup" security action through the
 * main activity's API. If the dialog is still open, it then replaces that dialog with the TOTP
 * setup dialog built from the returned JSON.
 */
package app.ui2

import android.widget.EditText
import app.account.AuthFlowController
import app.account.AuthFlowController.showTotpSetupDialog
import app.account.AuthFlowController.showError as setTextOrFallback
import app.account.AuthFlowController.setInProgress as setDialogButtonsEnabled
import kotlinx.coroutines.CancellationException
import org.json.JSONObject
import ru.elmelia.nativeapp.MainActivity
import androidx.appcompat.widget.AppCompatTextView

class TotpSetupTask(
    private val owner: AuthFlowController,
    private val passwordField: Pair<*, *>,
    private val dialog: StyledDialog,
    private val errorView: AppCompatTextView
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = run()

    private suspend fun run() {
        try {
            val api = (owner.first as MainActivity).viewModel.repository
            val payload = api.postSecurityAction(
                "totp-setup",
                mapOf("currentPassword" to (passwordField.second as EditText).text.toString())
            ) as JSONObject

            // If the user closed the dialog while the request ran, the response is dropped and no
            // setup dialog opens.
            if (dialog.isShowing) {
                dialog.dismiss()
                showTotpSetupDialog(owner, payload)
            }
        } catch (e: Exception) {
            // Cancellation propagates; other errors are shown only while the dialog is still open.
            if (e is CancellationException) throw e

            if (dialog.isShowing) {
                setTextOrFallback(errorView, e.message)
                setDialogButtonsEnabled(dialog, false)
            }
        }
    }
}
