/*
 * Drawer listener of the main activity. Opening the end drawer (the notification panel) marks the
 * panel open in the notification store, clears the mark-read pause and asks for a fresh page, so
 * what the panel shows is marked read; closing it marks the panel closed. Every open or close
 * restyles the system bars, whose style depends on whether a drawer covers the chat.
 */
package app

import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import ru.elmelia.nativeapp.MainActivity

class DrawerStateListener(
    private val activity: MainActivity,
) : DrawerLayout.SimpleDrawerListener() {

    override fun onDrawerOpened(drawerView: View) {
        if (drawerView === activity.binding.notificationContainer) {
            val notifications = activity.viewModel.notifications
            notifications.panelOpen = true
            notifications.lastSeenAt = 0L
            notifications.requests.trySend(Unit)
        }
        activity.updateSystemBars(activity.viewModel.state.value)
    }

    override fun onDrawerClosed(drawerView: View) {
        if (drawerView === activity.binding.notificationContainer) {
            activity.viewModel.notifications.panelOpen = false
        }
        activity.updateSystemBars(activity.viewModel.state.value)
    }
}
