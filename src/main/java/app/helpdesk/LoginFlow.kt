/*
 * Performs the login request and handles its two outcomes: a two-factor challenge, or a completed
 * session. A repeat call with a challenge sends the challenge token and code. Otherwise, when the
 * device is remembered, the call attaches a stored trusted-device token if one can be decrypted.
 * On success, the session is saved, any returned trusted token is stored, and repository.api is
 * replaced with a client carrying the access token.
 */
package app.helpdesk

import android.os.Build
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

internal class LoginFlow(
    private val serverUrl: String,
    private val username: String,
    private val password: String,
    private val challenge: LoginChallenge?,
    private val repository: ApiRepository,
    private val rememberDevice: Boolean,
    private val code: String,
) {
    suspend operator fun invoke(): LoginResult {
        val client = ApiClient(serverUrl)
        // The trusted-token key and the saved Session both use client.baseUrl, not the raw
        // serverUrl, so lookups and stores agree.
        val server = client.baseUrl.toString()
        val body = JSONObject()
            .put("username", username)
            .put("password", password)
            .put("platform", "mobile")
            .put("appVersion", "0.1.50")
            .put("deviceId", challenge?.deviceId ?: repository.settings.deviceId)
            .put("deviceName", "${Build.MANUFACTURER} ${Build.MODEL}")
            .put("rememberDevice", rememberDevice)
        if (challenge != null) {
            body.put("challengeToken", challenge.token).put("code", code)
        } else if (rememberDevice) {
            val settings = repository.settings
            // The read and the possible removal run under the settings lock, so other code locking
            // the same object never sees a half-discarded key.
            val trustedToken = synchronized(settings) {
                val key = NativeSessionStore.sessionKeyFor(server, username)
                val stored = settings.prefs.getString(key, null)
                if (stored == null) {
                    null
                } else {
                    // A stored token that can no longer be decrypted is discarded
                    runCatching { NativeSessionStore.decrypt(stored, key) }
                        .onFailure { settings.prefs.edit().remove(key).apply() }
                        .getOrNull()
                }
            }
            trustedToken?.let { body.put("trustedDeviceToken", it) }
        }
        val response = client.request("/api/v1/auth/login", body)
        if (response.optBoolean("twoFactorRequired")) {
            return LoginResult(
                null, LoginChallenge(
                    response.getString("challengeToken"),
                    response.optString("deviceId", repository.settings.deviceId),
                    response.optString("verificationMethod"),
                ), 0,
            )
        }
        val session = Session(server, response.getString("accessToken"))
        repository.settings.saveSession(session)
        // A failure to store the trusted token is swallowed, so login still completes.
        runCatching {
            repository.settings.putEncryptedValue(server, username, response.optString("trustedDeviceToken"))
        }
        repository.api = ApiClient(session.server, session.token)
        // Throws JSONException if the reply has no "user" object, after the session has already
        // been saved.
        return LoginResult(AccountParser.parse(response.getJSONObject("user")), null, 0)
    }
}
