/*
 * The chat list page (Page.CHATS). A ViewPager2 shows one ChatFolderView page per folder: the
 * unnamed folder "" with every chat that is not archived first, then the user's folders from
 * AppState.chatFolders, and the archive (archiveKey) last, which is reached through the archive
 * row at the top of the first page. Folder pills sit above the pages; a search field replaces them
 * while searching, and its results are shown in `list` instead of the pager. Long-pressing a chat
 * starts a selection whose bar offers mute, archive and a menu of the other bulk actions, and the
 * floating button opens the new-message page. bind() takes every new AppState and refreshUi()
 * redraws the page from it; bulk actions go to the server through syncItemStates and are
 * followed by a refresh of the view model.
 */
package app.ui2

import android.app.Dialog
import android.graphics.drawable.GradientDrawable
import android.text.InputType
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.call2.DialogActionListener
import app.helpdesk.Chat
import app.mail.AppState
import app.mail.Route
import app.mail.Screen
import app.mail.syncItemStates
import app.serial.ViewFactory
import app.toast.ErrorToast
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import ru.elmelia.nativeapp.MainActivity
import ru.elmelia.nativeapp.R

class ChatListView(@JvmField val activity: MainActivity) : PanelContent {
    @JvmField val ui = ViewFactory(activity, 5)
    /** The same view factory under the name MainActivity uses for screens. */
    @JvmField val views = ui
    /** The last state given to bind(); every adapter reads its chats and folders from here. */
    @JvmField var chatState: AppState = activity.viewModel.uiState.value
    /** Ids of the selected chats, in the order they were long-pressed. */
    @JvmField val selectedIds = LinkedHashSet<Int>()
    /** Folder keys in page order: "" first, the user's folders, and archiveKey when it has chats. */
    @JvmField var folders: List<String> = listOf(HOME_KEY)
    @JvmField var selectedFolder = HOME_KEY
    @JvmField val homeKey = HOME_KEY
    /** Key of the archive page; the name is reserved, so no user folder can take it. */
    @JvmField val archiveKey = ARCHIVE_KEY
    @JvmField var searchMode = false
    /** Raised while refreshUi writes the search field itself, so the text watcher ignores it. */
    @JvmField var updating = false
    /** True while the pager is being dragged or settling between pages. */
    @JvmField var isScrolling = false
    /** The chat preview dialog currently open, dismissed before another one opens. */
    @JvmField var callback: Dialog? = null
    /** The new-message page currently open, closed before another one opens. */
    @JvmField var delegate: NewMessagePage? = null
    @JvmField var newMessageShown = true
    /** Space in pixels kept free at the bottom for the navigation bar; MainActivity sets it. */
    @JvmField var bottomInset = 0

    @JvmField val root = FrameLayout(activity)
    @JvmField val pagerAdapter = AttachmentListAdapter(this)
    @JvmField val pager = ViewPager2(activity)
    @JvmField val tabs = FolderPillView(activity)
    @JvmField val searchRow = LinearLayout(activity)
    @JvmField val searchField: EditText = TextInputEditText(activity)
    @JvmField val searchAdapter = ChatListAdapter(this)
    /** Search results; shown instead of the pager while searching. */
    @JvmField val list = RecyclerView(activity)
    @JvmField val selectionBar = LinearLayout(activity)
    @JvmField val selectionCount = TextView(activity)
    @JvmField val newMessageButton = ImageButton(activity)

    /** The folder pages currently bound by the pager. */
    val pages: Collection<ChatFolderView>
        @Suppress("UNCHECKED_CAST")
        get() = pagerAdapter.target as Collection<ChatFolderView>

    /** The floating new-message button. */
    val fab: View
        get() = newMessageButton

