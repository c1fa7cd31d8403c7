/*
 * Completes TOTP enrollment by sending the setupId from the earlier setup response and the code
 * from the dialog's first field as a "totp-enable" action. On success it closes the dialog and
 * refreshes the view model.
 */
package app.ui2

import android.widget.EditText
import app.account.AuthFlowController
import app.account.AuthFlowController.showError as setTextOrFallback
import app.account.AuthFlowController.setInProgress as setDialogButtonsEnabled
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellationException
import org.json.JSONObject
import ru.elmelia.nativeapp.MainActivity
import androidx.appcompat.widget.AppCompatTextView

class TotpEnableTask(
    private val owner: AuthFlowController,
    private val setupData: JSONObject,
    private val codeField: Pair<*, *>,
    private val loading: Ref.BooleanRef,
    private val dialog: StyledDialog,
    private val errorView: AppCompatTextView
) {

    suspend fun run() {
        val host = owner.first as MainActivity
        try {
            // getString throws if setupId is missing; that error is caught below and shown like a
            // request failure.
            host.viewModel.repository.postSecurityAction(
                "totp-enable",
                mapOf(
                    "setupId" to setupData.getString("setupId"),
                    "code" to (codeField.second as EditText).text.toString()
                )
            )
            // The loading flag is set only after the post succeeds; on failure it keeps its value.
            loading.element = true
            dialog.dismiss()
            host.viewModel.refresh()
        } catch (e: Exception) {
            // Cancellation is rethrown; other errors reach the error view only while the dialog is
            // still showing.
            if (e is CancellationException) throw e

            if (dialog.isShowing) {
                setTextOrFallback(errorView, e.message)
                setDialogButtonsEnabled(dialog, false)
            }
        }
    }
}
