/*
 * Global-layout listener of a screen's list, chosen by kind: 1 (the chat screen's message list)
 * re-arms the pending scroll to the newest message after every layout pass, so a list that grew or
 * changed its padding stays at its end while the user has not scrolled away.
 */
package app.layout

import android.view.ViewTreeObserver
import app.ui2.ChatScreen

class GlobalLayoutRelay(private val kind: Int, private val target: Any) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        if (kind == 1) {
            (target as ChatScreen).scheduleAutoScroll()
        }
    }
}