    init {
        root.tag = "chats_screen"
        pager.tag = "chat_folder_pager"
        pager.adapter = pagerAdapter
        pager.offscreenPageLimit = 1
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                val folder = folders.getOrNull(position) ?: return
                if (folder != selectedFolder) {
                    selectedFolder = folder
                    updateFolderTabs()
                    updateNewMessageButton()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                isScrolling = state != ViewPager2.SCROLL_STATE_IDLE
            }
        })
        root.addView(pager, FrameLayout.LayoutParams(-1, -1))

        list.tag = "chat_search_results"
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = searchAdapter
        list.itemAnimator = null
        list.clipToPadding = false
        list.setPadding(0, ui.dp(58), 0, 0)
        list.visibility = View.GONE
        root.addView(list, FrameLayout.LayoutParams(-1, -1))

        // The search row: the field takes the width, the clear button (ChatMenuAction 12) clears
        // the text and, on an empty field, leaves search.
        searchRow.orientation = LinearLayout.HORIZONTAL
        searchRow.gravity = Gravity.CENTER_VERTICAL
        searchRow.tag = "chat_search_row"
        searchRow.background = pill(ui.color(R.color.glass_control_fill))
        searchRow.setPadding(ui.dp(14), 0, ui.dp(4), 0)
        searchField.tag = "chat_search_field"
        searchField.hint = "Поиск чатов"
        searchField.background = null
        searchField.isSingleLine = true
        searchField.inputType = InputType.TYPE_CLASS_TEXT
        searchField.textSize = 15f
        searchField.onFocusChangeListener = FocusChangeDispatcher(0, this)
        searchField.addTextChangedListener(DispatchingTextWatcher(2, this))
        searchRow.addView(searchField, LinearLayout.LayoutParams(0, -2, 1f))
        searchRow.addView(iconButton("Очистить поиск", R.drawable.ic_close) { ChatMenuAction(this, 12).invoke() }, LinearLayout.LayoutParams(ui.dp(40), ui.dp(40)))
        searchRow.visibility = View.GONE
        root.addView(searchRow, topParams(ui.dp(44)))
        root.addView(tabs, topParams(ui.dp(40)))

        // The selection bar covers the pills while chats are selected; its last child anchors the
        // menu that ChatMenuAction 2 opens.
        selectionBar.orientation = LinearLayout.HORIZONTAL
        selectionBar.gravity = Gravity.CENTER_VERTICAL
        selectionBar.tag = "chat_selection_bar"
        selectionBar.background = pill(ui.color(R.color.blyp_card))
        selectionBar.setPadding(ui.dp(4), 0, ui.dp(4), 0)
        selectionBar.elevation = ui.dp(2).toFloat()
        selectionBar.addView(iconButton("Снять выделение", R.drawable.ic_close) { ChatMenuAction(this, 1).invoke() }, LinearLayout.LayoutParams(ui.dp(40), ui.dp(40)))
        selectionCount.textSize = 15f
        selectionCount.maxLines = 1
        selectionCount.ellipsize = TextUtils.TruncateAt.END
        selectionCount.setTextColor(ui.color(R.color.blyp_text))
        selectionBar.addView(selectionCount, LinearLayout.LayoutParams(0, -2, 1f))
        selectionBar.addView(iconButton("Без звука", R.drawable.ic_bell_off) { ChatFlagToggleAction(this, selectedChats(), 0).invoke() }, LinearLayout.LayoutParams(ui.dp(40), ui.dp(40)))
        selectionBar.addView(iconButton("Архивировать", R.drawable.ic_archive) { ChatFlagToggleAction(this, selectedChats(), 1).invoke() }, LinearLayout.LayoutParams(ui.dp(40), ui.dp(40)))
        selectionBar.addView(iconButton("Действия с чатами", R.drawable.ic_dots) { ChatMenuAction(this, 2).invoke() }, LinearLayout.LayoutParams(ui.dp(40), ui.dp(40)))
        selectionBar.visibility = View.GONE
        root.addView(selectionBar, topParams(ui.dp(44)))

        newMessageButton.tag = "chat_new_message"
        newMessageButton.contentDescription = "Новое сообщение"
        newMessageButton.setImageResource(R.drawable.ic_edit)
        newMessageButton.setColorFilter(-1)
        newMessageButton.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(ui.color(R.color.blyp_accent))
        }
        newMessageButton.elevation = ui.dp(4).toFloat()
        newMessageButton.setOnClickListener { ChatMenuAction(this, 10).invoke() }
        root.addView(
            newMessageButton,
            FrameLayout.LayoutParams(ui.dp(56), ui.dp(56), Gravity.BOTTOM or Gravity.END).apply {
                marginEnd = ui.dp(16)
                bottomMargin = ui.dp(16)
            }
        )
        refreshUi()
    }

    override fun getView(): View = root

    override fun bind(appState: AppState) {
        chatState = appState
        refreshUi()
    }

    override fun hasData(): Boolean = chatState.chats.isNotEmpty()

    override fun reload() {
        activity.viewModel.scheduleRefresh()
    }

    /** Every chat of the current state, as Chat objects. */
    fun allChats(): List<Chat> = chatState.chats.filterIsInstance<Chat>()

    /**
     * The chats of one folder page: "" holds the chats that are not archived, archiveKey the
     * archived ones, and a user folder the chats whose ids it lists (archived or not). Pinned chats
     * come first; otherwise the state's order is kept.
     */
    fun chatsFor(folder: String): List<Chat> {
        val chats = allChats()
        val picked = when (folder) {
            HOME_KEY -> chats.filter { !it.archived }
            archiveKey -> chats.filter { it.archived }
            else -> {
                val ids = (chatState.chatFolders[folder] as? List<*>).orEmpty()
                chats.filter { ids.contains(it.id) }
            }
        }
        return picked.sortedByDescending { it.pinned }
    }

    /** Chats matching the search query by title, peer or last message, ignoring case. */
    fun searchResults(): List<Chat> {
        val query = searchField.text?.toString()?.trim().orEmpty()
        if (query.isEmpty()) return emptyList()
        return allChats().filter {
            it.title.contains(query, true) || it.peer.contains(query, true) || it.lastMessage.contains(query, true)
        }
    }

    /** The selected chats in list order; ids of chats no longer listed are left out. */
    fun selectedChats(): ArrayList<Chat> = ArrayList(allChats().filter { selectedIds.contains(it.id) })

    /** Redraws pages, pills, search results, the selection bar and the new-message button. */
    fun refreshUi() {
        val chats = allChats()
        // Selected chats that left the list are dropped from the selection.
        val present = chats.map { it.id }.toSet()
        selectedIds.retainAll(present)
        val userFolders = chatState.chatFolders.keys.map { it.toString() }
            .filter { it.isNotEmpty() && !it.equals(archiveKey, true) }
        val archiveVisible = chats.any { it.archived } || selectedFolder == archiveKey
        val newFolders = listOf(HOME_KEY) + userFolders + (if (archiveVisible) listOf(archiveKey) else emptyList())
        if (selectedFolder !in newFolders) {
            selectedFolder = HOME_KEY
        }
        if (newFolders != folders) {
            folders = newFolders
            pagerAdapter.notifyDataSetChanged()
        } else {
            for (page in pages.toList()) {
                val position = page.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    pagerAdapter.bindDirectory(page, position)
                }
            }
        }
        val index = folders.indexOf(selectedFolder).coerceAtLeast(0)
        if (pager.currentItem != index) {
            pager.setCurrentItem(index, false)
        }
        updateFolderTabs()

        searchRow.visibility = if (searchMode) View.VISIBLE else View.GONE
        list.visibility = if (searchMode) View.VISIBLE else View.GONE
        pager.visibility = if (searchMode) View.INVISIBLE else View.VISIBLE
        searchAdapter.chats = if (searchMode) searchResults() else emptyList<Chat>()
        searchAdapter.archivedChats = emptyList<Chat>()
        searchAdapter.showingArchive = false
        searchAdapter.notifyDataSetChanged()

        val selecting = selectedIds.isNotEmpty()
        selectionBar.visibility = if (selecting) View.VISIBLE else View.GONE
        selectionCount.text = "Выбрано: " + selectedIds.size
        tabs.visibility = if (searchMode || selecting || folders.size <= 1) View.GONE else View.VISIBLE
        updateNewMessageButton()
    }

    /** Rebuilds the folder pills, highlighting the selected folder; the archive has no pill. */
    fun updateFolderTabs() {
        val labels = tabs.getLabels()
        labels.removeAllViews()
        for (folder in folders) {
            if (folder == archiveKey) continue
            val selected = folder == selectedFolder
            val label = TextView(activity)
            label.text = if (folder.isEmpty()) "Все чаты" else folder
            label.tag = "chat_folder_" + folder
            label.textSize = 14f
            label.gravity = Gravity.CENTER
            label.maxLines = 1
            label.setPadding(ui.dp(14), 0, ui.dp(14), 0)
            label.setTextColor(if (selected) -1 else ui.color(R.color.blyp_text))
            label.background = if (selected) pill(ui.color(R.color.blyp_accent)) else null
            label.isSelected = selected
            label.setOnClickListener(ActionClickListener(6, this, folder))
            label.setOnLongClickListener(ChatLongClickListener(0, folder, this))
            labels.addView(label, LinearLayout.LayoutParams(-2, -1))
        }
        val add = TextView(activity)
        add.text = "+"
        add.tag = "chat_folder_add"
        add.contentDescription = "Новая папка"
        add.textSize = 16f
        add.gravity = Gravity.CENTER
        add.setPadding(ui.dp(14), 0, ui.dp(14), 0)
        add.setTextColor(ui.color(R.color.blyp_text))
        add.setOnClickListener { ChatMenuAction(this, 9).invoke() }
        labels.addView(add, LinearLayout.LayoutParams(-2, -1))
    }

    /** The button shows on the pages, but not while searching or selecting. */
    fun updateNewMessageButton() {
        val show = !searchMode && selectedIds.isEmpty()
        newMessageShown = show
        if (show) {
            newMessageButton.visibility = View.VISIBLE
            newMessageButton.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(150L).start()
        } else if (newMessageButton.visibility == View.VISIBLE) {
            newMessageButton.animate().alpha(0f).scaleX(0.6f).scaleY(0.6f).setDuration(150L)
                .withEndAction(DeferredUiTask(this, 1)).start()
        }
    }

    /** A tap opens the chat, or, while chats are selected, adds it to or removes it from the selection. */
    fun onChatClicked(chat: Chat) {
        if (selectedIds.isNotEmpty()) {
            toggleSelection(chat.id)
            return
        }
        activity.viewModel.navigate(Route(Screen.CHAT, chat.id, chat.title, null, null, false, null, null, false, 2040))
    }

    fun toggleSelection(chatId: Int) {
        if (!selectedIds.add(chatId)) {
            selectedIds.remove(chatId)
        }
        refreshUi()
    }

    /** Shows the search row in place of the pills and opens the keyboard on the field. */
    fun startSearch() {
        if (!searchMode) {
            searchMode = true
            selectedIds.clear()
            refreshUi()
        }
        searchField.requestFocus()
        searchField.post(DeferredUiTask(this, 0))
    }

    /** Leaves search: the field is emptied without reaching the text watcher and the keyboard hides. */
    fun exitSearch() {
        searchMode = false
        updating = true
        searchField.text?.clear()
        updating = false
        searchField.clearFocus()
        (activity.getSystemService("input_method") as InputMethodManager)
            .hideSoftInputFromWindow(searchField.windowToken, 0)
        refreshUi()
    }

    /**
     * Sets one flag on the given chats (the selection when ids is null): "mute", "archive" or
     * "pin", sent as that action when value is true and as its "un" form otherwise.
     */
    fun setChatFlag(key: String, value: Boolean, ids: List<Int>? = null) {
        runAction(if (value) key else "un$key", false, ids)
    }

    /** Runs the action on the given chats (the selection when ids is null), then clears the selection. */
    fun applyAction(action: String, force: Boolean = false, ids: List<Int>? = null) {
        runAction(action, force, ids)
    }

    /** An action picked in the chat preview for the chats in ids. */
    fun handleAction(action: String, checked: Boolean, ids: List<Int>) {
        when (action) {
            "pin", "mute", "archive" -> setChatFlag(action, checked, ids)
            "unread" -> applyAction(if (checked) "unread" else "read", false, ids)
            else -> applyAction(action, checked, ids)
        }
    }

    private fun runAction(action: String, force: Boolean, ids: List<Int>?) {
        val targets = ids ?: selectedIds.toList()
        if (targets.isEmpty()) return
        if (ids == null) {
            selectedIds.clear()
            refreshUi()
        }
        val viewModel = activity.viewModel
        activity.lifecycleScope.launch {
            try {
                syncItemStates(targets, action, viewModel, force)
            } catch (error: Exception) {
                if (error is CancellationException) throw error
                ErrorToast(1, activity, error.message ?: "Не удалось выполнить действие").show()
            } finally {
                viewModel.scheduleRefresh()
            }
        }
    }

    /** Asks before the destructive "clear" and "leave" actions; agreeing runs them on the selection. */
    fun showConfirmDialog(action: String, title: String, message: String) {
        val builder = DialogBuilder(activity)
        builder.title = title
        builder.message = message
        builder.setNegativeButton("Отмена", null)
        builder.setPositiveButton(if (action == "clear") "Очистить" else "Удалить") { _: Any?, _: Any? ->
            applyAction(action, true)
            Unit
        }
        builder.show()
    }

    /** Asks for a folder name; DialogActionListener 1 creates the folder holding ids. */
    fun showCreateFolderDialog(ids: List<Int>) {
        val layout = TextInputLayout(activity)
        val field = TextInputEditText(layout.context)
        field.hint = "Название папки"
        field.isSingleLine = true
        layout.addView(field)
        val builder = DialogBuilder(activity)
        builder.title = "Новая папка"
        builder.customView = layout
        builder.setNegativeButton("Отмена", null)
        builder.setPositiveButton("Создать", DialogActionListener(Pair(layout, field), this, ids, 1))
        builder.show()
    }

    /** Adds the chats to the folder named title, keeping the chats it already holds. */
    fun moveToFolder(title: String, ids: List<Int>) {
        val existing = (chatState.chatFolders[title] as? List<*>).orEmpty().filterIsInstance<Int>()
        val listed = allChats().map { it.id }.toSet()
        val merged = (existing + ids).distinct().filter { it in listed }
        val viewModel = activity.viewModel
        val api = viewModel.currentRepository().api
        activity.lifecycleScope.launch {
            try {
                api.request(
                    "/api/v1/chats/folders",
                    JSONObject().put("name", title).put("chatIds", JSONArray(merged)).put("remove", false)
                )
            } catch (error: Exception) {
                if (error is CancellationException) throw error
                ErrorToast(1, activity, error.message ?: "Не удалось изменить папку").show()
            } finally {
                viewModel.scheduleRefresh()
            }
        }
        selectedIds.clear()
        refreshUi()
    }

    private fun topParams(height: Int) = FrameLayout.LayoutParams(-1, height, Gravity.TOP).apply {
        setMargins(ui.dp(10), ui.dp(6), ui.dp(10), 0)
    }

    private fun pill(color: Int) = GradientDrawable().apply {
        setColor(color)
        cornerRadius = ui.dp(22).toFloat()
    }

    private fun iconButton(description: String, icon: Int, onClick: () -> Unit): ImageButton {
        val button = ImageButton(activity)
        button.contentDescription = description
        button.setImageResource(icon)
        button.background = null
        button.setColorFilter(ui.color(R.color.blyp_text))
        button.setOnClickListener { onClick() }
        return button
    }

    companion object {
        const val HOME_KEY = ""
        const val ARCHIVE_KEY = "Архив"
    }
}
