/*
 * Implements one callable whose kind number, fixed at construction, picks which of many unrelated
 * callbacks invoke runs, with receiver and argument cast to whatever that branch expects. Branches
 * cover starting or resuming a direct call, reacting to ICE connection states and incoming video
 * tracks, building dialogs and popup menus, navigating to routes, and updating screen state. Kinds
 * 11 and 12 work as a pair: the preview menu built by 11 gives each entry a kind 12 dispatcher on
 * the same dialog. Most branches return Unit, kind 13 returns a Boolean, and the fallback returns
 * whatever showMessage returns.
 */
package app.mail

import android.app.Dialog
import android.content.SharedPreferences
import android.net.Uri
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.SeekBar
import androidx.lifecycle.lifecycleScope
import app.ui2.TicketListScreen
import app.call2.CallState
import app.call2.DirectCallStart
import app.call2.DispatchAction
import app.call2.PeerCall
import app.util.ViewUtils
import app.helpdesk.Account
import app.helpdesk.Chat
import app.helpdesk.ChatPerson
import app.helpdesk.DutyDay
import app.helpdesk.ForumFilter
import app.helpdesk.ForumSection
import app.helpdesk.KnowledgeDocument
import app.helpdesk.MailItem
import app.helpdesk.Message
import app.helpdesk.ChatOption
import app.helpdesk.TextMapper
import app.helpdesk.Ticket
import app.helpdesk.WorkspaceItem
import app.push.ResourceHelper
import app.ui.ChatActionHandler
import app.ui2.ActionMenuPopup
import app.ui2.ActionTask
import app.ui2.OptionEntry
import app.ui2.AttachSheet
import app.ui2.ChatFolderView
import app.ui2.ChatHeaderView
import app.ui2.ChatListView
import app.ui2.ChatPreviewDialog
import app.ui2.DialogBuilder
import app.ui2.DutyCalendarView
import app.ui2.EmployeeHomeView
import app.ui2.ForumScreen
import app.ui2.GroupMemberActions
import app.ui2.KnowledgeEditor
import app.ui2.loadAdmins
import app.ui2.BlypAction
import app.ui2.SearchScreen
import app.ui2.SavedFileJob
import app.ui2.TelegramLinkPanel
import app.ui2.ThreadDetailView
import app.ui2.AnnouncementsPanel
import com.google.android.material.textfield.TextInputEditText
import kotlinx.coroutines.launch
import livekit.org.webrtc.PeerConnection
import livekit.org.webrtc.RtpReceiver
import livekit.org.webrtc.VideoTrack
import org.json.JSONObject
import ru.elmelia.nativeapp.MainActivity

/**
 * receiver and argument are typed Any, so pairing the wrong objects with a kind still compiles and
 * only fails with a ClassCastException when invoke runs.
 */
