/*
 * Wraps the repository login call with its credentials and device details so it can be invoked
 * later.
 */
package app.mail

class LoginRequest(
    private val viewModel: MainViewModel,
    private val login: String,
    private val password: String,
    private val deviceName: String,
    private val deviceId: String
){
    suspend operator fun invoke(): Any? =
        viewModel.repository.changePassword(login, password, deviceName, deviceId)
}
