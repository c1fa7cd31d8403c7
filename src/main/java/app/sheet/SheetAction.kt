/*
 * Enter step of a sheet, run from a one-shot pre-draw listener once the sheet's frame has been
 * measured; kind picks the sheet: 9 plays the profile / chat-info transition (ProfileTransition)
 * in.
 */
package app.sheet

import app.ui2.ProfileTransition

import android.view.View

class SheetAction(private val kind: Int, private val frame: View, private val target: Any) : Runnable {
    override fun run() {
        if (kind == 9) {
            val transition = target as ProfileTransition
            if (transition.dialog.isShowing) {
                transition.animateTo(1f)
            }
        }
    }
}
