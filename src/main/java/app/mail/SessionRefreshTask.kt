/*
 * Runs a refresh block on the IO dispatcher and writes the outcome into the view model's state.
 * Success clears busy and calls onRefreshDone, and 401 triggers reauthentication.
 */
package app.mail

import app.helpdesk.ApiException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import java.io.IOException
import java.util.concurrent.CancellationException

suspend fun refreshSession(owner: MainViewModel, block: suspend () -> Unit) {
    try {
        withContext(Dispatchers.IO) { block() }
        owner.state.update { currentState -> currentState.copy(busy = false) }
        owner.onRefreshDone()
    } catch (throwable: Exception) {
        // Cancellation is rethrown so the coroutine stops instead of recording an error.
        if (throwable is CancellationException) {
            throw throwable
        }
        // A 401 leaves busy and error untouched.
        if (throwable is ApiException && throwable.statusCode == 401) {
            owner.handleUnauthorized()
        } else {
            // Other failures clear busy. An IOException that is not an ApiException warns that the
            // action may already have run, and everything else uses errorText.
            owner.state.update { currentState ->
                currentState.copy(
                    busy = false,
                    error = if (
                        throwable is IOException &&
                        throwable !is ApiException
                    ) {
                        "Связь с сервером прервалась. Действие могло выполниться — обновите данные перед повтором."
                    } else {
                        owner.errorMessage(throwable)
                    },
                )
            }
        }
    }
}
