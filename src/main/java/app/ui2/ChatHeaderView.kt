/*
 * The 56 dp top bar of a chat (ChatScreen's topBar). In its normal state it shows a back button,
 * the chat's avatar, title and status line (a tap on them goes to handler, which opens the chat
 * info) and two action buttons: search and, for one-to-one chats (callMode), a call button, for
 * groups the chat menu. While messages are selected the title crossfades to "Выбрано N" and the
 * action slots to copy, edit (only for an editable message; its slot animates between 0 and
 * 44 dp) and delete, whose handlers the screen sets for each selection. While searching the title
 * is replaced by a search field; the IME search action hands the query to listener
 * (EditorActionListener kind 0). The button actions run through ComposerActions: 0 clears the
 * search field, 1 copy, 2 back (leave selection, leave search, or go back), 3 edit, 4 delete.
 * Callers name the same handlers differently (the screen's onClearSelection / onSearchClose /
 * onEdit / onDelete / onCopy / onSearchQuery and editEnabled / deleteEnabled), so both names are
 * kept.
 */
package app.ui2

import android.animation.ValueAnimator
import android.content.Context
import android.text.InputType
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import app.helpdesk.ChatLiveStatus
import app.helpdesk.ChatThread
import app.serial.ViewFactory
import app.ui.ChatActionHandler
import app.ui.util.AppUtils
import ru.elmelia.nativeapp.MainActivity
import ru.elmelia.nativeapp.R

