/*
 * Button action of the chat screen's sheets, chosen by kind: 13 closes the forward picker (its
 * back button), 15 opens the full emoji list in a message's action menu ("Все реакции").
 */
package app.relay

import app.call.ReactionsHost
import app.ui2.ForwardChatPicker

class ViewClickRelay(private val kind: Int, private val target: Any) : () -> Unit {
    override fun invoke() {
        when (kind) {
            13 -> (target as ForwardChatPicker).dialog?.dismiss()
            15 -> (target as ReactionsHost).showAllReactions()
        }
    }
}
