/*
 * Back press handling of the main activity: an open drawer is closed first, then the shown screen
 * may take the press (a sign-in code step, an open chat search); otherwise the view model goes to
 * the parent page. On the home page, and while signed out, the press goes on to the
 * system, which leaves the app.
 */
package navigation

import androidx.activity.OnBackPressedCallback
import ru.elmelia.nativeapp.MainActivity

class BackHandler(
    private val activity: MainActivity,
) : OnBackPressedCallback(true) {

    override fun handleOnBackPressed() {
        val drawer = activity.binding.drawerLayout
        if (drawer.isDrawerOpen(8388611) || drawer.isDrawerOpen(8388613)) {
            drawer.closeDrawers()
            return
        }
        if (activity.currentScreen?.onBackPressed() == true) return
        val signedIn = activity.viewModel.state.value.account != null
        if (signedIn && activity.viewModel.navigateBack()) return
        // Handing the press on: this callback steps aside for one dispatch.
        isEnabled = false
        activity.onBackPressedDispatcher.onBackPressed()
        isEnabled = true
    }
}
