/*
 * Enter animation of the forward review sheet, run once the sheet has been measured: the card
 * stack, which starts transparent and 12 dp low, fades in and rises into place, provided the
 * dialog is still showing.
 */
package app.transitions

import android.app.Dialog
import android.view.View

class ForwardEnterTask(private val review: View, private val dialog: Dialog, private val stack: View) : Runnable {
    override fun run() {
        if (!dialog.isShowing || !review.isAttachedToWindow) {
            return
        }
        stack.animate().cancel()
        stack.animate().alpha(1f).translationY(0f).setDuration(200L).start()
    }
}
