/*
 * End action of a view's exit animation, chosen by kind: 17 takes the pin that just slid out of
 * the chat's pinned-message bar (PinnedMessageBar) out of its text container and counts the
 * transition as finished.
 */
package app.relay

import android.view.View
import app.ui2.PinnedMessageBar

class RemoveViewTask(private val kind: Int, private val owner: Any, private val view: View) : Runnable {
    override fun run() {
        if (kind == 17) {
            val bar = owner as PinnedMessageBar
            bar.textContainer.removeView(view)
            if (bar.transitionCount > 0) {
                bar.transitionCount--
            }
        }
    }
}
