/*
 * Disables TOTP by posting the current password and code from two dialog inputs as a totp-disable
 * security action, then dismisses the dialog and refreshes the view model; any failure is shown in
 * the dialog's error view instead.
 */
package app.ui2

suspend fun totpDisableCoroutine(
	owner: app.account.AuthFlowController,
	currentPasswordInput: Pair<*, *>,
	codeInput: Pair<*, *>,
	dialog: StyledDialog,
	errorView: androidx.appcompat.widget.AppCompatTextView
) {
	val activity = owner.first as ru.elmelia.nativeapp.MainActivity
	try {
		val repository = activity.viewModel.repository
		val currentPassword = (currentPasswordInput.second as android.widget.EditText).text.toString()
		val code = (codeInput.second as android.widget.EditText).text.toString()
		val values = mapOf(
			"currentPassword" to currentPassword,
			"code" to code
		)
		repository.postSecurityAction("totp-disable", values)
			dialog.dismiss()
		activity.viewModel.refresh()
		return
	} catch (exception: Exception) {
		// Cancellation is rethrown so the coroutine still stops when its scope is cancelled.
		if (exception is java.util.concurrent.CancellationException) throw exception
		if (dialog.isShowing) {
			app.account.AuthFlowController.showError(errorView, exception.message)
			app.account.AuthFlowController.setInProgress(dialog, false)
		}
	}
}
