/*
 * Click listener of a side-menu control, chosen by kind. Kind 16 is "Выйти": the drawer closes and
 * a confirmation dialog asks before the session is ended.
 */
package bindings

import android.view.View
import app.mail.ListCallback
import app.ui2.DialogBuilder
import ui.SideMenu

class MenuClickListener(
    private val kind: Int,
    private val menu: SideMenu,
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (kind == 16) {
            val activity = menu.activity
            activity.binding.drawerLayout.closeDrawers()
            val builder = DialogBuilder(activity)
            builder.title = "Выйти из аккаунта?"
            builder.message = "Сеанс приложения на этом устройстве будет завершён."
            builder.setNegativeButton("Отмена", null)
            builder.setPositiveButton("Выйти", ListCallback(activity, 1))
            builder.show()
        }
    }
}
