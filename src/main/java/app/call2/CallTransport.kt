/*
 * Kotlin face of a call's media/signalling link. SignalTransport (Java) carries the members that
 * need no coroutine (sendMessage, close); the suspending ones are declared here so that the Kotlin
 * transports (PeerCall, LiveKitCallMedia) implement them as suspend functions and the call jobs
 * (SessionConnector, EnableCameraTask, CallSwitchMicrophone) call them directly.
 */
package app.call2

interface CallTransport : SignalTransport {
    /** Builds the media session and, for the calling side, sends the first offer. */
    suspend fun awaitReply()

    /** Turns the local camera on or off. */
    suspend fun sendFlag(enabled: Boolean)

    /** Turns the local microphone on or off. */
    suspend fun requestWithOptions(enabled: Boolean)
}
