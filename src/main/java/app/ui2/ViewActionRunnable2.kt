/*
 * Runs one deferred UI action on the chat screen, chosen by the mode fixed at construction, such
 * as finishing a scheduled scroll to the bottom, hiding controls, showing the keyboard or marking
 * visible messages read.
 */
package app.ui2

import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.LinearLayoutManager

class ViewActionRunnable2(private val screen: ChatScreen, private val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                if (!screen.scrollState.visible) {
                    screen.scrollDownButton.visibility = View.GONE
                }
            }

            1 -> {
                screen.selectionBar.bindChat(screen.state.chatThread, screen.route.id, screen.state.chatStatus, screen.state.account?.username.orEmpty())
            }

            2 -> {
                // Cleared first, so the flag no longer marks a scroll as scheduled even when the
                // guard below skips the scroll.
                screen.scrollScheduled = false
                // Scrolls only when a scroll was armed or pending and the list is attached, not
                // computing layout and idle (scroll state 0), so it never interrupts a layout pass
                // or a user drag.
                if ((screen.autoScrollArmed || screen.autoScrollPending) && screen.root.isAttachedToWindow && !screen.messageList.isComputingLayout && screen.messageList.scrollState == 0) {
                    val manager = screen.messageList.layoutManager as LinearLayoutManager
                    val last = manager.findViewByPosition(screen.listAdapter.itemCount - 1)
                    // A null view means the last item is not laid out; only an armed request jumps
                    // to it, while a pending one is simply dropped.
                    if (last == null) {
                        if (screen.autoScrollArmed) {
                            manager.scrollToPosition(screen.listAdapter.itemCount - 1)
                        }

                        screen.autoScrollPending = false
                    } else {
                        screen.autoScrollPending = false
                        // Scroll just enough to bring the last item's bottom above the list's bottom padding
                        val delta =
                            manager.getDecoratedBottom(last) - (screen.messageList.height - screen.messageList.paddingBottom)
                        // For example, a last-item bottom of 1050 in a 1000-pixel list with 20
                        // bottom padding gives a delta of 70 and scrolls by 70; a delta of zero or
                        // less means the item already fits.
                        if (delta > 0) {
                            screen.messageList.scrollBy(0, delta)
                        }
                    }
                }
            }

            3 -> {
                if (!screen.selectedIds.isEmpty()) {
                    screen.composer.visibility = View.INVISIBLE
                    screen.updateBottomSpacing()
                }
            }

            4 -> {
                // The keyboard is requested only while the root view is attached, because the
                // runnable may run after the screen has left the window.
                if (screen.root.isAttachedToWindow) {
                    val manager = screen.activity.getSystemService("input_method") as InputMethodManager
                    manager.showSoftInput(screen.messageInput, 0)
                }
            }

            5 -> {
                screen.markVisibleAsRead()
                screen.scheduleScrollToBottom()
            }

            6 -> screen.markVisibleAsRead()
            else -> {
                if (!screen.replyButton.isEnabled) {
                    screen.replyButton.visibility = View.INVISIBLE
                }
            }
        }
    }
}
