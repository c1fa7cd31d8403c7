/*
 * Acts as a zero-argument function object that runs one chat-screen action chosen by kind, so one
 * class can serve many click handlers and factories. Most branches return Unit, kind 1 returns a
 * Boolean and kind 3 returns a new VoiceRecordPanel. Every branch reads or changes state held by
 * ChatScreen and its activity: selection, composer drafts, the emoji panel and its flag, scroll
 * flags and the pinned dialog. Kinds depend on one another; kind 5 builds the emoji panel with a
 * kind 10 runner as its delete handler.
 */
package app.ui2

import android.icu.text.BreakIterator
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import chat.util.MessageUtils as AppUtils
import app.helpdesk.ChatComposerDraft
import app.helpdesk.ForwardDraft
import app.helpdesk.Message
import app.ui.ChatActionHandler
import android.widget.EditText
import android.widget.ImageButton
import ru.elmelia.nativeapp.MainActivity
import app.mail.ActionDispatcher as MessageAction
import app.mail.Screen
import kotlin.math.max
import kotlin.math.min

/**
 * Kinds 0 to 13 have their own branches. Any other value falls to the final branch, which starts a
 * media permission request for the current chat.
 */
internal class ChatActionRunner(
    private val screen: ChatScreen,
    private val kind: Int
) :
    () -> Any {
    override fun invoke(): Any {
        when (kind) {
            // With no selected messages nothing happens. Otherwise the forward draft is built from
            // the selection before the selection is cleared.
            0 -> screen.selectedMessages
                .takeIf { it.isNotEmpty() }
                ?.let { messages ->
                    ForwardDraft(
                        messages,
                        screen.senderNames,
                        false
                    ).let { draft ->
                        screen.clearSelection2()
                        // When the composer draft stored for this chat is in edit mode, it is
                        // cleared before the forward picker opens. When no draft is stored, the
                        // null check leaves the composer alone.
                        if ((screen.activity.viewModel.composerDrafts[screen.route.id] as ChatComposerDraft?)?.edit != null) {
                            screen.clearDraft()
                        }
                        screen.showForwardPicker(draft)
                    }
                }

            1 -> {
                val state = screen.state
                val account = state.account
                // True only when nothing is selected, an account exists and is unlocked, and no
                // sheet is active; a single selected id makes it false.
                return screen.selectedIds.isEmpty() &&
                    account != null &&
                    !account.pending &&
                    screen.sheetDialog?.isShowing != true
            }

            2 -> {
                screen.activity.viewModel
                    .sendChatText(
                        screen.messageInput.text.toString()
                    )
            }

            3 -> {
                val activity = screen.activity
                // Each call builds a new panel that the caller receives, with updateComposer
                // passed as its action callback.
                return VoiceRecordPanel(
                    activity = activity,
                    chatId = screen.route.id,
                    root = screen.root,
                    composerRow = screen.composerRow,
                    messageInput = screen.messageInput,
                    emojiButton = screen.emojiButton,
                    attachButton = screen.attachButton,
                    sendButton = screen.sendButton,
                    actionHandler = screen::updateComposer
                )
            }

            4 -> {
                val activity = screen.activity
                val state = activity.viewModel.state.value
                // The attachment sheet opens only on a TICKET or CHAT route while the navigator is
                // not busy and the account is unlocked; otherwise nothing happens. It checks
                // navigator state, not screen.state.
                if (
                    state.route.page in listOf(
                        Screen.TICKET,
                        Screen.CHAT
                    ) &&
                    !state.busy
                ) {
                    val account = state.account
                    if (account != null && !account.pending) {
                        // The target page, id and owner are stored on the activity before
                        // showAttachmentSheet runs, and any pending target is cleared.
                        activity.pendingTarget = null
                        activity.attachmentPage = state.route.page
                        activity.attachmentTicketId = state.route.id
                        activity.attachmentOwner = activity.currentOwner()
                        activity.showAttachmentSheet()
                    }
                }
            }

            5 -> {
                val activity = screen.activity
                val messageInput = screen.messageInput
                // This is a toggle. When the emoji panel is open it is closed and the soft
                // keyboard shown; otherwise the keyboard is hidden and the panel shown, while the
                // input keeps focus.
                if (screen.emojiOpen) {
                    screen.closeEmojiPanel()
                    messageInput.requestFocus()
                    val inputMethodManager =
                        activity.getSystemService(
                            "input_method"
                        ) as InputMethodManager
                    inputMethodManager.showSoftInput(messageInput, 0)
                } else {
                    screen.scrollPending = true
                    messageInput.requestFocus()
                    val inputMethodManager =
                        activity.getSystemService(
                            "input_method"
                        ) as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(
                        messageInput.windowToken, 0
                    )

                    // The panel is created once and then reused, so later openings only change its
                    // visibility. It is 292dp high and full width, and 80 is Gravity.BOTTOM, which
                    // pins it to the bottom of the root.
                    if (screen.emojiPanel == null) {
                        EmojiPickerView(
                            activity,
                            ActionDispatcher(
                                screen,
                                2
                            ),
                            ChatActionRunner(
                                screen = screen,
                                kind = 10
                            )
                        ).also { panel ->
                            screen.emojiPanel = panel
                            screen.root.addView(
                                panel,
                                FrameLayout.LayoutParams(
                                    -1,
                                    screen.uiFactory.dp(292),
                                    80
                                )
                            )
                        }
                    }

                    // The next invocation chooses its branch from emojiOpen, so the flag is set
                    // together with the visibility change, and the bottom margins are updated
                    // last.
                    screen.emojiOpen = true
                    screen.emojiPanel?.visibility = View.VISIBLE
                    screen.emojiButton.apply {
                        setImageResource(2131165389)
                        contentDescription = "Открыть клавиатуру"
                    }
                    screen.updateBottomMargins()
                }
            }

            6 -> {
                // Arms auto-scroll and clears the user-scrolling flag before scrolling to the
                // newest item.
                screen.autoScrollArmed = true
                screen.userScrolling = false
                screen.resetScrollButton()
                val adapter = screen.listAdapter
                // An empty list has nothing to scroll to; lastIndex would be -1.
                if (adapter.itemCount != 0) {
                    val recyclerView = screen.messageList
                    recyclerView.stopScroll()
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val lastIndex = adapter.itemCount - 1
                    // Far from the end: jump close to it before the posted scroll runs
                    if (lastIndex - layoutManager.findLastVisibleItemPosition() > 8) {
                        // Example: with 100 items, lastIndex is 99; if the last visible row is 80, the gap of
                        // 19 exceeds 8, so the layout jumps to index 96 offset by the top padding.
                        // max keeps the index at 0 or above for short lists.
                        val safeIndex = max(lastIndex - 3, 0)
                        val paddingTop = recyclerView.paddingTop
                        layoutManager.scrollToPositionWithOffset(safeIndex, paddingTop)
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
                        layoutManager.x = safeIndex
                        layoutManager.y = paddingTop
                        layoutManager.z?.g = -1
                        layoutManager.q0()
*/
                    }
                    // The final scroll runs after the next layout pass and targets the lastIndex
                    // captured now.
                    recyclerView.post(ScrollRunnable2(screen, layoutManager, lastIndex))
                }
            }

            7 -> screen.moveSearchMatch(true)
            8 -> screen.moveSearchMatch(false)
            9 -> {
                // Replies only to the first selected message and does nothing when there is no
                // selection.
                screen.selectedMessages.firstOrNull()?.let {
                    screen.clearSelection2()
                    screen.startReply(it)
                }
            }

            10 -> {
                val messageInput = screen.messageInput
                // min and max put a reversed selection in order, and coerceAtLeast turns -1 into 0
                // when there is no selection. For example, a selection of 5..2 becomes 2..5 and
                // deletes three characters.
                val start = min(messageInput.selectionStart, messageInput.selectionEnd)
                    .coerceAtLeast(0)
                val end = max(messageInput.selectionStart, messageInput.selectionEnd)
                    .coerceAtLeast(start)

                if (end > start) {
                    messageInput.text?.delete(start, end)
                } else if (start != 0) {
                    val text = messageInput.text.toString()
                    val iterator = BreakIterator.getCharacterInstance().apply {
                        setText(text)
                    }
                    // preceding returns -1 (DONE) when there is no earlier boundary; the coercion
                    // keeps the delete start at 0.
                    val deleteStart = iterator.preceding(start).coerceAtLeast(0)
                    messageInput.text?.delete(deleteStart, start)
                }
            }

            11 -> {
                // Any open dialog is dismissed before the pinnedDialog reference is replaced, so
                // it is not left showing without a reference.
                screen.pinnedDialog?.dismiss()
                val searchResult = screen.searchState
                // Match ids are converted with toInt to compare with message ids. Ids with no
                // loaded message are dropped, and the order of matchIds is kept.
                val messages = searchResult.matchIds.mapNotNull { id ->
                    screen.state.messages.filterIsInstance<Message>().firstOrNull { it.id == id.toInt() }
                }
                val uiFactory = screen.uiFactory

                val content = uiFactory.verticalLayout(0).apply {
                    tag = "chat_search_results"
                    setBackgroundColor(uiFactory.color(2131034142))
                }
                // The dialog is created before the header so the back button's dismiss action can
                // refer to it.
                val dialog = AppUtils.createDialog(
                    context = screen.activity,
                    content = content
                )
                screen.pinnedDialog = dialog

                content.addView(
                    uiFactory.horizontalLayout().apply {
                        setPadding(
                            uiFactory.dp(8),
                            uiFactory.dp(5),
                            uiFactory.dp(8),
                            uiFactory.dp(5)
                        )

                        addView(
                            AppUtils.createImageButton(
                                factory = uiFactory,
                                contentDescription = "Назад к поиску",
                                imageRes = 2131165345,
                                onClick = DialogDismissAction(dialog, 0)
                            )
                        )

                        val title = uiFactory.textView(
                            "Результаты поиска",
                            17,
                            bold = true
                        )
                        addView(
                            title,
                            LinearLayout.LayoutParams(0, -2, 1f).apply {
                                marginStart = uiFactory.dp(10)
                            }
                        )
                    }
                )

                val resultList = RecyclerView(screen.activity, null).apply {
                    layoutManager = LinearLayoutManager(screen.activity)
                    itemAnimator = null
                    setPadding(
                        uiFactory.dp(12),
                        uiFactory.dp(8),
                        uiFactory.dp(12),
                        uiFactory.dp(12)
                    )
                    // With clipToPadding off, items scroll through the padding instead of being
                    // cut at it.
                    clipToPadding = false
                }
                // Zero height with weight 1 lets the list fill the space under the header.
                content.addView(
                    resultList,
                    LinearLayout.LayoutParams(-1, 0, 1f)
                )
                resultList.adapter = ChatListAdapter2(
                    messages = messages,
                    screen = screen,
                    dialog = dialog
                )
                dialog.show()
            }
            12 -> screen.enterSearch()
            13 -> screen.showChatMenu()

            else -> {
                // Runs only when the thread has a chat. The sheet is hidden only if the current
                // screen is a ChatScreen, and the keyboard is hidden before the permission request
                // starts.
                screen.state.chatThread?.chat?.let { chat ->
                    val activity = screen.activity
                    (activity.currentScreen as? ChatScreen)?.hideSheet()
                    activity.hideKeyboard()
                    activity.requestCallPermissions(false, MessageAction(0, activity, chat))
                }
            }
        }
        // Branches without their own return end here and yield Unit.
        return Unit
    }

    /**
     * Builds the voice recorder from the composer's pieces; the recorder reports state changes
     * through the screen's handleSelectionAction (ChatActionHandler 20), which redraws the
     * composer buttons like actionHandler.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun VoiceRecordPanel(
        activity: MainActivity,
        chatId: Int,
        root: FrameLayout,
        composerRow: LinearLayout,
        messageInput: EditText,
        emojiButton: ImageButton,
        attachButton: ImageButton,
        sendButton: ImageButton,
        actionHandler: () -> Unit,
    ): app.ui2.VoiceRecordPanel = app.ui2.VoiceRecordPanel(
        activity, chatId, root, composerRow, messageInput, emojiButton, attachButton, sendButton,
        ChatActionHandler(0, screen, ChatScreen::class.java, "handleSelectionAction", "handleSelectionAction()V", 0, 20),
    )
}
