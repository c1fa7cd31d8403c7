/*
 * Ends the session of the given view model host; DutyViewModel runs it when the server answers 401.
 */
package app.mail

internal suspend fun runServiceLauncher(host: MainViewModel) {
    host.endSession()
}
