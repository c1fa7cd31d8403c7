/*
 * Collects the session manager's read-only state flow, passing each value to a TextSetterCallback
 * for the target view.
 */
package app.ui2

import androidx.appcompat.widget.AppCompatTextView

private class SessionCloseTask(
    private val screen: SettingsScreen,
    private val target: AppCompatTextView
) {

    private suspend fun run() {
        val state = screen.activity.getSessionManager().progress

        state.collect(TextSetterCallback(target, 1))
    }
}
