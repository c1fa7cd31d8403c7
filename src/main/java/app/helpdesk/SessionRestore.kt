/*
 * Restores a saved session, returning null when none exists. Otherwise it installs an
 * authenticated client and fetches the current user.
 */
package app.helpdesk

internal class SessionRestore(
    private val repository: ApiRepository,
) {
    suspend fun perform(): Any? {
        val session = repository.settings.loadSession() ?: return null
        repository.api = ApiClient(session.server, session.token)
        return repository.fetchCurrentUser()
    }
}
