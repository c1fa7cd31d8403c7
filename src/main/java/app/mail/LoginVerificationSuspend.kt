/*
 * Submits a login attempt, with any challenge already held in uiState, and drives uiState from the
 * result: a new challenge returns to step 0, success replaces the state with a fresh AppState and
 * starts sync and refresh, and failures are stored as an error.
 */
package app.mail

import android.animation.ValueAnimator
import app.helpdesk.ApiException
import app.helpdesk.LoginFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

class LoginVerificationSuspend(
    private val session: MainViewModel,
    private val login: String,
    private val secret: String,
    private val token: String,
    private val clientId: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val state = session.state
        // Clears the previous rejection and error and sets busy before the call.
        state.update { it.copy(loginCodeRejected = false, busy = true, error = null) }
        val challenge = state.value.challenge
        try {
            val result = withContext(Dispatchers.IO) {
                LoginFlow(
                    login, secret, token, challenge, session.repository, session.rememberDevice, clientId,
                ).invoke()
            }
            if (result.challenge != null) {
                state.update {
                    it.copy(
                        challenge = result.challenge,
                        busy = false,
                    )
                }
                return
            }
            // Only an answered challenge shows the verified flag, held for 360 ms when animators
            // are enabled so it is visible before the state is replaced.
            if (challenge != null) {
                state.update { it.copy(loginVerified = true) }
                if (ValueAnimator.areAnimatorsEnabled()) {
                    delay(360L)
                }
            }
            state.value = AppState(account = result.account, restoring = false)
            session.syncApi()
            session.selectDraftAccount()
            session.refresh()
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            // The code counts as rejected only when a challenge was pending and the server
            // returned login_verification_failed; other errors leave it false.
            val z = challenge != null && e is ApiException && e.errorCode == "login_verification_failed"
            state.update {
                it.copy(loginCodeRejected = z, busy = false, error = session.errorMessage(e))
            }
        }
    }
}
