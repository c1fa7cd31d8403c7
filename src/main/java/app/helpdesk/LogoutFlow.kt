/*
 * Posts an empty JSON body to the logout endpoint, then calls prefetchData on the repository.
 */
package app.helpdesk

import org.json.JSONObject

internal class LogoutFlow(
    private val repository: ApiRepository,
) {
    suspend operator fun invoke() {
        repository.api.request("/api/v1/auth/logout", JSONObject())
        repository.prefetchData()
    }
}
