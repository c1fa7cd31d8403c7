/*
 * Creates a group chat through the API and, on success, dismisses both dialogs and navigates to
 * the new chat. On failure it shows the error on the input layout and re-enables the positive
 * button.
 */
package app.ui2

import android.content.DialogInterface
import app.mail.Route
import app.mail.Screen
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.util.concurrent.CancellationException

internal suspend fun NewMessagePage.`GroupCreateSuspend`(
    groupName: String,
    memberIds: ArrayList<Int>,
    binding: Pair<TextInputLayout, TextInputEditText>,
) {
    try {
        val chat = activity.viewModel.currentRepository().createGroupChat(groupName, memberIds)
        sortDialog?.dismiss()
        closeDialog()
        activity.viewModel.navigate(Route(Screen.CHAT, chat.id, chat.title))
    } catch (e: Exception) {
        // Cancellation is rethrown so it stops the coroutine instead of showing as a create error.
        if (e is CancellationException) {
            throw e
        }
        binding.first.error = e.message ?: "Не удалось создать группу"
        sortDialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.isEnabled = true
    }
}

/** The coroutine block ActionClickListener2 launches to create a group from the new-message page. */
class GroupCreateSuspend(
    private val page: NewMessagePage,
    private val groupName: String,
    private val memberIds: ArrayList<Int>,
    private val binding: Pair<TextInputLayout, TextInputEditText>,
    completion: kotlin.coroutines.Continuation<*>?,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) =
        page.`GroupCreateSuspend`(groupName, memberIds, binding)
}
