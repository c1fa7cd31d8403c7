package app.ui2

import android.view.View
import android.view.inputmethod.InputMethodManager

class DeferredUiTask(
    private val owner: ChatListView,
    private val kind: Int,
) : Runnable {
    override fun run() {
        // Kind 0 opens the soft keyboard for searchField; any other kind hides newMessageButton,
        // but only if newMessageShown is still false when the task runs.
        when (kind) {
            0 -> (owner.activity.getSystemService("input_method") as InputMethodManager)
                .showSoftInput(owner.searchField, 0)
            else -> {
                if (!owner.newMessageShown) {
                    owner.newMessageButton.visibility = View.GONE
                }
            }
        }
    }
}
