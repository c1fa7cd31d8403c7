/*
 * Routes a click to one of many UI actions chosen by an integer actionId, with target and payload
 * as untyped slots whose real types depend on the id. Each branch casts target and payload to what
 * its action needs, so a mismatched pair throws ClassCastException at click time. Most branches
 * hand off to the activity's viewModel for navigation, or to callbacks stored on the target view.
 * A few build menus or dialogs in place, and any id above 27 falls through to the photo-message
 * branch.
 */
package app.ui2

import android.app.Dialog
import android.net.Uri
import android.provider.ContactsContract
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.call.ReactionsHost
import app.helpdesk.Account
import app.helpdesk.AdminHome
import app.helpdesk.AppNotification
import app.helpdesk.Attachment
import app.helpdesk.Chat
import app.helpdesk.ChatPerson
import app.helpdesk.DeviceContact
import app.helpdesk.LocalAttachment
import app.helpdesk.HomeTopic
import app.helpdesk.MailItem
import app.helpdesk.Message
import app.helpdesk.MessageQuote
import app.helpdesk.NotificationState
import app.helpdesk.ResultDispatcher
import app.helpdesk.WorkspaceItem
import app.mail.ActionDispatcher
import app.mail.ActivityAction
import app.mail.AppState
import app.mail.DismissCallback
import app.mail.Route
import app.mail.Screen
import app.ui2.AnnouncementsPanel as ScreenHost
import app.ui2.PhotoPanelActions as ViewerMenuAction
import app.push.ResourceHelper
import app.serial.ViewFactory
import app.ui.util.AppUtils
import app.mail.copy
import disk.cache.ActionHandler
import kotlinx.coroutines.launch
import ru.elmelia.nativeapp.BlypApplication
import ru.elmelia.nativeapp.MainActivity
import ru.elmelia.nativeapp.R
import ru.elmelia.nativeapp.ui.NativeBottomBar
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

