/*
 * A menu-row action that runs its callback and then closes the dialog the row sits in (the
 * forward review's "Не пересылать": drop the forward draft, close the sheet). kind only tells the
 * rows that use it apart.
 */
package app.mail

import android.app.Dialog

class ActionThenDismiss(private val kind: Int, private val action: () -> Unit, private val dialog: Dialog) : () -> Unit {
    override fun invoke() {
        action()
        dialog.dismiss()
    }
}
