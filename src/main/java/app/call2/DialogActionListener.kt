/*
 * Dispatches dialog-button results and call-stream events to one of ten branches chosen by kind.
 * Each branch reads its context from first, second and third and the callback values from p1 and
 * p2. Each slot is cast to the type that branch expects, so whoever builds the listener must fill
 * the slots to match the kind. Most branches end by launching a view-model job or coroutine rather
 * than working inline, and every path returns Unit.
 */
package app.call2

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import androidx.lifecycle.lifecycleScope
import com.google.android.material.textfield.TextInputEditText
import app.mail.ChatApiSuspend
import app.mail.MessageReactionJob
import app.mail.Route
import app.mail.Screen
import app.mail.runPinMessage
import app.call.CallManager
import app.helpdesk.ApiClient
import app.helpdesk.ChatOption
import app.helpdesk.ChatPerson
import app.helpdesk.ChatPin
import app.helpdesk.ForumFilter
import app.helpdesk.Message
import app.toast.ErrorToast
import app.ui2.AttachmentsUpdater
import app.ui2.ChatListView
import app.ui2.ChatScreen
import app.ui2.DialogBuilder
import app.ui2.DialogShowListener4
import app.ui2.ThemedSpinner
import app.ui2.ForumScreen
import app.ui2.MailReplyForm
import app.ui2.MessageListAdapter
import app.ui2.NewMessagePage
import app.ui2.SearchScreen
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Обработчик кнопок диалогов и событий звонка; ветка выбирается по [kind],
 * контекст передаётся через [first], [second] и [third].
 */
