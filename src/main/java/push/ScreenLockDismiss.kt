/*
 * Takes an incoming call that was declined from its notification off the screen. The ringing
 * notification of the owner's call is removed, and when the app's call controller (only if it was
 * already created) still shows that very call as ringing, the call is marked declined, the ringing
 * stops and the call state is cleared, so the call UI shown over the lock screen closes. DeclineCall
 * calls it on the main thread.
 */
package push

import app.call.CallNotifier
import app.call2.CallState
import ru.elmelia.nativeapp.BlypApplication

internal fun screenLockDismiss(app: BlypApplication, owner: String, callId: Int) {
    CallNotifier(app).cancel(owner, callId, false)
    // A controller that does not exist yet has no call on screen.
    if (!app.callController.isInitialized()) return
    val controller = app.callController.value
    val call = controller.stateFlow.value.call
    if (call != null && call.id == callId && call.status == "ringing") {
        controller.declinedCallId = callId
        controller.stopRingingOutput()
        controller.stateFlow.value = CallState()
    }
}
