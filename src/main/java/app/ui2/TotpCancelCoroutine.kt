/*
 * Posts a totp-cancel security action for the given setup id; failures other than cancellation are
 * silently ignored.
 */
package app.ui2

import kotlinx.coroutines.CoroutineScope

class TotpCancelCoroutine(
	private val activity: ru.elmelia.nativeapp.MainActivity,
	private val setupId: String,
) : suspend (CoroutineScope) -> Unit {
	override suspend fun invoke(scope: CoroutineScope) = totpCancelCoroutine(activity, setupId)
}

suspend fun totpCancelCoroutine(activity: ru.elmelia.nativeapp.MainActivity, setupId: String) {
	try {
		val repository = activity.viewModel.repository
		val values = mapOf(
			"setupId" to setupId
		)
		repository.postSecurityAction("totp-cancel", values)
		return
	} catch (exception: Exception) {
		if (exception is java.util.concurrent.CancellationException) throw exception
	}
}