internal class DialogActionListener(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int
) : (Any?, Any?) -> Any? {

    /**
     * The casts are unchecked, so a slot holding the wrong type for the kind fails with
     * ClassCastException at the cast, before that branch has any side effect.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            0 -> {
                val eventType = p1 as String
                val payload = p2 as JSONObject
                val handler = first as CallController
                val session = second as CallManager
                val delayState = third as Ref.LongRef
                // Each streamed call event goes to handleCallEvent on the controller's I/O scope,
                // so the stream callback returns at once; delayState is the poller's backoff
                // value, passed on so a connected event can reset it.
                handler.scope.launch { handleCallEvent(handler, session, eventType, delayState, payload) }
            }

            1 -> {
                val nameInput = (first as Pair<*, *>).second as TextInputEditText
                // The entered folder name is trimmed and cut to at most 40 characters before any
                // check.
                val inputName = nameInput.text.toString().trim().take(40)
                val list = second as ChatListView
                // A name equal to the archive key in any letter case is refused with a toast and
                // nothing is saved; an empty name does nothing.
                if (inputName.equals(list.archiveKey, ignoreCase = true)) {
                    ErrorToast(
                        0,
                        list.activity,
                        "Это название зарезервировано для архива"
                    ).show()
                    return Unit
                }
                if (inputName.isNotEmpty()) {
                    val vm = list.activity.viewModel
                    val ids = third as List<Int>
                    vm.runAction(ChatApiSuspend(1, vm, inputName, ids, false)::invoke)
                }
            }

            2 -> {
                val folder = p2 as Int
                val allFolders = first as ArrayList<String>
                val ids = third as List<Int>
                val list = second as ChatListView
                // An index equal to the list size is the extra entry after the last folder: with
                // folders [A, B], picking 2 opens the create-folder dialog instead of moving.
                if (folder == allFolders.size) {
                    list.showCreateFolderDialog(ids)
                } else {
                    val folderName = allFolders[folder]
                    val folderIds = list.allChats().map { it.id }
                    val existingIds = folderIds.toSet()
                    val vm = list.activity.viewModel
                    val original = (list.chatState.chatFolders[folderName] as? List<Int>) ?: emptyList()
                    // Merges the selected ids with the folder's current ids and keeps only chats
                    // still listed: ids [3, 5] plus [5, 9], with chats {3, 5}, gives [3, 5].
                    val newIds = (ids + original).distinct()
                        .filter { it in existingIds }
                    vm.runAction(ChatApiSuspend(1, vm, folderName, newIds, false)::invoke)
                    // The selection is cleared and the list redrawn right after the job is
                    // launched, without waiting for it to finish.
                    list.selectedIds.clear()
                    list.refreshUi()
                }
            }

            3 -> {
                val title = second as String
                val ids = third as List<Int>
                (first as ChatListView).moveToFolder(title, ids = ids)
            }

            4 -> {
                val editText = first as ForumScreen
                val fromText = (second as Ref.ObjectRef<String>).element
                val toText = (third as Ref.ObjectRef<String>).element
                // Only from and to are replaced; the data-class copy keeps the other filter
                // fields.
                editText.filterState = ForumFilter.copy(editText.filterState, "", 0, fromText, toText, 3)
                editText.scheduleLoad(0L)
            }

            5 -> {
                val chatSelected = third as ThemedSpinner
                // The chosen option's key is parsed as the integer tab index, so a non-numeric key
                // throws NumberFormatException.
                val newTabIndex = (second as ArrayList<ChatOption>)[chatSelected.selectedItemPosition].key.toInt()
                val me = first as SearchScreen
                me.tabIndex = newTabIndex
                me.reload()
                // The panel's own reload() does nothing; the static reload loads the list again.
                SearchScreen.reload(me)
            }

            6 -> {
                val messagePagesList = p1 as List<*>
                if (messagePagesList.isNotEmpty()) {
                    val messageForm = first as MailReplyForm
                    val route = second as Route
                    val client = third as ApiClient
                    val flowValue = messageForm.activity.viewModel.state.value
                    // Drops the result if the user has moved to another route, or the connection
                    // now holds a different client, since the request started.
                    if (flowValue.route != route || messageForm.activity.viewModel.repository.api !== client) return Unit
                    // Marks the form as sending and rebinds it to the current navigation state
                    // before the attachments update is launched.
                    messageForm.sending = true
                    messageForm.bind(messageForm.activity.viewModel.state.value)
                    messageForm.activity.lifecycleScope.launch(
                        block = AttachmentsUpdater(messageForm, client, route, messagePagesList)
                    )
                }
            }

            7 -> {
                val which = p2 as Int
                // The copy action is recognised only by its label text; any other item toggles the
                // pin instead.
                val copySelected = (first as ArrayList<*>)[which] == "Копировать текст"
                val selected = third as Message
                val me = second as MessageListAdapter
                if (copySelected) {
                    val clipboard = me.activity.getSystemService("clipboard") as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText("Сообщение", selected.body))
                } else {
                    val host = me.listener
                    // Pins the message if its id is not pinned yet and otherwise unpins it;
                    // without a listener nothing happens.
                    if (host != null) host.invoke(selected.id, !me.pinnedIds.contains(selected.id))
                }
            }

            8 -> {
                val checked = third as BooleanArray
                val chatPeople = first as List<ChatPerson>
                val page = second as NewMessagePage
                val selectedNames = ArrayList<ChatPerson>()
                // checked is indexed in step with chatPeople, so it needs the same order and at
                // least as many entries.
                chatPeople.forEachIndexed { index, u ->
                    if (checked[index]) selectedNames.add(u)
                }
                val finalNames = selectedNames.map { it.username }
                if (finalNames.isEmpty()) {
                    ErrorToast(0, page.activity, "Выберите участников").show()
                    return Unit
                }
                // Both buttons get null listeners; on show, DialogShowListener4 with kind 2 is
                // attached, built with the input field and the chosen usernames.
                val hostView = page.uiFactory.field("Название группы")
                val builder = DialogBuilder(page.activity)
                builder.title = "Новая группа"
                builder.customView = hostView.first
                builder.setNegativeButton("Отмена", null)
                builder.setPositiveButton("Создать", null)
                val sortDialog = builder.create()
                page.sortDialog = sortDialog
                sortDialog.setOnShowListener(
                    DialogShowListener4(
                        page,
                        hostView,
                        finalNames,
                        2
                    )
                )
                page.sortDialog?.show()
            }

            else -> {
                (first as Dialog).dismiss()
                val chatId2 = second as ChatScreen
                val pinnedIds = third as List<ChatPin>
                // The dialog is already dismissed; the pin ids are sent as pin requests (each once)
                // only while the current route is a chat page, so elsewhere the dismissal is the
                // only effect.
                val vm = chatId2.activity.viewModel
                val ids = pinnedIds.map { it.pinId }
                val chatMeta = vm.state.value
                val id = chatMeta.route
                if (id.page == Screen.CHAT) {
                    vm.runAction { ids.distinct().forEach { runPinMessage(vm, it, id, false) } }
                }
            }
        }
        return Unit
    }
}
