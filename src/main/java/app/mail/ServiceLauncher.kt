/*
 * Suspends while MainViewModel.connectionClient runs for the given view model host.
 */
package app.mail

internal suspend fun runServiceLauncher(host: MainViewModel) {
    host.endSession()
}
