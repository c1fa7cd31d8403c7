/*
 * Sound tile of the chat info sheet: mutes the chat when it plays sound and unmutes it when it is
 * muted (chat action "mute" / "unmute"), then reloads the page state so the chat list and the
 * tile show the new setting; a failure is shown as a toast. kind only tells the tiles apart.
 */
package app.ui2

import androidx.lifecycle.lifecycleScope
import app.mail.syncItemStates
import app.toast.ErrorToast
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class MuteToggleAction(private val info: MessageMenuController, private val muted: Boolean, private val kind: Int) : () -> Unit {
    override fun invoke() {
        val chatId = info.mailbox?.chat?.id ?: return
        val activity = info.context
        val viewModel = activity.viewModel
        activity.lifecycleScope.launch {
            try {
                syncItemStates(listOf(chatId), if (muted) "unmute" else "mute", viewModel, false)
                ErrorToast(0, activity, if (muted) "Звук включён" else "Звук выключен").show()
                info.dismissPopup()
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                ErrorToast(1, activity, error.message ?: "Не удалось изменить звук").show()
            } finally {
                viewModel.scheduleRefresh()
            }
        }
    }
}