class ActionDispatcher(
    private val kind: Int,
    private val receiver: Any,
    private val argument: Any
) : () -> Any? {
    /**
     * Kinds 0, 1 and 2 sit in their own when blocks and each returns inside its branch, so only
     * kinds outside 0 through 28 reach the final else.
     */
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val activity = receiver as MainActivity
                val manager = activity.getCallManager()
                val chat = argument as Chat
                val session = manager.callManager
                // With no session on the call manager this branch does nothing and just returns
                // Unit; chats that are not "direct" are skipped the same way.
                if (session != null) {
                    val userId = session.userId as String?
                    if (chat.type == "direct") {
                        val peer = chat.peer
                        // Only real peers: not ourselves and not the system account
                        if (!peer.isBlank() && peer != userId && peer != "system") {
                            val state = manager.stateStore
                            val activeCall = state.value.call
                            // An active call is resumed rather than duplicated, and isStarting
                            // blocks a second start while the first is still being set up.
                            if (activeCall != null && activeCall.isActive()) {
                                manager.restore()
                            } else if (!state.value.busy) {
                                // The whole state is replaced by a fresh CallState with isStarting
                                // true, set before the launch so a repeated invoke sees it at
                                // once.
                                state.value = CallState(busy = true)
                                // The launched job is kept in callJob on the manager.
                                manager.answerJob = manager.scope.launch(block = DirectCallStart(session, chat, manager))
                            }
                        }
                    }
                }
                return kotlin.Unit
            }
        }
        when (kind) {
            1 -> {
                val peer = receiver as PeerConnection.IceConnectionState
                val call = argument as PeerCall
                val callbacks = call.listener
                // CONNECTED and COMPLETED both post true and DISCONNECTED posts false; FAILED
                // posts a user-facing error message instead, and other states such as NEW,
                // CHECKING or CLOSED post nothing.
                when (peer) {
                    PeerConnection.IceConnectionState.CONNECTED,
                    PeerConnection.IceConnectionState.COMPLETED -> callbacks.invoke(true)
                    PeerConnection.IceConnectionState.DISCONNECTED -> callbacks.invoke(false)
                    PeerConnection.IceConnectionState.FAILED -> call.reporter.invoke("Не удалось установить соединение. Проверьте подключение к сети и повторите вызов.")
                    else -> return kotlin.Unit
                }
                return kotlin.Unit
            }
        }
        when (kind) {
            2 -> {
                val valueReceiver = receiver as RtpReceiver
                // Only video tracks are handled; an audio track or a null track leaves the call
                // untouched.
                val track = if (valueReceiver.track() is VideoTrack) valueReceiver.track() as VideoTrack else null
                if (track != null) {
                    val call = argument as PeerCall
                    // The new track starts enabled only if its id is already listed in
                    // enabledTrackIds; refreshVideo runs after the entry is stored.
                    val enabled = call.screenTrackIds.contains(track.id())
                    call.trackEnabled.put(track, enabled)
                    call.updateVideoFeed()
                    return kotlin.Unit
                }
                return kotlin.Unit
            }
        }
        when (kind) {
            3 -> {
                val activity = receiver as MainActivity
                val builder = DialogBuilder(activity)
                builder.title = "Удалить фото профиля?"
                builder.setNegativeButton("Отмена", null)
                val account = argument as Account
                // Deletion goes only through the positive button, which hands the activity and
                // account to DispatchAction with kind 1; the cancel button has no handler and just
                // closes.
                builder.setPositiveButton("Удалить", DispatchAction(1, activity, account))
                builder.show()
                return kotlin.Unit
            }
            4 -> {
                val panel = receiver as AnnouncementsPanel
                val viewModel = panel.let { it.activity }.viewModel
                val ticket = argument as Ticket
                // The route carries the ticket id and title; kind 5 does the same for a mail
                // message, using its subject in place of a title.
                viewModel.navigate(Route(Screen.TICKET, ticket.id, ticket.title))
                return kotlin.Unit
            }
            5 -> {
                val activity = receiver as MainActivity
                val viewModel = activity.viewModel
                val item = argument as MailItem
                viewModel.navigate(Route(Screen.MAIL_MESSAGE, item.id, item.subject))
                return kotlin.Unit
            }
            6 -> {
                val helper = receiver as ResourceHelper
                val owner = (helper.first as MainActivity).lifecycleScope
                val payload = argument as JSONObject
                // The upload is launched in the activity's lifecycleScope, so it is cancelled if
                // the activity is destroyed first.
                owner.launch { SavedFileJob(helper, payload).invokeSuspend() }
                return kotlin.Unit
            }
            7 -> {
                val helper = receiver as ResourceHelper
                val prefs = helper.fourth as SharedPreferences
                // Progress is offset by 85 before dividing: progress 0 gives 0.85, 15 gives 1.0
                // and 30 gives 1.15. apply() updates the in-memory preferences at once, so the
                // value is already there when recreate() restarts the activity.
                prefs.edit().putFloat("text_scale", (85 + (argument as SeekBar).progress) / 100.0f).apply()
                (helper.first as MainActivity).recreate()
                return kotlin.Unit
            }
            8 -> {
                val sheet = receiver as AttachSheet
                val uriText = argument as String
                // The selection is stored first so that update() works from the newly chosen URI
                // text.
                sheet.currentTab = uriText
                sheet.refreshTabs()
                return kotlin.Unit
            }
            9 -> {
                val menu = receiver as ActionMenuPopup
                // The menu closes before the action runs, so an action that opens another dialog
                // or popup does so with this one already gone.
                menu.dismiss()
                val action = argument as BlypAction
                action.run.invoke()
                return kotlin.Unit
            }
            10 -> {
                val handler = receiver as ChatHeaderView
                // A tap runs the action only when no items are selected; while a selection is
                // active it is ignored.
                if (handler.selectedCount == 0) {
                    (argument as () -> Any?)()
                }
                return kotlin.Unit
            }
            11 -> {
                // The popup anchors on the layout's second child, at index 1.
                val anchor = (argument as LinearLayout).getChildAt(1)
                val dialog = receiver as ChatPreviewDialog
                val chat = dialog.chat
                // Each Triple holds label, action key and the value to send; the value negates the
                // current flag, so a pinned, unmuted chat yields ("Открепить", "pin", false) and
                // ("Выключить звук", "mute", true), while unread always sends true.
                val actions = listOf(
                    Triple(if (chat.pinned) "Открепить" else "Закрепить", "pin", !chat.pinned),
                    Triple("Пометить непрочитанным", "unread", true),
                    Triple(if (chat.muted) "Включить звук" else "Выключить звук", "mute", !chat.muted),
                    Triple(if (chat.archived) "Вернуть из архива" else "В архив", "archive", !chat.archived)
                )
                // System chats cannot be archived
                val filtered = actions.filter { action ->
                    chat.type != "system" || action.second != "archive"
                }
                // Each option wraps a kind 12 dispatcher holding the same dialog and the whole
                // Triple, so picking an entry reaches that dialog's onAction.
                val options = filtered.map { action ->
                    val name = action.first
                    BlypAction(name, 0, ActionDispatcher(12, dialog, action), 2)
                }
                ActionMenuPopup(dialog.activity, anchor, options).show()
                return kotlin.Unit
            }
            12 -> {
                val dialog = receiver as ChatPreviewDialog
                // The preview closes first, then onAction gets only the key and value, e.g.
                // ("archive", true); the label is dropped.
                dialog.dismiss()
                val action = argument as Triple<*, *, *>
                val lambda = dialog.onAction
                lambda(action.second, action.third)
                return kotlin.Unit
            }
            13 -> {
                val chatList = receiver as ChatListView
                // Returns true only when the list is not mid-scroll and this folder's page index
                // equals the pager's current item; every other case returns false.
                if (!chatList.isScrolling) {
                    val folder = argument as ChatFolderView
                    if (folder.pageIndex() == chatList.pager.currentItem) {
                        return true
                    }
                }
                return false
            }
            14 -> {
                val calendar = receiver as DutyCalendarView
                val loadJob = calendar.loadJob
                // Taps are ignored while an earlier admin load is still active; a finished or
                // never-started job lets them through.
                if (loadJob == null || !loadJob.isActive) {
                    val canAssign = calendar.canAssign
                    val day = argument as DutyDay
                    val scope = calendar.activity
                    // Assignment needs both canAssign and a weekend or holiday day; any other tap
                    // shows that day's duties read-only.
                    if (canAssign && (day.weekend || day.holiday)) {
                        val schedule = calendar.dutyMonth
                        // With no schedule loaded, a tap on an assignable day does nothing at all,
                        // not even the duties dialog.
                        if (schedule != null) {
                            val adminName = schedule.month
                            calendar.hintView.setText("Загружаем администраторов…")
                            calendar.loadJob = scope.lifecycleScope.launch {
                                loadAdmins(this, calendar, adminName, day)
                            }
                            // render() runs after loadJob is stored, so it already sees the load
                            // in progress and the loading status text.
                            calendar.render()
                        }
                    } else {
                        // Duties are joined one per line through TextMapper(5); when the result is
                        // blank the dialog says that no duties are assigned.
                        val listText = day.people.map(TextMapper(5)).joinToString("\n")
                        val body = if (listText.isBlank()) "Дежурные не назначены" else listText
                        val builder = DialogBuilder(scope)
                        builder.title = ViewUtils.formatDate(day.date)
                        // The note about weekend and holiday assignment is added only for users
                        // who can assign, since for them reaching this branch means they tapped a
                        // regular weekday.
                        val suffix = if (calendar.canAssign) "\n\nНазначение доступно на выходные и праздники, как в веб-версии." else ""
                        builder.message = body + suffix
                        builder.setPositiveButton("Закрыть", null)
                        // The shown dialog is kept in dayDialog on the calendar.
                        calendar.dialog = builder.show()
                    }
                }
                return kotlin.Unit
            }
            15 -> {
                val host = receiver as TicketListScreen
                val currentScreen = host.filterState.tab
                val selectedScreen = (argument as TicketFilter).name.lowercase()
                // Choosing the screen already shown is a no-op; only a real change reloads and
                // re-renders.
                if (currentScreen != selectedScreen) {
                    ActionTask(14, host, selectedScreen).invoke()
                }
                return kotlin.Unit
            }
            16 -> {
                val screen = receiver as ForumScreen
                val filter = screen.filterState
                val section = argument as ForumSection
                // copy changes only the section and keeps every other filter field; the chips are
                // rebuilt before scheduleLoad(0L) so loading restarts for the new section.
                screen.filterState = ForumFilter.copy(filter, null, section.id, null, null, 13)
                screen.rebuildCategories()
                screen.scheduleLoad(0L)
                return kotlin.Unit
            }
            17 -> {
                val detail = receiver as ThreadDetailView
                val item = argument as app.helpdesk.Attachment
                detail.activity.downloadFile(item)
                return kotlin.Unit
            }
            18 -> {
                val detail = receiver as ThreadDetailView
                // replyTo is set before showReply() so it works with the chosen message; the input
                // is focused before showSoftInput, whose flag 1 is SHOW_IMPLICIT, since the
                // keyboard request targets that view.
                detail.quotedReply = argument as Message
                detail.refreshComposer()
                val composer = detail.composer
                val input = composer.input
                input.requestFocus()
                val ime = composer.context.getSystemService("input_method") as InputMethodManager
                ime.showSoftInput(input, 1)
                return kotlin.Unit
            }
            19 -> {
                val handler = receiver as ChatActionHandler
                // The handler's confirm() runs before the dialog is dismissed.
                handler.invoke()
                val dialog = argument as Dialog
                dialog.dismiss()
                return kotlin.Unit
            }
            20 -> {
                val panel = receiver as TelegramLinkPanel
                // While the panel is busy the action is dropped, not queued, so repeated taps
                // cannot start a second operation.
                if (!panel.busy) {
                    val action = argument as () -> Any?
                    action()
                }
                return kotlin.Unit
            }
            21 -> {
                val panel = receiver as TelegramLinkPanel
                val activity = panel.activity as MainActivity
                val builder = DialogBuilder(activity)
                builder.title = "Удалить участника"
                val members = argument as ArrayList<ChatPerson>
                // Names keep the members' order, so each list position matches the same index in
                // members.
                val names = members.map { member ->
                    member.name
                }.toTypedArray()
                builder.setItems(names, GroupMemberActions(members, panel))
                // The dialog is kept on the panel.
                panel.checkButton = builder.show()
                return kotlin.Unit
            }
            22 -> {
                val home = receiver as EmployeeHomeView
                val action = argument as TicketFilter
                val viewModel = home.activity.viewModel
                // Opens the tickets list with the chosen ChatScreen as its status.
                viewModel.navigate(Route(Screen.TICKETS, personalTicketTab = action))
                return kotlin.Unit
            }
            23 -> {
                val home = receiver as EmployeeHomeView
                val document = argument as KnowledgeDocument
                home.activity.downloadFile(document.file)
                return kotlin.Unit
            }
            24 -> {
                // Here the ticket is the receiver and the home view the argument, the reverse of
                // the other home branches.
                val ticket = receiver as Ticket
                // Any status other than "resolved" opens under OPEN, so a "pending" ticket is
                // shown with ChatScreen.OPEN.
                val action = if (ticket.status == "resolved") TicketFilter.RESOLVED else TicketFilter.OPEN
                val home = argument as EmployeeHomeView
                home.activity.viewModel.navigate(Route(Screen.TICKET, ticket.id, ticket.title, personalTicketTab = action))
                return kotlin.Unit
            }
            25 -> {
                val home = receiver as EmployeeHomeView
                val item = argument as WorkspaceItem
                home.activity.viewModel.navigate(Route(Screen.KNOWLEDGE_ARTICLE, item.id, item.title))
                return kotlin.Unit
            }
            26 -> {
                val home = receiver as EmployeeHomeView
                // The keyboard is hidden before navigating away.
                home.activity.hideKeyboard()
                val viewModel = home.activity.viewModel
                // Only the Pair's second element is used and must be the text field; the query is
                // trimmed, so "  vpn " searches "vpn".
                val field = (argument as Pair<*, *>).second as TextInputEditText
                val query = field.text.toString().trim()
                viewModel.navigate(Route(Screen.KNOWLEDGE, knowledgeQuery = query))
                return kotlin.Unit
            }
            27 -> {
                val editor = receiver as KnowledgeEditor
                val values = editor.photoUris
                // Drops only the first occurrence of the URI
                val removedFirst = values - (argument as Uri)
                // minus builds a new collection, and assigning it back is what changes the editor;
                // a URI not present leaves the contents as they were.
                editor.photoUris = removedFirst
                editor.refreshGallery()
                return kotlin.Unit
            }
            28 -> {
                val accountId = (argument as ChatOption).key.toInt()
                val screen = receiver as SearchScreen
                // categoryId is set before search() so the search runs on the tapped tab.
                screen.tabIndex = accountId
                SearchScreen.reload(screen)
                return kotlin.Unit
            }
            else -> {
                // Kinds without their own branch land here: the argument string gets the hint to
                // try other words or a category appended, and showMessage's result is returned.
                val message = argument as String + ". Попробуйте другие слова или категорию."
                return (receiver as SearchScreen).resultsSource.submitList(listOf(OptionEntry("empty", message) { message }))
            }
        }
    }
}
