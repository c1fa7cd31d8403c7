/*
 * "Добавить участника" of the group settings (GroupActionTask kind 2): loads the users of the
 * helpdesk (/api/v1/users), leaves out the people already in the group and the signed-in account,
 * and offers the rest in a list dialog; picking one invites them (GroupMemberActions mode 1). A
 * failed load is shown in the panel's status line. The second argument is the unused continuation
 * slot of the coroutine block.
 */
package app.ui2

import android.view.View
import android.widget.TextView
import app.helpdesk.ChatPerson
import app.helpdesk.ChatThread
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import ru.elmelia.nativeapp.MainActivity
import kotlin.coroutines.Continuation

class ParticipantsLoader(
    private val panel: TelegramLinkPanel,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val activity = panel.activity as MainActivity
        val status = panel.statusText as TextView
        val repository = activity.viewModel.currentRepository()
        val users = try {
            repository.getUsers()
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            status.text = error.message ?: "Не удалось загрузить пользователей"
            status.visibility = View.VISIBLE
            return
        }
        val thread = panel.content as? ChatThread
        val present = (thread?.groupInfo?.members ?: arrayListOf<Any>()).filterIsInstance<ChatPerson>().map { it.username }.toSet()
        val me = activity.viewModel.state.value.account?.username
        val candidates = ArrayList<ChatPerson>()
        for (user in users) {
            if (user.username !in present && user.username != me) {
                candidates.add(ChatPerson(user.username, user.name, user.role, user.site, user.online, user.lastSeen, ""))
            }
        }
        if (candidates.isEmpty()) {
            status.text = "Некого добавить: все пользователи уже в группе"
            status.visibility = View.VISIBLE
            return
        }
        val builder = DialogBuilder(activity)
        builder.title = "Добавить участника"
        builder.setItems(candidates.map { if (it.name.isBlank()) it.username else "${it.name} (@${it.username})" }.toTypedArray(), GroupMemberActions(panel, candidates))
        builder.setNegativeButton("Отмена", null)
        builder.show()
    }
}