class ChatHeaderView(
    @JvmField val activity: MainActivity,
    /** Receives the title block when it is tapped. */
    @JvmField val handler: (Any?) -> Any?,
    searchAction: () -> Any,
    menuAction: () -> Any,
    callAction: () -> Any,
) : FrameLayout(activity) {
    @JvmField val ui = ViewFactory(activity, 5)

    /** The search callback (the screen's onSearchQuery), given the submitted query. */
    @JvmField var listener: ActionDispatcher? = null
    /** Back while selecting (the screen's onClearSelection). */
    @JvmField var savedEditAction: ChatActionHandler? = null
    /** Back while searching (the screen's onSearchClose). */
    @JvmField var pendingAction: ChatActionHandler? = null
    /** The edit button (the screen's onEdit). */
    @JvmField var savedDeleteAction: ChatActionHandler? = null
    /** The delete button (the screen's onDelete). */
    @JvmField var savedCopyAction: ChatActionHandler? = null
    /** The copy button (the screen's onCopy). */
    @JvmField var selectedMessage: ChatActionHandler? = null
    @JvmField var selectionCount = 0
    @JvmField var searching = false
    /** Whether the edit button may run (the screen's editEnabled). */
    @JvmField var canEdit = false
    /** Whether the delete button may run (the screen's deleteEnabled). */
    @JvmField var canReply = false
    /** True for one-to-one chats: the second action button calls instead of opening the menu. */
    @JvmField var callMode = false
    /** The text of the search field as last seen by its watcher. */
    @JvmField var query = ""
    var slotAnimator: ValueAnimator? = null

    val backButton: ImageButton
    val titleBlock: LinearLayout
    private val avatarHolder = FrameLayout(activity)
    private val titleText: TextView
    private val subtitleText: TextView
    private var avatarKey: String? = null
    private var fallbackTitle = ""
    val selectionLabel: LinearLayout
    val selectionTitle: TextView
    val searchBox: LinearLayout
    @JvmField val searchField: EditText
    @JvmField val clearButton: ImageButton
    private val searchCountText: TextView
    val actionsRow: LinearLayout
    val selectionPanel: LinearLayout
    val copySlot: FrameLayout
    val editSlot: FrameLayout
    private val deleteSlot: FrameLayout
    val editContainer: FrameLayout
    val deleteContainer: FrameLayout
    val editButton: ImageButton
    val deleteButton: ImageButton
    private val copyButton: ImageButton
    private val actionButton: ImageButton
    private var selectionProgress = 0f

    init {
        tag = "chat_header"
        val row = ui.horizontal()
        row.gravity = Gravity.CENTER_VERTICAL
        row.setPadding(ui.dp(4), 0, ui.dp(4), 0)

        backButton = iconButton("Назад", R.drawable.ic_arrow_back, ComposerActions(this, 2))
        row.addView(backButton, LinearLayout.LayoutParams(ui.dp(44), ui.dp(44)))

        val middle = FrameLayout(activity)
        titleBlock = ui.horizontal()
        titleBlock.gravity = Gravity.CENTER_VERTICAL
        titleBlock.tag = "chat_header_title"
        titleBlock.addView(avatarHolder, LinearLayout.LayoutParams(ui.dp(38), ui.dp(38)).apply { marginEnd = ui.dp(10) })
        val texts = ui.vertical(0)
        titleText = ui.text("", 16, bold = true).apply {
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
        }
        subtitleText = ui.text("", 12, muted = true).apply {
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
        }
        texts.addView(titleText)
        texts.addView(subtitleText)
        titleBlock.addView(texts, LinearLayout.LayoutParams(0, -2, 1f))
        titleBlock.setOnClickListener(ActionClickListener(5, this, titleBlock))
        middle.addView(titleBlock, LayoutParams(-1, -1))

        selectionLabel = ui.horizontal()
        selectionLabel.gravity = Gravity.CENTER_VERTICAL
        selectionLabel.visibility = View.INVISIBLE
        selectionTitle = ui.text("", 17, bold = true).apply { maxLines = 1 }
        selectionLabel.addView(selectionTitle)
        middle.addView(selectionLabel, LayoutParams(-1, -1))

        searchBox = ui.horizontal()
        searchBox.gravity = Gravity.CENTER_VERTICAL
        searchBox.visibility = View.GONE
        searchBox.background = AppUtils.pill(ui, ui.color(2131034900))
        searchField = EditText(activity).apply {
            hint = "Поиск в чате"
            textSize = 15f
            background = null
            maxLines = 1
            isSingleLine = true
            inputType = InputType.TYPE_CLASS_TEXT
            imeOptions = EditorInfo.IME_ACTION_SEARCH
            setTextColor(ui.color(2131034225))
            setHintTextColor(ui.color(2131034882))
            setPadding(ui.dp(12), 0, ui.dp(4), 0)
            tag = "chat_search_input"
        }
        searchBox.addView(searchField, LinearLayout.LayoutParams(0, -1, 1f))
        searchCountText = ui.text("", 12, muted = true).apply { visibility = View.GONE }
        searchBox.addView(searchCountText)
        clearButton = iconButton("Очистить поиск", R.drawable.ic_close, ComposerActions(this, 0))
        clearButton.visibility = View.GONE
        searchBox.addView(clearButton, LinearLayout.LayoutParams(ui.dp(36), ui.dp(36)))
        searchField.addTextChangedListener(DispatchingTextWatcher(1, this))
        searchField.addTextChangedListener(DispatchingTextWatcher(4, this))
        searchField.setOnEditorActionListener(EditorActionListener(0, this))
        middle.addView(searchBox, LayoutParams(-1, ui.dp(40), Gravity.CENTER_VERTICAL))
        row.addView(middle, LinearLayout.LayoutParams(0, -1, 1f))

        actionsRow = ui.horizontal()
        actionsRow.gravity = Gravity.CENTER_VERTICAL
        selectionPanel = ui.horizontal()
        selectionPanel.gravity = Gravity.CENTER_VERTICAL or Gravity.END
        copySlot = FrameLayout(activity)
        copySlot.visibility = View.GONE
        copyButton = iconButton("Копировать", R.drawable.ic_copy, ComposerActions(this, 1))
        copySlot.addView(copyButton, LayoutParams(-1, -1))
        editSlot = FrameLayout(activity)
        editContainer = FrameLayout(activity)
        editContainer.addView(iconButton("Поиск в чате", R.drawable.ic_search, { if (selectionCount == 0) searchAction() }), LayoutParams(-1, -1))
        editSlot.addView(editContainer, LayoutParams(-1, -1))
        editButton = iconButton("Изменить", R.drawable.ic_edit, ComposerActions(this, 3))
        editButton.visibility = View.INVISIBLE
        editSlot.addView(editButton, LayoutParams(-1, -1))
        deleteSlot = FrameLayout(activity)
        deleteContainer = FrameLayout(activity)
        actionButton = iconButton("Меню чата", R.drawable.ic_dots, DialogActionTask(this, callAction, menuAction, 1))
        deleteContainer.addView(actionButton, LayoutParams(-1, -1))
        deleteSlot.addView(deleteContainer, LayoutParams(-1, -1))
        deleteButton = iconButton("Удалить", R.drawable.ic_trash, ComposerActions(this, 4))
        deleteButton.visibility = View.INVISIBLE
        deleteSlot.addView(deleteButton, LayoutParams(-1, -1))
        selectionPanel.addView(copySlot, LinearLayout.LayoutParams(ui.dp(44), ui.dp(44)))
        selectionPanel.addView(editSlot, LinearLayout.LayoutParams(ui.dp(44), ui.dp(44)))
        selectionPanel.addView(deleteSlot, LinearLayout.LayoutParams(ui.dp(44), ui.dp(44)))
        actionsRow.addView(selectionPanel, LinearLayout.LayoutParams(ui.dp(88), -1))
        row.addView(actionsRow, LinearLayout.LayoutParams(-2, -1))
        addView(row, LayoutParams(-1, -1))
    }

    var onSearchQuery: ActionDispatcher?
        get() = listener
        set(value) { listener = value }
    var onSearchClose: ChatActionHandler?
        get() = pendingAction
        set(value) { pendingAction = value }
    var onClearSelection: ChatActionHandler?
        get() = savedEditAction
        set(value) { savedEditAction = value }
    var onEdit: ChatActionHandler?
        get() = savedDeleteAction
        set(value) { savedDeleteAction = value }
    var onDelete: ChatActionHandler?
        get() = savedCopyAction
        set(value) { savedCopyAction = value }
    var onCopy: ChatActionHandler?
        get() = selectedMessage
        set(value) { selectedMessage = value }
    var editEnabled: Boolean
        get() = canEdit
        set(value) { canEdit = value }
    var deleteEnabled: Boolean
        get() = canReply
        set(value) { canReply = value }
    val selectedCount: Int get() = selectionCount
    val searchInput: EditText get() = searchField

    private fun iconButton(description: String, icon: Int, action: () -> Any?): ImageButton {
        val button = AppUtils.iconButton(ui, description, icon, action)
        button.background = null
        return button
    }

    /**
     * Shows the chat's title (the route title until the thread has loaded), its status line and
     * avatar, and picks call or menu for the second action button.
     */
    fun bind(thread: ChatThread?, title: String, live: ChatLiveStatus?, myId: String) {
        val chat = thread?.chat
        fallbackTitle = title
        val name = chat?.title?.takeIf { it.isNotBlank() } ?: title
        titleText.text = name
        val subtitle = AppUtils.chatSubtitle(thread, live, myId)
        subtitleText.text = subtitle
        subtitleText.visibility = if (subtitle.isBlank()) View.GONE else View.VISIBLE
        val avatarUrl = chat?.avatarUrl.orEmpty()
        val key = "$name|$avatarUrl"
        if (key != avatarKey) {
            avatarKey = key
            avatarHolder.removeAllViews()
            avatarHolder.addView(AppUtils.createMediaPreview(activity, name, avatarUrl, 38), LayoutParams(-1, -1))
        }
        callMode = chat != null && chat.type != "group" && chat.type != "saved" && chat.peer.isNotBlank()
        actionButton.setImageResource(if (callMode) R.drawable.ic_call else R.drawable.ic_dots)
        actionButton.contentDescription = if (callMode) "Позвонить" else "Меню чата"
    }

    /** bind for callers that know the chat id but not the route title. */
    fun bindChat(thread: ChatThread?, chatId: Int, live: ChatLiveStatus?, myId: String) {
        bind(thread, fallbackTitle.ifBlank { "Чат $chatId" }, live, myId)
    }

    /** Shows the number of matches next to the search field; 0 hides it. */
    fun updateSearchCount(count: Int) {
        searchCountText.text = count.toString()
        searchCountText.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    /**
     * Called by the search field's watcher: keeps the clear button in step with the text and drops
     * the match count of an earlier query once the text changes.
     */
    fun refreshResults() {
        clearButton.visibility = if (query.isEmpty()) View.GONE else View.VISIBLE
        updateSearchCount(0)
    }

    /** Leaves search mode: the field is cleared and hidden and the title comes back. */
    fun closeSearch() {
        if (!searching) {
            return
        }
        searching = false
        pendingAction = null
        listener = null
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(searchField.windowToken, 0)
        searchField.text?.clear()
        searchField.clearFocus()
        updateSearchCount(0)
        searchBox.animate().cancel()
        searchBox.visibility = View.GONE
        titleBlock.animate().cancel()
        titleBlock.visibility = View.VISIBLE
        titleBlock.alpha = 1f
        actionsRow.visibility = View.VISIBLE
        actionsRow.alpha = 1f
    }

    /** Leaves selection mode and restores the title and the normal action buttons. */
    fun exitSelection() {
        if (selectionCount == 0) {
            return
        }
        selectionCount = 0
        savedEditAction = null
        savedDeleteAction = null
        savedCopyAction = null
        selectedMessage = null
        canEdit = false
        canReply = false
        slotAnimator?.cancel()
        slotAnimator = null
        titleBlock.isClickable = true
        titleBlock.isFocusable = true
        backButton.contentDescription = "Назад"
        crossfade(titleBlock, selectionLabel, false)
        crossfade(editContainer, editButton, false)
        crossfade(deleteContainer, deleteButton, false)
        copySlot.visibility = View.GONE
        setWidth(editSlot, ui.dp(44))
        setWidth(selectionPanel, ui.dp(88))
        setSelectionProgress(0f)
    }

    /** Turns the back arrow into a close cross as selection mode fades in (0 normal, 1 selecting). */
    fun setSelectionProgress(progress: Float) {
        val value = progress.coerceIn(0f, 1f)
        if (value >= 0.5f && selectionProgress < 0.5f) {
            backButton.setImageResource(R.drawable.ic_close)
        } else if (value < 0.5f && selectionProgress >= 0.5f) {
            backButton.setImageResource(R.drawable.ic_arrow_back)
        }
        selectionProgress = value
    }

    companion object {
        /**
         * Fades one of two stacked views out and the other in over 150 ms: forward hides [from]
         * and shows [to], backward the reverse.
         */
        @JvmStatic
        fun crossfade(from: View, to: View, forward: Boolean) {
            val hide = if (forward) from else to
            val show = if (forward) to else from
            hide.animate().cancel()
            show.animate().cancel()
            show.visibility = View.VISIBLE
            show.animate().alpha(1f).setDuration(150L).start()
            hide.animate().alpha(0f).setDuration(150L).withEndAction(ChatTopBarTask(hide, 2)).start()
        }

        fun setWidth(view: View, width: Int) {
            val params = view.layoutParams ?: return
            if (params.width != width) {
                params.width = width
                view.layoutParams = params
            }
        }
    }
}

/**
 * Follow-up steps of the header's animations: 0 hides the title block once it has faded out for
 * search, 1 opens the keyboard for the search field, 2 hides a view a crossfade has faded out
 * (unless it was faded back in meanwhile).
 */
class ChatTopBarTask(private val target: View, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val bar = target as ChatHeaderView
                if (bar.searching) {
                    bar.titleBlock.visibility = View.INVISIBLE
                    bar.actionsRow.visibility = View.GONE
                }
            }
            1 -> {
                val bar = target as ChatHeaderView
                if (bar.searching && bar.isAttachedToWindow) {
                    val imm = bar.activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(bar.searchField, 0)
                }
            }
            else -> if (target.alpha == 0f) {
                target.visibility = View.INVISIBLE
            }
        }
    }
}

/**
 * Animates the header's selection slots: the edit slot from fromWidth to toWidth and the whole
 * selection panel from fromPanel to toPanel, following the animator's fraction.
 */
class SlotWidthUpdater(
    private val fromWidth: Int,
    private val toWidth: Int,
    private val bar: ChatHeaderView,
    private val fromPanel: Int,
    private val toPanel: Int,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val fraction = animation.animatedValue as Float
        ChatHeaderView.setWidth(bar.editSlot, (fromWidth + (toWidth - fromWidth) * fraction).toInt())
        ChatHeaderView.setWidth(bar.selectionPanel, (fromPanel + (toPanel - fromPanel) * fraction).toInt())
    }
}
