/*
 * Performs one of several new-message screen actions chosen by type, so a single class can act as
 * the callback for different controls.
 */
package app.ui2

import androidx.recyclerview.widget.LinearLayoutManager
import app.call2.DialogActionListener
import app.toast.ErrorToast
import app.ui.util.AppViewUtils

class ParticipantsAction(
    val screen: NewMessagePage,
    val type: Int,
) : () -> Unit {
    override fun invoke() {
        when (type) {
            0 -> screen.closeDialog()
            // Type 1 scrolls the user list back to its first item before posting EndActionRunnable
            // to the search field.
            1 -> screen.run {
                val manager = userList.layoutManager as LinearLayoutManager
                manager.scrollToPositionWithOffset(0, 0)
                searchField.post(EndActionRunnable(16, screen))
            }
            2 -> {
                // Type 2 flips the sort order and rebuilds the list.
                screen.sortByLastSeen = !screen.sortByLastSeen
                screen.refreshList()
            }
            3 -> screen.searchField.text?.clear()
            else -> {
                val users = screen.users
                val activity = screen.activity
                val account = activity.viewModel.state.value.account
                val name = account?.name ?: ""
                // Filters the users against the account's name, which is empty when no account is
                // loaded.
                val people = AppViewUtils.filterPeople(users, name, "", false)
                if (people.isEmpty()) {
                    ErrorToast(0, activity, "Сначала дождитесь списка пользователей").show()
                } else {
                    // The dialog, its item listener and DialogActionListener all get this same
                    // array, so the choices made in the dialog are the ones the positive action
                    // reads.
                    val checked = BooleanArray(people.size)
                    val builder = DialogBuilder(activity)
                    builder.title("Участники группы")
                    builder.items = people.map { (it as app.helpdesk.ChatPerson).name as CharSequence }.toTypedArray()
                    builder.checkedItems = checked
                    builder.onItemClick = CheckedItemListener(1, checked)
                    builder.setNegativeButton("Отмена", null)
                    builder.setPositiveButton("Далее", DialogActionListener(people, screen, checked, 8))
                    screen.searchDialog = builder.show()
                }
            }
        }
    }
}