// Класс обработчика нажатий на действия
class ActionClickListener(private val actionId: Int, private val target: Any?, private val payload: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
        when (actionId) {
            // 0: показать меню аватара
            0->{val a = target as MainActivity
                val acc = payload as Account
                // A pending account gets no menu at all, so clicks during that state are ignored.
                if (acc.pending) return
                // Choosing a photo is always the first entry; the delete entry is added only when
                // the account already has a non-blank avatar URL.
                val actions = mutableListOf(
                    BlypAction("Выбрать фото", R.drawable.ic_camera, ActivityAction(a, 12), 0)
                )
                if (!acc.avatarUrl.isNullOrBlank()) {
                    actions.add(BlypAction("Удалить фото", R.drawable.ic_trash, ActionDispatcher(3, a, acc), 0))
                }
                // The popup is anchored to the clicked view.
                ActionMenuPopup(a, view, actions).show()}
            // 1: открыть тему форума
            1->{val a = (target as ScreenHost).activity
                val t = payload as HomeTopic
                a.viewModel.navigate(Route(Screen.FORUM_TOPIC, id = t.topicId, title = t.title))}
            // 2: открыть список онлайн пользователей
            2->{val activity = (target as ScreenHost).activity
                // The list starts as the online users carried by the AdminHome payload;
                // usersHolder lets the watcher, filters and coroutine replace it later.
                val users = (payload as AdminHome).online
                val f = ViewFactory(activity, 5)
                val root = f.createLayout(12)
                val queryEdit = f.createInputRow("Поиск по имени или логину", multiline = true)
                val queryField = queryEdit.second as TextView
                val statusBox = f.createTextView("", 12, muted = true)
                val filterRow = f.createContainer()
                val listRow = f.createLayout(0)
                // These Ref holders give the text watcher, the filter builder, the coroutine and
                // the dismiss callback one shared mutable state: the role and team filters start
                // empty and the online view is shown first.
                val selectedRole = Ref.ObjectRef<String>()
                selectedRole.element = ""
                val selectedTeam = Ref.ObjectRef<String>()
                selectedTeam.element = ""
                val showingOnline = Ref.BooleanRef()
                showingOnline.element = true
                val usersHolder = Ref.ObjectRef<Any?>()
                usersHolder.element = users
                // dialogHolder starts empty and is handed to the filters, the coroutine and the
                // dismiss callback.
                val dialogHolder = Ref.ObjectRef<Any?>()
                root.addView(queryEdit.first as View?)
                root.addView(filterRow)
                root.addView(f.createSpacer(8))
                root.addView(statusBox)
                root.addView(f.createSpacer(10))
                root.addView(listRow)
                // Each text change re-runs the filtering through FormTextWatcher with the same
                // shared holders.
                queryField.addTextChangedListener(FormTextWatcher(queryEdit, usersHolder, showingOnline, statusBox, listRow, f, selectedRole, selectedTeam))
                AppUtils.populateFilters(showingOnline, filterRow, selectedRole, selectedTeam, f, queryEdit, usersHolder, statusBox, listRow, dialogHolder, activity)
                // Renders the list once right away, so the dialog opens already populated before
                // any typing.
                AppUtils.filterAndShowUsers(queryEdit, usersHolder, showingOnline, statusBox, listRow, f, selectedRole, selectedTeam)
                val dialog = DialogBuilder(activity).apply {
                    title = "Онлайн сейчас"
                    customView = root
                    setPositiveButton("Закрыть", null)
                }.create()
                // The coroutine runs on the activity's lifecycle scope and is launched before
                // show(); its Job goes to the dismiss callback together with dialogHolder.
                val job = activity.lifecycleScope.launch(block = QrLoginCoroutine(activity, usersHolder, filterRow, selectedRole, selectedTeam, showingOnline, f, queryEdit, dialogHolder, statusBox, listRow))
                dialog.setOnDismissListener(DismissCallback(1, job, dialogHolder))
                dialog.show()}
            // 3: применить обои
            3->{val pair = target as ResourceHelper
                val activity = pair.first as MainActivity
                val cache = (activity.application as BlypApplication).cache
                val url = payload as String
                // The counter is incremented on every apply, even when the same URL is chosen
                // again; apply() writes the preference asynchronously.
                cache.generation++
                cache.wallpaperPrefs.edit().putString("wallpaper", url).apply()
                // applyDarkTheme is called on the same ResourceHelper whose first element supplied
                // the activity.
                pair.applyDarkTheme()}
            // 4: прикрепить контакт
            4->{val contact = payload as DeviceContact
                // The contact's lookup key is appended to the vCard content URI, and the file name
                // is the contact name plus ".vcf", for example "Name.vcf".
                val uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, contact.lookup)
                val name = "${contact.name}.vcf"
                // The size is given as 0L, and the MIME type is text/x-vcard.
                val contactAttachment = LocalAttachment(uri, name, "text/x-vcard", 0L)
                (target as AttachSheet).toggleItem(contactAttachment)}
            // 5: передать шапку чата обработчику
            5->{val header = target as ChatHeaderView
                header.handler.invoke(payload as LinearLayout)}
            // 6: переключить папку чата
            6->{val list = target as ChatListView
                list.selectedFolder = payload as String
                // A folder key missing from folders falls back to page 0 instead of -1; here the
                // page change is animated.
                val index = list.folders.indexOf(list.selectedFolder).takeIf { it >= 0 } ?: 0
                list.pager.setCurrentItem(index, true)
                list.updateFolderTabs()}
            // 7: переключить архив
            7->{val list = target as ChatListView
                // While any chats are selected, the archive toggle does nothing.
                if (list.selectedIds.isNotEmpty()) return
                val adapterToggle = payload as ChatListAdapter
                // If the adapter reports the archive open, selectedFolder becomes "", otherwise
                // archiveKey; unlike a folder tab click, the pager jumps without animation and
                // refreshUi redraws everything.
                list.selectedFolder = if (adapterToggle.showingArchive) "" else list.archiveKey
                val index = list.folders.indexOf(list.selectedFolder).takeIf { it >= 0 } ?: 0
                list.pager.setCurrentItem(index, false)
                list.refreshUi()}
            // 8: выбрать эмодзи
            8->{val picker = target as EmojiPickerView
                val prefs = picker.prefs.edit()
                val choice = payload as String
                // Moves the choice to the end of the recent list, keeping at most 48 entries
                // counted from the end: with recents [a, b] and choice a, the result is [b, a].
                val recent = (picker.loadRecent().filter { it != choice } + listOf(choice)).takeLast(48)
                // Stored as a JSON array string under the key "recent" before the click callback
                // runs.
                prefs.putString("recent", org.json.JSONArray(recent).toString()).apply()
                picker.onEmojiClick.invoke(choice)
                // The grid is refreshed only when category 0 is shown and the search field is
                // blank.
                if (picker.selectedCategory == 0 && picker.searchField.text.isNullOrBlank()) picker.updateFilter()}
            // 9: переключить фильтр пересылки
            9->{val picker = target as ForwardChatPicker
                val filterKey = payload as String
                picker.filterLabel = filterKey
                // bindLabels updates the filter labels before updateList redraws the chats for the
                // new filter.
                ForwardChatPicker.bindLabels(picker)
                picker.updateList()}
            // 10: выбрать чат для пересылки
            10->{val picker = target as ForwardChatPicker
                val chat = payload as Chat
                // The picker dialog is dismissed before the chosen chat is passed to source.
                picker.dialog.dismiss()
                picker.source.invoke(chat)}
            // 11: удалить медиа из предпросмотра
            11->{val panel = target as MediaPreviewPanel
                val mediaItem = payload as LocalAttachment
                // onRemove gets the item first, and refresh then redraws the panel.
                panel.activityCallbacks.invoke(mediaItem)
                panel.refresh()}
            // 12: удалить получателя из поля
            12->{val field = target as RecipientField
                val recipient = payload as String
                // Removes one matching address, rebuilds the chips, then calls the field's
                // callback, which must be a () -> Unit.
                field.recipients.remove(recipient)
                field.rebuildChips()
                (field.callback as () -> Unit).invoke()}
            // 13: открыть письмо
            13->{val screen = target as MailListScreen
                val mail = payload as MailItem
                // The route carries the mail subject as title and the mail key.
                screen.activity.viewModel.navigate(Route(Screen.MAIL_MESSAGE, title = mail.subject, mailKey = mail.key))}
            // 14: выбрать реакцию
            14->{val host = target as ReactionsHost
                (host.dialog as Dialog).dismiss()
                (host.callback as ActionCallback2).invoke(payload as String)}
            // 15: выбрать действие сообщения
            15->{val host = target as ReactionsHost
                (host.dialog as Dialog).dismiss()
                (payload as BlypAction).run.invoke()}
            // 16: открыть вложение
            16->{val attachment = target as Attachment
                // Images open in the file-action viewer with every image in the current list as
                // the gallery, while other files are downloaded directly.
                if (attachment.isImage()) {
                    val adapter = payload as MessageAdapter
                    // mapNotNull keeps only items whose attachment exists and is an image, in list
                    // order.
                    adapter.activity.showFileActions(adapter.currentList.filterIsInstance<Message>().mapNotNull { it.attachment?.takeIf { attachment -> attachment.isImage() } }, attachment) {}
                } else {
                    val adapter = payload as MessageAdapter
                    adapter.activity.downloadFile(attachment)
                }}
            // 17: перейти к цитате
            17->{val adapter = target as MessageListAdapter
                // mediaCallback is optional; without it, a click on the quote does nothing.
                (adapter.mediaCallback as ((Any?) -> Unit)?)?.invoke((payload as MessageQuote).id)}
            // 18: скачать вложение
            18->{val adapter = target as MessageListAdapter
                adapter.activity.downloadFile((payload as Message).attachment)}
            // 19: выбрать вкладку нижней панели
            19->{val bottomBar = target as NativeBottomBar
                // onSelect is nullable, so tab clicks are ignored until a listener is set.
                bottomBar.onSelect?.invoke(payload as Screen)}
            // 20: повторить уведомление
            20->{val view = target as NotificationsView
                val state = view.activity.viewModel
                // A reload already in progress makes the click a no-op, so reloads do not stack.
                if ((state.notifications.state.value as NotificationState).busy) return
                val dispatcher = ActionHandler(7, view)
                val notificationItem = payload as AppNotification
                // ResultDispatcher wraps the notification, the store and an ActionHandler built
                // with code 7 on this view, and is passed to reload.
                state.notifications.reload(ResultDispatcher(notificationItem, state.notifications, dispatcher))}
            // 21: переключить фильтр почты
            21->{val filterList = target as FilterListView
                // model is invoked before navigating to the Screen given as payload.
                filterList.model.invoke()
                val activity = filterList.activity
                val filter = payload as Screen
                activity.viewModel.navigate(Route(filter))}
            // 22: открыть чат нового сообщения
            22->{val page = target as NewMessagePage
                // state() must return the current chat list, or the cast fails.
                val chats = page.state!!.invoke() as List<Chat>
                val person = payload as ChatPerson
                val handle = person.username
                // Looks for a one-to-one chat of type "direct" or "personal" whose peer equals the
                // username, ignoring case.
                val existing = chats.firstOrNull { it.type in setOf("direct", "personal") && it.peer.equals(handle, ignoreCase = true) }
                // The dialog closes in every case, including a blank username where nothing else
                // happens.
                page.closeDialog()
                val state = page.activity.viewModel
                // A matching chat opens directly; otherwise, for a non-blank username, an
                // AttachmentUploader task is run on the view model.
                if (existing != null) state.navigate(Route(Screen.CHAT, existing.id, existing.title))
                else if (handle.isNotBlank()) state.runAction { state.currentRepository().createDirectChat(handle).let { state.navigate(Route(Screen.CHAT, it.id, it.title)) } }}
            // 23: показать меню просмотрщика фото
            23->{val viewer = target as PhotoViewerDialog
                // The menu is built for the file at currentIndex, and the cast throws if that
                // element is not an Attachment.
                val file = viewer.files[viewer.position] as Attachment
                val actions = mutableListOf<Pair<String, () -> Any?>>()
                // Optional entries appear only when the viewer has the matching callback set.
                if (viewer.onJumpToMessage != null) {
                    actions.add("Перейти к сообщению" to PhotoActionHandler(viewer, file, 5))
                }
                actions.add("Копировать фотографию" to PhotoActionHandler(viewer, file, 0))
                if (viewer.onForward != null) {
                    actions.add("Ответить" to PhotoActionHandler(viewer, file, 1))
                }
                actions.add("Переслать" to PhotoActionHandler(viewer, file, 2))
                val activity = viewer.activity
                if (viewer.onDelete != null) {
                    // Delete also requires the file's author to equal the signed-in username; with
                    // no account, the comparison is made against null.
                    if (file.author == (activity.viewModel.state.value as AppState).account?.username) {
                        actions.add("Удалить" to PhotoActionHandler(viewer, file, 3))
                    }
                }
                actions.add("Сохранить как…" to PhotoActionHandler(viewer, file, 4))
                actions.add("Все медиа" to ViewerMenuAction(viewer, 1))
                // The pairs become BlypActions in the order they were added, which fixes the menu
                // order.
                val blypActions = actions.map { BlypAction(it.first, 0, it.second, 2) }
                // The popup is anchored to the ImageButton passed as payload.
                ActionMenuPopup(activity, payload as ImageButton, blypActions).show()}
            // 24: открыть чат группы
            24->{val profile = target as ProfileView
                // groupClick is optional, so without it the click does nothing.
                (profile.groupClick as ((Any?) -> Unit)?)?.invoke(payload as Chat)}
            // 25: открыть ссылку профиля
            25->{val profile = target as ProfileView
                (profile.context as MainActivity).openLink((payload as ProfileEntry).url)}
            // 26: скачать вложение профиля
            26->{val profile = target as ProfileView
                (profile.context as MainActivity).downloadFile(payload as Attachment)}
            // 27: открыть задачу
            27->{val screen = target as PlannerScreen
                val task = payload as WorkspaceItem
                // copy keeps every other field of the current route and changes only page and id.
                screen.activity.viewModel.navigate(screen.state.route.copy(page = Screen.TEAM_TASK, id = task.id))}
            // по умолчанию: открыть медиа или повторить загрузку
            else->{val message = target as PhotoMessageView
                // When opened, this view becomes ViewSearch.lastView through a weak reference, so
                // it is not kept alive, and then the payload function runs.
                if (message.opened) {
                    val previous = ViewSearch.lastView
                    ViewSearch.lastView = WeakReference(message)
                    (payload as () -> Unit).invoke()
                } else if (message.findViewWithTag<View>("photo_retry")?.visibility == View.VISIBLE) {
                    // When the photo is not opened, a visible retry button makes the click reload;
                    // in any other state the click does nothing.
                    message.loadPhoto()
                }}
        }
    }
}
