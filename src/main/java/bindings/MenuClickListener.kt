/*
 * Click listener of a side-menu control, chosen by kind. Kind 16 is "Выйти": TaskDispatcher kind 16
 * asks for confirmation, and confirming closes the drawer and ends the session (DialogActionHandler
 * kind 9).
 */
package bindings

import android.view.View
import app.elmelia.core.TaskDispatcher
import app.ui2.FilterListView

class MenuClickListener(
    private val kind: Int,
    private val menu: FilterListView,
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (kind == 16) {
            TaskDispatcher(16, menu).invoke()
        }
    }
}
