/*
 * Runs one message thread screen that serves both chat and support-ticket routes, using
 * `route.screen` to pick the adapter, the draft store and which controls exist. The init block
 * builds every view once and stacks it in a single `FrameLayout`. After that, `render(state)`
 * pushes each new `AppState` into the adapters, composer, pinned bar and empty text. The
 * composer's reply, edit and forward context lives in the activity view model's `composerDrafts`,
 * keyed by the route id. Selection, search, the emoji panel and the voice recorder are modes that
 * shut each other off through the flags below. `updateBottomPadding` and `listTopPadding` turn the
 * current mode, bar heights and insets into list padding, so every mode change ends by calling
 * them.
 */
package app.ui2

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PointF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton

import java.time.OffsetDateTime

import kotlin.jvm.internal.Ref
import kotlin.math.abs

import kotlinx.coroutines.launch

import org.json.JSONObject

import app.ui2.MessageAction
import attach.AttachListener
import app.forward.ForwardPreview
import coil.request.ImageRequest
import app.layout.GlobalLayoutRelay
import app.mail.ActionThenDismiss
import app.mail.AppState
import app.mail.DismissRelay
import app.mail.ActivityCallbackAdapter as FunctionRef1
import app.mail.MarkChatSeenJob
import app.mail.MarkTicketSeenJob
import app.mail.Route
import app.mail.Screen
import app.sheet.SheetAction as SheetEnterTask
import app.ui.ChatActionHandler as FunctionRef0
import app.relay.RemoveViewTask
import app.relay.ViewClickRelay
import app.relay.WindowInsetsRelay
import app.scroll.ScrollButtonState
import app.support.ClearHighlightTask
import app.toast.ErrorToast
import chat.util.MessageUtils
import app.transitions.ForwardEnterTask
import app.serial.AbstractParcelDecoder
import app.serial.ViewFactory
import app.ui.util.AppUtils
import app.call.ReactionsHost as MessageMenu
import ru.elmelia.nativeapp.MainActivity
import app.helpdesk.ChatComposerDraft
import app.helpdesk.ForwardDraft
import app.helpdesk.Message
import app.helpdesk.Account
import app.helpdesk.ApiRepository
import app.helpdesk.Attachment
import app.helpdesk.Chat
import app.helpdesk.ChatLiveStatus
import app.helpdesk.ChatPin
import app.helpdesk.ChatThread
import app.helpdesk.MessageQuote
import app.helpdesk.TicketThread
import app.helpdesk.ChatPerson
import coil.util.CoilUtils
import app.mail.MainViewModel
import androidx.appcompat.widget.AppCompatEditText as AppInputEditText
import app.ui2.ActionCallback2 as MenuDismissCallback
import app.ui2.ActionClickListener as MenuItemClick
import app.ui2.ActionDispatcher as ChatCallback
import app.ui2.BlypAction as MenuAction
import app.ui2.ChatActionRunner as ChatAction
import app.ui2.ChatCallbacks as ChatItemCallback
import app.ui2.ChatHeaderView as ChatTopBar
import app.ui2.ChatListRefreshTask as ListCommitCallback
import app.ui2.CheckedItemListener as AdapterCallback
import app.ui2.ClickHandler2 as ChatClickListener
import app.ui2.DeferredAction as PinToggleAction
import app.ui2.DialogActionHandler as ChatInfoCallback
import app.ui2.DialogActionTask as CapturedAction
import app.ui2.DialogBuilder as AppDialogBuilder
import app.ui2.DialogDismissAction as DialogAction
import app.ui2.DialogShowListener as MenuShowListener
import app.ui2.DismissCleanupListener as DismissListenerRelay
import app.ui2.DismissClickListener as MenuClick
import app.ui2.DismissingSelector as PinnedMessageCallback
import app.ui2.DispatchingTextWatcher as TextChangeWatcher
import app.ui2.EmojiPickerView as EmojiPanel
import app.ui2.ForwardChatPicker as ForwardPicker
import app.ui2.GroupDialogTask as ChatInfoAction
import app.ui2.InsetLayoutListener as ChatLayoutListener
import app.ui2.MaxHeightScrollView as MenuScrollView
import app.ui2.MessageAction as MessageMenuAction
import app.ui2.MessageAdapter as TicketMessageAdapter
import app.ui2.MessageListAdapter as ChatMessageAdapter
import app.ui2.MessageMenuClickListener as PinnedSelectionCallback
import app.ui2.MessageMenuController as ChatInfoBrowser
import app.ui2.OutsideTouchLayout as MenuOverlayLayout
import app.ui2.PanelContent as AuthScreen
import app.ui2.PinnedMessageBar as PinnedBar
import app.ui2.ProfileTab as MediaTab
import app.ui2.ProfileTransition as ChatInfoSheet
import app.ui2.ProfileView as ChatMediaBrowser
import app.ui2.ReadInfoView as MessageSeenView
import app.ui2.ResultMapper as ForwardPickCallback
import app.ui2.ScrollRunnable2 as ScrollToMessageTask
import app.ui2.ScrollStateListener as ChatScrollListener
import app.ui2.SendToChatListener as DeleteMessagesAction
import app.ui2.ViewActionRunnable2 as ChatTask

/**
 * A screen for one `Route`, exposing `container` through `contentView`. Much of its behaviour is
 * wired to small callback objects (`ChatAction`, `ChatTask`, `ChatCallback` and others) whose
 * integer argument selects which branch of this screen they run.
 */
class ChatScreen(
    @JvmField
    val activity: MainActivity,
    @JvmField
    val route: Route
) : AuthScreen {
    /**
     * Created lazily, so it stays null until the emoji panel is first needed; `closeEmojiPanel`
     * and `applyInsets` both tolerate null.
     */
    var emojiPanel: EmojiPanel? = null
    /**
     * While true, `applyInsets` and `updateBottomPadding` reserve an extra 292 dp below the
     * composer for the panel.
     */
    @JvmField
    var emojiOpen = false
    var pendingFocus = false
    /**
     * Read by `updateScrollButton` and `scheduleAutoScroll`. While the user drags, auto-scroll is
     * suppressed and the scroll button may appear. `jump` resets it.
     */
    @JvmField
    var userScrolling = false
    /**
     * Requests that the list follow new messages to the bottom. `startSearch`, `toggleSelection`
     * and `jump` clear it, because those modes must not be yanked away.
     */
    @JvmField var autoScrollArmed = false
    /**
     * Set by `updateBottomPadding` when the bottom area grows while the list sits at its end, so
     * the newest message stays in view after relayout.
     */
    @JvmField
    var autoScrollPending = false
    /**
     * Guard so that `scheduleAutoScroll` posts at most one pending scroll task per frame.
     */
    var scrollScheduled = false
    /**
     * The visibility last applied to the scroll button. `updateScrollButton` returns early when
     * the new decision equals it, so animations are not restarted.
     */
    var scrollButtonShown = false
    /**
     * Which pin the bar shows. `updatePinnedBar` reduces it modulo the pin count, so it may be
     * stepped past either end.
     */
    @JvmField
    var pinnedIndex = 0
    /**
     * The single bottom sheet currently open, whether pins, forward review or forward picker. Each
     * opener dismisses the previous one first.
     */
    var sheetDialog: Dialog? = null
    var actionDialog: Dialog? = null
    var chatInfo: ChatInfoBrowser? = null
    @JvmField
    var searchActive = false
    var editing = false
    /**
     * The `busy` flag from the previous `render`. Comparing it with the new value detects the
     * moment a send finishes.
     */
    var wasBusy = false
    var stateListener: TicketDialog? = null
    /**
     * Bottom inset in pixels, added to the margins of the composer, search bar and selection bar,
     * and to the list padding.
     */
    var keyboardInset = 0
    var topInset = 0
    /**
     * Raised only around the programmatic `setText` in `render`, so that write can be told apart
     * from user typing.
     */
    @JvmField
    var ignoreTextChange = false
    /**
     * Composer height captured when the first message is selected. `updateBottomPadding` uses it
     * while selecting, so the list padding does not jump when the composer is hidden.
     */
    var selectionStartHeight = 0
    /**
     * Shared view builder for this screen. `dp` converts density-independent units to pixels and
     * `color` resolves theme colours.
     */
    val ui = ViewFactory(activity, 5)
    val frame = FrameLayout(activity)
    /** The name the screen's helper classes use for frame; set here, before init builds the recorder on it. */
    @JvmField val root: FrameLayout = frame
    val container: FrameLayout = frame
    @JvmField
    val messageList: RecyclerView
    val composer: LinearLayout
    @JvmField
    val messageInput: AppInputEditText
    /**
     * Ids of selected messages, kept in the order they were tapped. Only positive ids of
     * non-service messages ever enter it, through `toggleSelection`.
     */
    @JvmField
    val selectedIds: LinkedHashSet<Int>
    val composerRow: LinearLayout
    val composerContext: ComposerContextView
    val selectionActions: LinearLayout
    val replyButton: MaterialButton
    val sendMicIcon: MicIconDrawable
    val sendButton: ImageButton
    /**
     * Builds the voice record panel on first access. `recorder()` is the typed accessor, and chat
     * routes force it in the init block.
     */
    val recorderLazy: Lazy<*>
    val attachButton: ImageButton
    val emojiButton: ImageButton
    val headerBackdrop: View
    val bottomBackdrop: View
    val ticketAdapter: TicketMessageAdapter
    val chatAdapter: ChatMessageAdapter
    /**
     * Either `chatAdapter` or `ticketAdapter`, fixed at construction by the route's screen. Code
     * that needs chat-only fields goes to `chatAdapter` directly.
     */
    val messagesAdapter: ListAdapter<Message, *>
    val pinnedBar: PinnedBar
    val scrollButtonState: ScrollButtonState
    val scrollButton: ImageButton
    /**
     * Holds the search `query`, the `results` list of message ids (fed to `jump`) and the current
     * `index` into it.
     */
    @JvmField val searchState: ChatSearchState
    val searchBar: LinearLayout
    val searchCount: TextView
    val prevMatchButton: ImageButton
    val nextMatchButton: ImageButton
    val resultsListButton: ImageButton
    @JvmField
    val topBar: ChatTopBar
    val emptyText: TextView
    /**
     * Re-posted by `render` to refresh the screen once a typing indicator goes stale.
     */
    val liveTask: ChatTask
    /**
     * The last state given to `render`, read by menus, pins and selection logic between renders.
     */
    @JvmField
    var state: AppState

    init {
        messageList = RecyclerView(activity).apply {
            // `stackFromEnd` keeps a short thread anchored to the bottom, next to the composer.
            layoutManager = LinearLayoutManager(activity).apply { stackFromEnd = true }
            // Initial padding only; `listTopPadding` and `updateBottomPadding` rewrite the top and
            // bottom values once bars are measured.
            setPadding(ui.dp(12), ui.dp(10), ui.dp(12), ui.dp(82))
            // With clipping off, rows scroll underneath the translucent header, composer and
            // backdrops instead of stopping at the padding edge.
            clipToPadding = false
            // Item animations are turned off. Selection and highlight changes are pushed as
            // payload rebinds, and scroll-to-bottom logic relies on positions settling at once.
            itemAnimator = null
            tag = "thread_messages"
        }
        composer = ui.vertical(0).apply {
            setPadding(ui.dp(4), ui.dp(2), ui.dp(4), ui.dp(2))
            background = GradientDrawable().apply {
                setColor(ui.color(2131034900))
                cornerRadius = ui.dp(24).toFloat()
            }
            tag = "thread_composer"
        }
        messageInput = AppInputEditText(activity).apply {
            // Caps input at 16000 characters. `InputFilter.LengthFilter` truncates longer pastes.
            filters = arrayOf<InputFilter>(InputFilter.LengthFilter(16000))
            hint = "Сообщение"
            textSize = 15f
            maxLines = 5
            minHeight = ui.dp(40)
            includeFontPadding = false
            setPadding(ui.dp(6), ui.dp(8), ui.dp(6), ui.dp(8))
            background = null
            setTextColor(ui.color(2131034225))
            setHintTextColor(ui.color(2131034882))
            gravity = Gravity.CENTER_VERTICAL
            inputType = InputType.TYPE_CLASS_TEXT or
                InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or
                InputType.TYPE_TEXT_FLAG_MULTI_LINE
            // The draft text is restored before listeners are attached, so this initial `setText`
            // is not seen by the text watcher. Chats read `chatDraft(route.id)`. Tickets look up
            // `ticketDrafts` by the whole route and fall back to an empty string.
            val viewModel = activity.viewModel()
            val draftText = if (route.screen == Screen.CHAT) {
                viewModel.chatDraft(route.id)
            } else {
                viewModel.ticketDrafts[route] ?: ""
            }
            setText(draftText)
        }
        selectedIds = LinkedHashSet()
        composerRow = ui.horizontal().apply {
            gravity = Gravity.BOTTOM
            isBaselineAligned = false
            tag = "composer_line"
        }
        // Both callbacks are bound references to methods of this screen: tapping the context strip
        // runs `openComposerContext`, and its close control runs `clearComposerContext`.
        composerContext = ComposerContextView(
            activity,
            FunctionRef0(0, this, ChatFragment::class.java, "openComposerContext", "openComposerContext()V", 0, 11),
            FunctionRef0(0, this, ChatFragment::class.java, "clearComposerContext", "clearComposerContext()V", 0, 12)
        )
        selectionActions = ui.horizontal().apply {
            tag = "message_selection_actions"
            visibility = View.GONE
            gravity = Gravity.CENTER
        }
        replyButton = ui.button("Ответить", false, ChatAction(this, 9)).apply {
            tag = "message_selection_reply"
            icon = activity.getDrawable(2131165413)
        }
        val forwardButton = ui.button("Переслать", false, ChatAction(this, 0)).apply {
            tag = "message_selection_forward"
            icon = activity.getDrawable(2131165364)
        }
        sendMicIcon = MicIconDrawable(activity, null)
        sendButton = AppUtils.iconButton(ui, "Отправить сообщение", 2131165416, ChatAction(this, 2)).apply {
            // A tint of -1 is the packed ARGB value with every bit set, which is opaque white.
            imageTintList = ColorStateList.valueOf(-1)
            background = GradientDrawable().apply {
                setColor(ui.color(2131034174))
                shape = GradientDrawable.OVAL
            }
            setPadding(ui.dp(8), ui.dp(8), ui.dp(8), ui.dp(8))
        }
        // Lazy, so the recorder view is built only when `recorder()` is first called. Ticket
        // routes never call it.
        recorderLazy = lazy(ChatAction(this, 3))
        attachButton = AppUtils.iconButton(ui, "Прикрепить файл", 2131165344, ChatAction(this, 4)).apply {
            background = null
            scaleType = ImageView.ScaleType.FIT_CENTER
            setPadding(ui.dp(8), ui.dp(8), ui.dp(8), ui.dp(8))
        }
        emojiButton = AppUtils.iconButton(ui, "Открыть эмодзи", 2131165421, ChatAction(this, 5)).apply {
            tag = "composer_emoji"
            background = null
            scaleType = ImageView.ScaleType.FIT_CENTER
            setPadding(ui.dp(8), ui.dp(8), ui.dp(8), ui.dp(8))
        }
        headerBackdrop = View(activity).apply {
            tag = "chat_header_backdrop"
            // Alpha 190 of 255 leaves the header backdrop partly see-through over scrolled
            // messages.
            background = ThemeManager.createGradientBackground(activity, true, true).apply { alpha = 190 }
        }
        bottomBackdrop = View(activity).apply {
            tag = "thread_bottom_backdrop"
            background = ThemeManager.createGradientBackground(activity, false, route.screen == Screen.CHAT)
        }
        ticketAdapter = TicketMessageAdapter(activity)
        chatAdapter = ChatMessageAdapter(activity).apply {
            onMediaClick = ChatItemCallback(this@ChatScreen, 1)
        }
        // Adapter choice is fixed for the lifetime of the screen. Methods that branch on
        // `route.screen` assume this pairing.
        messagesAdapter = if (route.screen == Screen.CHAT) chatAdapter else ticketAdapter as ListAdapter<Message, *>
        pinnedBar = PinnedBar(
            activity,
            FunctionRef0(0, this, ChatFragment::class.java, "showPins", "showPins()V", 0, 14)
        )
        scrollButtonState = ScrollButtonState()
        scrollButton = AppUtils.iconButton(ui, "К последним сообщениям", 2131165363, ChatAction(this, 6)).apply {
            tag = "chat_scroll_bottom"
            visibility = View.GONE
            alpha = 0f
            elevation = ui.dp(3).toFloat()
        }
        // Search starts with an empty query and no results, which `updateSearchBar` shows as the
        // prompt text.
        searchState = ChatSearchState().apply {
            query = ""
            results = emptyList<Int>()
        }
        searchBar = ui.horizontal().apply {
            tag = "chat_search_bar"
            visibility = View.GONE
            background = AppUtils.pill(ui, ui.color(2131034900))
            setPadding(ui.dp(10), ui.dp(3), ui.dp(4), ui.dp(3))
        }
        searchCount = ui.text("Введите запрос", 13, secondary = true).apply {
            tag = "chat_search_count"
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
        }
        prevMatchButton = AppUtils.iconButton(ui, "Предыдущее совпадение", 2131165365, ChatAction(this, 7)).apply {
            background = null
        }
        nextMatchButton = AppUtils.iconButton(ui, "Следующее совпадение", 2131165363, ChatAction(this, 8)).apply {
            background = null
        }
        resultsListButton = AppUtils.iconButton(ui, "Результаты поиска списком", 2131165390, ChatAction(this, 11)).apply {
            background = null
        }
        topBar = ChatTopBar(
            activity,
            ChatCallback(this, 5),
            ChatAction(this, 12),
            ChatAction(this, 13),
            ChatAction(this, 14)
        )
        emptyText = ui.centerText("")
        liveTask = ChatTask(this, 1)
        state = AppState()

        // Children are added in drawing order: list and empty text first, then backdrop, search
        // bar, composer and, for chats, the header layers, pinned bar, selection bar and scroll
        // button on top.
        val isChat = route.screen == Screen.CHAT
        if (isChat) {
            container.background = ThemeManager.createWallpaper(6, activity, false)
        }
        container.addView(messageList, FrameLayout.LayoutParams(-1, -1))
        container.addView(emptyText, FrameLayout.LayoutParams(-1, -2, Gravity.CENTER))
        composer.addView(composerContext, LinearLayout.LayoutParams(-1, -2))
        composer.addView(composerRow, LinearLayout.LayoutParams(-1, -2))
        if (isChat) {
            composerRow.addView(emojiButton, LinearLayout.LayoutParams(ui.dp(44), ui.dp(44)))
        }
        composerRow.addView(messageInput, LinearLayout.LayoutParams(0, -2, 1f))
        composerRow.addView(attachButton, LinearLayout.LayoutParams(ui.dp(44), ui.dp(44)))
        composerRow.addView(sendButton, LinearLayout.LayoutParams(ui.dp(44), ui.dp(44)))
        // The bottom backdrop starts at 110 dp. `applyInsets` and `updateBottomPadding` later size
        // it from the composer height and insets.
        container.addView(bottomBackdrop, FrameLayout.LayoutParams(-1, ui.dp(110), Gravity.BOTTOM))
        searchBar.addView(searchCount, LinearLayout.LayoutParams(0, -2, 1f))
        searchBar.addView(prevMatchButton, LinearLayout.LayoutParams(ui.dp(40), ui.dp(40)))
        searchBar.addView(nextMatchButton, LinearLayout.LayoutParams(ui.dp(40), ui.dp(40)))
        searchBar.addView(resultsListButton, LinearLayout.LayoutParams(ui.dp(40), ui.dp(40)))
        container.addView(
            searchBar,
            FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM).apply {
                setMargins(ui.dp(10), 0, ui.dp(10), ui.dp(8))
            }
        )
        // The composer and search bar share the same bottom slot. Only one is visible at a time,
        // switched by `startSearch` and `endSearch`.
        container.addView(
            composer,
            FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM).apply {
                setMargins(ui.dp(10), 0, ui.dp(10), ui.dp(8))
            }
        )
        // The adapter is set only after all views exist, so the first layout pass already has the
        // final view hierarchy.
        messageList.adapter = messagesAdapter
        if (isChat) {
            container.addView(headerBackdrop, FrameLayout.LayoutParams(-1, ui.dp(102), Gravity.TOP))
            container.addView(topBar, FrameLayout.LayoutParams(-1, ui.dp(56), Gravity.TOP))
            chatAdapter.onMessageClick = ChatCallback(this, 0)
            chatAdapter.onMessageLongPress = ChatItemCallback(this, 0)
            chatAdapter.onActions = AdapterCallback(2, this)
            // Reply quotes inside a bubble jump through the same `jump` used by search and pins.
            chatAdapter.onJump = FunctionRef1(1, this, ChatFragment::class.java, "jump", "jump\$native_release(I)V", 0, 4)
            pinnedBar.setOnClickListener(ChatClickListener(this, 0))
            container.addView(
                pinnedBar,
                FrameLayout.LayoutParams(-1, -2, Gravity.TOP).apply {
                    setMargins(ui.dp(8), ui.dp(60), ui.dp(8), 0)
                }
            )
            // `listTopPadding` reads the pinned bar's measured height, so this bar's layout
            // changes are observed here.
            pinnedBar.addOnLayoutChangeListener(ChatLayoutListener(this, 0))
            selectionActions.addView(
                replyButton,
                LinearLayout.LayoutParams(0, ui.dp(46), 1f).apply { marginEnd = ui.dp(8) }
            )
            selectionActions.addView(forwardButton, LinearLayout.LayoutParams(0, ui.dp(46), 1f))
            container.addView(
                selectionActions,
                FrameLayout.LayoutParams(-1, ui.dp(46), Gravity.BOTTOM).apply {
                    setMargins(ui.dp(10), 0, ui.dp(10), ui.dp(8))
                }
            )
            container.addView(
                scrollButton,
                FrameLayout.LayoutParams(ui.dp(44), ui.dp(44), Gravity.BOTTOM or Gravity.END).apply {
                    marginEnd = ui.dp(14)
                }
            )
        }
        // The composer, selection bar and search bar all change height at runtime. Each one's
        // layout changes are observed, since the bottom padding depends on their heights.
        composer.addOnLayoutChangeListener(ChatLayoutListener(this, 1))
        selectionActions.addOnLayoutChangeListener(ChatLayoutListener(this, 2))
        searchBar.addOnLayoutChangeListener(ChatLayoutListener(this, 3))
        if (isChat) {
            sendButton.setImageDrawable(sendMicIcon)
            composer.clipChildren = false
            composerRow.clipChildren = false
            // creates the voice recorder panel up front
            recorder()
        }
        messageInput.setOnClickListener(ChatClickListener(this, 1))
        // The watcher is added after the draft text was set, so it only sees later edits.
        messageInput.addTextChangedListener(TextChangeWatcher(16, this))
        if (isChat) {
            // Swipe-to-reply is wired for chats only. Its last argument is a bound reference to
            // `replyToMessage`.
            messageList.addOnItemTouchListener(
                SwipeReplyTouchListener(
                    ChatAction(this, 1),
                    ChatCallback(this, 1),
                    FunctionRef1(
                        1, this, ChatFragment::class.java, "replyToMessage",
                        "replyToMessage(Lru/elmelia/nativeapp/data/Message;)V", 0, 3
                    )
                )
            )
        }
        messageList.addOnItemTouchListener(BubbleTapInterceptor(this))
        messageList.addOnScrollListener(ChatScrollListener(1, this))
        messageList.viewTreeObserver.addOnGlobalLayoutListener(GlobalLayoutRelay(1, this))
        // Attach and detach of the whole screen are observed through a single listener on
        // `container`.
        container.addOnAttachStateChangeListener(AttachListener(13, this))
    }

    /**
     * Resizes the header backdrop to match the list's top padding, chats only. It writes layout
     * params only when the height actually changes, which avoids a relayout on every call from
     * `updatePinnedBar`.
     */
    fun setHeaderBackdropHeight(height: Int) {
        if (route.screen == Screen.CHAT) {
            val view = headerBackdrop
            val params = view.layoutParams as? FrameLayout.LayoutParams
            if (params != null && params.height != height) {
                params.height = height
                view.layoutParams = params
            }
        }
    }

    /**
     * Enters in-chat search. The other modes are closed first, because selection, the emoji panel
     * and search each claim the bottom area. The composer is then swapped for the search bar and
     * both paddings are recomputed. Finally the top bar is switched to its search field, with
     * `endSearch` bound as its close action.
     */
    fun startSearch() {
        if (route.screen != Screen.CHAT) {
            return
        }
        if (selectedIds.isNotEmpty()) {
            clearSelection()
        }
        if (emojiOpen) {
            closeEmojiPanel()
        }
        searchActive = true
        autoScrollArmed = false
        hideScrollButton()
        composer.visibility = View.GONE
        searchBar.visibility = View.VISIBLE
        updatePinnedBar()
        updateSearchBar()
        updateBottomPadding()
        val onQuery = ChatCallback(this, 3)
        val endRef = FunctionRef0(0, this, ChatFragment::class.java, "endSearch", "endSearch()V", 0, 15)
        val bar = topBar
        // If the top bar is still in selection mode, its clear callback runs and selection mode is
        // left before the search UI is shown.
        if (bar.selectionCount > 0) {
            bar.onClearSelection?.invoke()
            bar.exitSelection()
        }
        bar.onSearchQuery = onQuery
        bar.onSearchClose = endRef
        // The fade-in and keyboard focus happen only on the first switch, so calling `startSearch`
        // while already searching just rebinds the callbacks.
        if (!bar.searching) {
            bar.searching = true
            val box = bar.searchBox
            box.visibility = View.VISIBLE
            box.alpha = 0f
            box.animate().alpha(1f).setDuration(160L).start()
            bar.titleBlock.animate().alpha(0f).setDuration(140L).withEndAction(ChatTopBarTask(bar, 0)).start()
            bar.updateSearchCount(0)
            val input = bar.searchInput
            input.requestFocus()
            input.post(ChatTopBarTask(bar, 1))
        }
    }

    /**
     * Returns selected messages in adapter order, not tap order. Selected ids with no message in
     * the current list are left out, so the result can be shorter than `selectedIds`.
     */
    fun selectedMessages(): ArrayList<Message> {
        val items = messagesAdapter.currentList
        val result = ArrayList<Message>()
        for (message in items) {
            if (selectedIds.contains(message.id)) {
                result.add(message)
            }
        }
        return result
    }

    /**
     * The three menu entries are handled by `ChatItemCallback` variant 2, which receives the
     * chosen position.
     */
    fun showChatMenu() {
        val items = arrayOf<CharSequence>("Закреплённые сообщения", "Поиск в чате", "О чате")
        val dialog = AppDialogBuilder(activity)
        dialog.title(route.title)
        dialog.items(items, ChatItemCallback(this, 2))
        dialog.show()
    }

    /**
     * Opens the chat info sheet built from the current `state`. Any previous info browser is
     * closed first so only one exists. The tapped view's on-screen rect is stored as the sheet's
     * source rectangle. Groups get a members tab and a leave tile, and the leave action is offered
     * only when the account is still a member. One-to-one chats with a username get a card showing
     * the username and, when present, the platform.
     */
    fun openChatInfo(view: View) {
        chatInfo?.close()
        val state = this.state
        val jumpRef = FunctionRef1(1, this, ChatFragment::class.java, "jump", "jump\$native_release(I)V", 0, 6)
        val activity = this.activity
        val info = ChatInfoBrowser(activity, state, jumpRef)
        chatInfo = info
        view.getGlobalVisibleRect(info.sourceRect)
        val thread = info.thread
        val isGroup = info.isGroup
        val group = thread?.group
        val leaveAction = if (isGroup && group != null && group.isMember) ChatInfoAction(info, 0) as () -> Unit else null
        val extraTabs = if (isGroup) listOf(MediaTab.MEMBERS) else emptyList()
        val tabs = listOf(MediaTab.MEDIA, MediaTab.FILES, MediaTab.LINKS, MediaTab.MUSIC, MediaTab.VOICE) + extraTabs
        val chat = thread?.chat
        // The title prefers the chat record's title and falls back to the route title when the
        // thread has not loaded.
        val title = if (chat != null) chat.title else state.route.title
        val myId = state.account?.id ?: ""
        val subtitle = AppUtils.chatSubtitle(thread, state.live, myId)
        val photo = thread?.chat?.photo ?: ""
        val closeRef = FunctionRef0(0, info, ChatInfoBrowser::class.java, "close", "close()V", 0, 4)
        val browser = ChatMediaBrowser(activity, title, subtitle, photo, tabs, closeRef, leaveAction)
        browser.tag = "chat_info"
        info.browser = browser
        val infoUi = info.ui
        val actions = infoUi.horizontal()
        val messagesTile = AppUtils.tile(infoUi, "Сообщения", 2131165396, ChatInfoAction(info, 1))
        actions.addView(
            messagesTile,
            LinearLayout.LayoutParams(0, infoUi.dp(70), 1f).apply { marginEnd = infoUi.dp(7) }
        )
        val muted = thread?.chat?.muted == true
        val soundTile = AppUtils.tile(
            infoUi,
            if (muted) "Без звука" else "Звук",
            if (muted) 2131165367 else 2131165366,
            MuteToggleAction(info, muted, 1)
        )
        // The sound tile gets an end margin only when a leave tile follows it, so the last tile in
        // the row never has trailing space.
        val soundParams = LinearLayout.LayoutParams(0, infoUi.dp(70), 1f)
        if (isGroup) {
            soundParams.marginEnd = infoUi.dp(7)
        }
        actions.addView(soundTile, soundParams)
        if (isGroup) {
            val leaveTile = AppUtils.tile(infoUi, "Покинуть", 2131165392, ChatInfoAction(info, 2))
            actions.addView(leaveTile, LinearLayout.LayoutParams(0, infoUi.dp(70), 1f))
        }
        info.browser.hero.addView(actions)
        if (!isGroup && thread != null) {
            val personChat = thread.chat
            if (personChat != null) {
                val username = personChat.username
                if (!username.isBlank()) {
                    val person = info.person(username)
                    val card = UserViews.createRoundedContainer(infoUi)
                    card.setPadding(infoUi.dp(15), infoUi.dp(13), infoUi.dp(15), infoUi.dp(13))
                    val usernameView = info.ui.text("@" + person.username, 16)
                    usernameView.setTextIsSelectable(true)
                    card.addView(usernameView)
                    val usernameLabel = info.ui.text("Имя пользователя", 12, secondary = true)
                    usernameLabel.setPadding(0, infoUi.dp(4), 0, 0)
                    card.addView(usernameLabel)
                    if (!person.platform.isBlank()) {
                        val platformView = info.ui.text(person.platform, 16)
                        platformView.setPadding(0, infoUi.dp(13), 0, 0)
                        card.addView(platformView)
                        card.addView(info.ui.text("Площадка", 12, secondary = true))
                    }
                    val hero = info.browser.hero
                    val cardParams = LinearLayout.LayoutParams(-1, -2)
                    cardParams.topMargin = infoUi.dp(18)
                    hero.addView(card, cardParams)
                }
            }
        }
        info.browser.photoOpen = ChatInfoCallback(info, 0) as (List<Attachment>, Attachment) -> Unit
        info.browser.personClick = ChatInfoCallback(info, 1) as (ChatPerson, Int) -> Unit
        val target = info.browser
        val chatGroup = thread?.group
        // A group supplies its members directly. Otherwise the thread's member map keys are turned
        // into person records through `info.person`. With no thread at all the list is empty.
        val members = if (chatGroup != null) {
            chatGroup.members
        } else {
            val names = thread?.members ?: emptyMap()
            names.keys.map { info.person(it) }
        }
        target.showData(ProfileData(state.messages, members, null, false, null, 28))
        val sheet = ChatInfoSheet(info.activity, info.browser, ChatInfoAction(info, 3))
        info.popup = sheet
        val dialog = sheet.dialog
        // The dialog is shown only if it is not already showing. The enter animation starts in a
        // one-shot pre-draw listener, after the sheet frame has been measured.
        if (!dialog.isShowing) {
            dialog.show()
            val sheetFrame = sheet.container
            OneShotPreDrawListener.add(sheetFrame, SheetEnterTask(9, sheetFrame, sheet))
        }
    }

    /**
     * Opens a sheet listing pinned messages, replacing any open sheet. A separate
     * `ChatMessageAdapter` is configured like the main one from `state`. Jump and reply taps go
     * through callbacks that also receive the dialog.
     */
    fun showPins() {
        val pins = state.chatThread?.pins as List<ChatPin>? ?: emptyList()
        sheetDialog?.dismiss()
        val ui = this.ui
        val layout = ui.vertical(0)
        layout.tag = "pinned_messages"
        layout.setBackgroundColor(ui.color(2131034142))
        val header = ui.horizontal()
        header.setPadding(ui.dp(8), ui.dp(5), ui.dp(8), ui.dp(5))
        val dialog = AppUtils.sheetDialog(activity, layout)
        sheetDialog = dialog
        header.addView(AppUtils.iconButton(ui, "Закрыть закрепы", 2131165345, DialogAction(dialog, 1)))
        val title = ui.text("Закреплённые сообщения · " + pins.size, 16, bold = true)
        title.maxLines = 1
        title.ellipsize = TextUtils.TruncateAt.END
        title.background = AppUtils.pill(ui, ui.color(2131034900))
        title.setPadding(ui.dp(12), ui.dp(12), ui.dp(12), ui.dp(12))
        header.addView(title, LinearLayout.LayoutParams(0, -2, 1f).apply { marginStart = ui.dp(6) })
        layout.addView(header)
        val adapter = ChatMessageAdapter(activity)
        val state = this.state
        adapter.myId = state.account?.id ?: ""
        adapter.isGroup = state.chatThread?.chat?.type == "group"
        adapter.members = this.state.chatThread?.members ?: emptyMap()
        adapter.pinnedIds = pins.map { it.messageId }.toSet()
        adapter.onJump = PinnedMessageCallback(dialog, this, 0)
        adapter.onReplyClick = PinnedMessageCallback(dialog, this, 1)
        adapter.onActions = PinnedSelectionCallback(this, dialog)
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter
        list.setPadding(ui.dp(10), ui.dp(12), ui.dp(10), ui.dp(12))
        list.clipToPadding = false
        list.itemAnimator = null
        layout.addView(list, LinearLayout.LayoutParams(-1, 0, 1f))
        // Each pin is matched to a loaded message by id. The sheet therefore shows full bubbles
        // for loaded messages and minimal ones for the rest.
        val messages = ArrayList<Message>(pins.size)
        for (pin in pins) {
            var message = this.state.messages.filterIsInstance<Message>().firstOrNull { it.id == pin.messageId }
            if (message == null) {
                // the pinned message is not loaded, build it from the pin itself
                val json = JSONObject().put("id", pin.messageId).put("body", pin.text)
                message = ApiRepository.parseMessage(json)
            }
            messages.add(message)
        }
        adapter.submitList(messages)
        // An empty pin list shows a placeholder. Otherwise an unpin-all button is added, which
        // captures this exact pin list.
        if (pins.isEmpty()) {
            layout.addView(ui.centerText("Нет закреплённых сообщений"))
        } else {
            val button = ui.button("Открепить все сообщения", false, CapturedAction(this, dialog, pins, 12))
            val params = LinearLayout.LayoutParams(-1, -2)
            params.setMargins(ui.dp(10), ui.dp(4), ui.dp(10), ui.dp(8))
            layout.addView(button, params)
        }
        dialog.show()
    }

    /**
     * Recorder access is limited to chats, since `recorder()` is never needed for tickets.
     */
    fun closeRecorder() {
        if (route.screen == Screen.CHAT) {
            recorder().close(false)
        }
    }

    /**
     * Toggles one message in or out of selection, for chats only. The message must have a positive
     * id and no service record. The composer height is captured before the first id is added, so
     * the bottom padding can stay the same while the composer is hidden.
     */
    fun toggleSelection(message: Message) {
        if (route.screen == Screen.CHAT && message.id > 0 && message.service == null) {
            val selected = selectedIds
            if (selected.isEmpty()) {
                selectionStartHeight = composer.height
            }
            val id = message.id
            // `LinkedHashSet.add` returns false when the id is already present, which turns the
            // same tap into a deselect.
            if (!selected.add(id)) {
                selected.remove(id)
            }
            // Any non-empty selection cancels search, the emoji panel, the keyboard and
            // auto-scroll, because the selection bar takes over the bottom area.
            if (selected.isNotEmpty()) {
                if (searchActive) {
                    endSearch()
                }
                if (emojiOpen) {
                    closeEmojiPanel()
                }
                activity.hideKeyboard()
                autoScrollArmed = false
                autoScrollPending = false
                hideScrollButton()
            }
            applySelection(true)
        }
    }

    /**
     * Recomputes input, send, attach and emoji enablement. It returns immediately while the chat
     * recorder is open, leaving the controls as the recorder set them. Ticket input is disabled
     * until `ticketThread` has loaded.
     */
    fun updateComposerButtons() {
        val route = this.route
        val screen = route.screen
        if (screen == Screen.CHAT && recorder().isOpen) {
            return
        }
        var attachEnabled = false
        val inputEnabled = !(screen != Screen.CHAT && this.state.ticketThread == null)
        val input = messageInput
        input.isEnabled = inputEnabled
        val send = sendButton
        val chatId = route.id
        val activity = this.activity
        if (screen == Screen.CHAT) {
            val text = input.text
            // In chats, the send button shows the send icon when there is text or any composer
            // draft. Otherwise it shows the microphone, and the description invites holding to
            // record.
            val hasContent = text != null && !text.isBlank() || activity.viewModel().composerDrafts[chatId] != null
            sendMicIcon.setSendMode(hasContent, send.isLaidOut)
        }
        val description = if (screen == Screen.CHAT) {
            val text = input.text
            if ((text == null || text.isBlank()) && activity.viewModel().composerDrafts[chatId] == null) {
                "Удерживайте для записи голосового"
            } else {
                "Отправить сообщение"
            }
        } else {
            "Отправить сообщение"
        }
        send.contentDescription = description
        val state = this.state
        // The send rule runs as follows. It is off while busy, with input disabled, or for a
        // restricted account. In a chat it is otherwise always on, because an empty composer means
        // voice recording. On a ticket with blank text it needs a forward draft or an edit with
        // attachments. For example, a ticket with blank text and no draft leads to false and alpha
        // 0.5.
        val sendEnabled = if (!state.busy && inputEnabled) {
            val account = state.account
            if (account == null || !account.restricted) {
                if (screen != Screen.CHAT) {
                    val text = input.text
                    if (text == null || text.isBlank()) {
                        val draft = activity.viewModel().composerDrafts[chatId]
                        if (draft?.forward == null) {
                            val current = activity.viewModel().composerDrafts[chatId]
                            if (current == null) {
                                false
                            } else {
                                val edited = current.editing
                                !(edited == null || edited.attachments.isEmpty() && edited.attachment == null)
                            }
                        } else {
                            true
                        }
                    } else {
                        true
                    }
                } else {
                    true
                }
            } else {
                false
            }
        } else {
            false
        }
        send.isEnabled = sendEnabled
        send.alpha = if (send.isEnabled) 1f else 0.5f
        val current = this.state
        // Attaching needs the same conditions as sending, except that a null account disables it
        // here, whereas the send rule allows it.
        if (!current.busy && inputEnabled) {
            val account = current.account
            if (account != null && !account.restricted) {
                attachEnabled = true
            }
        }
        attachButton.isEnabled = attachEnabled
        emojiButton.isEnabled = input.isEnabled
    }

    /**
     * Decides whether the scroll-to-bottom button is visible, chats only. It hides when the list
     * cannot scroll further down, during search, or when `dy` is negative. An upward scroll by the
     * user latches it on. Other calls keep the latched value in `scrollButtonState`. `dy` of 0
     * comes from non-scroll callers such as `updateBottomPadding`.
     */
    fun updateScrollButton(dy: Int) {
        if (route.screen != Screen.CHAT) {
            return
        }
        var show = true
        val canScrollDown = messageList.canScrollVertically(1)
        val scrolling = userScrolling
        val searching = searchActive
        val latch = scrollButtonState
        if (canScrollDown && !searching && dy >= 0) {
            if (dy <= 0 || !scrolling) {
                show = latch.visible
            }
        } else {
            show = false
        }
        latch.visible = show
        // No animation runs when the decision has not changed, so repeated scroll callbacks are
        // cheap.
        if (show == scrollButtonShown) {
            return
        }
        scrollButtonShown = show
        val view = scrollButton
        // The button appears by scaling up from 0.8 over 150 ms and hides with a 120 ms fade. The
        // hide starts only if the button is currently visible.
        if (show) {
            view.animate().cancel()
            view.visibility = View.VISIBLE
            view.scaleX = 0.8f
            view.scaleY = 0.8f
            view.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(150L).start()
        } else if (view.visibility == View.VISIBLE) {
            view.animate().cancel()
            view.animate().alpha(0f).scaleX(0.8f).scaleY(0.8f).setDuration(120L)
                .withEndAction(ChatTask(this, 0)).start()
        }
    }

    /**
     * Refreshes the search counter and navigation buttons from `searchState`. The counter is
     * one-based, so index 0 of 4 results reads as 1 of 4. Disabled buttons are dimmed to alpha
     * 0.35.
     */
    fun updateSearchBar() {
        val search = searchState
        val results = search.results as List<*>
        searchCount.text = if ((search.query as String).isBlank()) {
            "Введите запрос"
        } else if (results.isEmpty()) {
            "Ничего не найдено"
        } else {
            "${search.index + 1} из ${results.size}"
        }
        val prev = prevMatchButton
        prev.isEnabled = search.index < results.lastIndex
        val next = nextMatchButton
        next.isEnabled = search.index > 0
        val list = resultsListButton
        list.isEnabled = results.isNotEmpty()
        for (button in listOf(prev, next, list)) {
            button.alpha = if (button.isEnabled) 1f else 0.35f
        }
    }

    /**
     * Pushes `selectedIds` into the chat adapter, the top bar, the reply button and the bottom
     * bars. The rows are rebound with a "selection" payload rather than a full change. `animate`
     * controls whether the bottom area slides or switches at once.
     */
    fun applySelection(animate: Boolean) {
        val chat = chatAdapter
        val wasSelecting = chat.selectionMode
        val selected = selectedMessages()
        val ids = selectedIds
        chat.selectionMode = ids.isNotEmpty()
        chat.selectedIds = ids.toSet()
        val adapter = messagesAdapter
        if (adapter.itemCount > 0) {
            adapter.notifyItemRangeChanged(0, adapter.itemCount, "selection")
        }
        val bar = topBar
        if (ids.isEmpty()) {
            bar.exitSelection()
        } else {
            val count = ids.size
            // Editing is offered only for exactly one selected message that the account sent and
            // that is not a forward. This is the same rule as the "Изменить" item in
            // `showMessageActions`.
            val canEdit = selected.size == 1 &&
                selected[0].senderId == state.account?.id &&
                selected[0].forward == null
            if (selected.isNotEmpty()) {
                selected.all { it.senderId == state.account?.id }
            }
            val clearRef = FunctionRef0(0, this, ChatFragment::class.java, "clearSelection", "clearSelection()V", 0, 16)
            val editRef = FunctionRef0(0, this, ChatFragment::class.java, "editSelected", "editSelected()V", 0, 17)
            val deleteRef = FunctionRef0(0, this, ChatFragment::class.java, "deleteSelected", "deleteSelected()V", 0, 18)
            val copyRef = FunctionRef0(0, this, ChatFragment::class.java, "copySelected", "copySelected()V", 0, 19)
            if (count <= 0) {
                bar.exitSelection()
            } else {
                // Selecting closes any search in the top bar, first through its close callback and
                // then directly if the bar still reports searching.
                if (bar.searching) {
                    bar.onSearchClose?.invoke()
                    if (bar.searching) {
                        bar.closeSearch()
                    }
                }
                // Entering selection from zero sets up the 88 dp action panel and crossfades the
                // title, edit and delete controls. Later count changes only update text and slot
                // widths.
                val entering = bar.selectionCount == 0
                bar.selectionCount = count
                bar.onClearSelection = clearRef
                bar.onEdit = editRef
                bar.onDelete = deleteRef
                bar.editEnabled = canEdit && count == 1
                bar.deleteEnabled = true
                bar.onCopy = copyRef
                bar.selectionTitle.text = "Выбрано $count"
                val label = bar.selectionLabel
                label.contentDescription = "Выбрано $count сообщений"
                val editButton = bar.editButton
                editButton.isEnabled = bar.editEnabled
                val deleteButton = bar.deleteButton
                deleteButton.isEnabled = bar.deleteEnabled
                val panel = bar.selectionPanel
                val barUi = bar.ui
                if (entering) {
                    bar.slotAnimator?.cancel()
                    if (panel.layoutParams.width != barUi.dp(88)) {
                        val params = panel.layoutParams
                        params.width = barUi.dp(88)
                        panel.layoutParams = params
                    }
                    val title = bar.titleBlock
                    title.isClickable = false
                    title.isFocusable = false
                    bar.backButton.contentDescription = "Отменить выбор сообщений"
                    ChatTopBar.crossfade(title, label, true)
                    ChatTopBar.crossfade(bar.editContainer, editButton, true)
                    ChatTopBar.crossfade(bar.deleteContainer, deleteButton, true)
                    bar.setSelectionProgress(1f)
                }
                bar.copySlot.visibility = View.VISIBLE
                val actionsRow = bar.actionsRow
                actionsRow.visibility = View.VISIBLE
                actionsRow.alpha = 1f
                if (bar.editEnabled) {
                    editButton.visibility = View.VISIBLE
                }
                editButton.importantForAccessibility = if (bar.editEnabled) 0 else 4
                bar.slotAnimator?.cancel()
                // The edit slot animates between 0 and 44 dp and the panel between 88 dp and 88 +
                // 44 = 132 dp. For example, going from one selected own message to two brings the
                // panel back from 132 dp to 88 dp over 190 ms.
                val fromWidth = bar.editSlot.layoutParams.width
                val toWidth = if (bar.editEnabled) barUi.dp(44) else 0
                val fromPanel = panel.layoutParams.width
                val toPanel = barUi.dp(88) + toWidth
                val animator = ValueAnimator.ofFloat(0f, 1f)
                animator.duration = 190L
                animator.addUpdateListener(SlotWidthUpdater(fromWidth, toWidth, bar, fromPanel, toPanel))
                animator.start()
                bar.slotAnimator = animator
            }
        }
        // Reply works on exactly one message. With more than one, the reply button slides 60 dp
        // down and fades out, and it is animated only when selection was already active before
        // this call.
        val single = ids.size == 1
        val animateReply = animate && wasSelecting
        val reply = replyButton
        reply.animate().cancel()
        reply.isEnabled = single
        val ui = this.ui
        val offset = if (single) 0f else ui.dp(60).toFloat()
        if (!animateReply) {
            reply.visibility = if (single) View.VISIBLE else View.INVISIBLE
            reply.alpha = if (single) 1f else 0f
            reply.translationY = offset
        } else {
            if (single) {
                reply.visibility = View.VISIBLE
            }
            reply.animate().translationY(offset).alpha(if (single) 1f else 0f).setDuration(190L)
                .withEndAction(ChatTask(this, 7)).start()
        }
        // If selection was already active and still is, the bottom bars are already in place, so
        // only the pinned bar needs refreshing.
        if (wasSelecting && ids.isNotEmpty()) {
            updatePinnedBar()
            return
        }
        val actions = selectionActions
        actions.animate().cancel()
        val composer = composer
        composer.animate().cancel()
        // Entering selection shows the selection bar and hides the composer as INVISIBLE, so its
        // height is kept. Leaving restores the composer, or keeps it GONE while searching, and
        // slides it up from 55 dp when animating.
        if (ids.isNotEmpty()) {
            actions.visibility = View.VISIBLE
            actions.alpha = if (animate) 0f else 1f
            actions.translationY = if (animate) ui.dp(60).toFloat() else 0f
            if (animate) {
                actions.animate().translationY(0f).alpha(1f).setDuration(190L).start()
            }
            if (animate && composer.visibility == View.VISIBLE) {
                composer.animate().translationY(ui.dp(90).toFloat()).alpha(0f).setDuration(170L)
                    .withEndAction(ChatTask(this, 3)).start()
            } else {
                composer.visibility = View.INVISIBLE
            }
        } else {
            actions.visibility = View.GONE
            composer.visibility = if (searchActive) View.GONE else View.VISIBLE
            composer.alpha = 1f
            composer.translationY = 0f
            if (animate && !searchActive) {
                composer.translationY = ui.dp(55).toFloat()
                composer.alpha = 0f
                composer.animate().translationY(0f).alpha(1f).setDuration(180L).start()
            }
        }
        updatePinnedBar()
        updateComposerContext()
        updateBottomPadding()
    }

    /**
     * Posts one scroll-to-bottom on the next animation frame. It runs only when a bottom-follow
     * was requested, the user is not dragging, search is off, nothing is already scheduled and the
     * list has items.
     */
    fun scheduleAutoScroll() {
        if ((autoScrollArmed || autoScrollPending) && !userScrolling && !searchActive &&
            !scrollScheduled && messagesAdapter.itemCount != 0
        ) {
            scrollScheduled = true
            messageList.postOnAnimation(ChatTask(this, 2))
        }
    }

    /**
     * Tickets use a fixed 10 dp. Chats use 64 dp plus the status bar inset, and while the pinned
     * bar is visible they add 6 dp plus its measured height. For example, with a 24 dp inset and a
     * 48 dp bar this gives 64 + 24 + 6 + 48 = 142 dp.
     */
    fun listTopPadding(): Int {
        val ui = this.ui
        return if (route.screen != Screen.CHAT) {
            ui.dp(10)
        } else {
            val base = ui.dp(64) + topInset
            val bar = pinnedBar
            val pinned = if (bar.visibility == View.VISIBLE) ui.dp(6) + bar.height else 0
            base + pinned
        }
    }

    /**
     * Drops this route's composer draft. When the draft was an edit, the text typed before editing
     * began, saved in `savedText`, goes back into the input.
     */
    fun clearComposerContext() {
        val draft = activity.viewModel().composerDrafts.remove(route.id)
        if (draft?.editing != null) {
            // editing is cancelled, bring back the text that was typed before
            messageInput.setText(draft.savedText ?: "")
        }
        updateComposerContext()
        updateBottomPadding()
    }

    fun clearSelection() {
        selectedIds.clear()
        applySelection(true)
    }

    /**
     * Hides the panel and restores the emoji icon. `applyInsets` then gives back the 292 dp the
     * panel had reserved.
     */
    fun closeEmojiPanel() {
        emojiOpen = false
        emojiPanel?.clearFocus()
        emojiPanel?.visibility = View.GONE
        val button = emojiButton
        button.setImageResource(2131165421)
        button.contentDescription = "Открыть эмодзи"
        applyInsets()
    }

    /**
     * Builds an id-to-name map for reply titles. The thread's members come first, and the
     * account's own entry is added last so it overrides any member entry with the same id.
     */
    fun participantNames(): LinkedHashMap<String, String> {
        val state = this.state
        val members = state.chatThread?.members ?: emptyMap()
        val account = state.account
        val own = if (account != null) mapOf(account.id to account.name) else emptyMap()
        val result = LinkedHashMap(members)
        result.putAll(own)
        return result
    }

    /**
     * Asks before deleting messages. The "delete for everyone" checkbox is shown only when every
     * message is the account's own, and it starts unchecked. The positive action receives the
     * list, `allMine` and the checkbox, so it can read the checkbox when confirmed.
     */
    fun confirmDelete(messages: List<Message>) {
        if (messages.isEmpty()) {
            return
        }
        val allMine = messages.all { it.senderId == state.account?.id }
        val box = CheckBox(activity)
        box.text = "Также удалить у всех"
        box.tag = "delete_for_everyone"
        box.isChecked = false
        box.setTextColor(ui.color(2131034225))
        val dialog = AppDialogBuilder(activity)
        dialog.title(if (messages.size == 1) "Удалить сообщение?" else "Удалить ${messages.size} сообщений?")
        dialog.message = if (allMine) {
            "Удалить выбранные сообщения только у себя? Можно также удалить их у всех участников."
        } else {
            "Сообщения удалятся только у вас. У собеседников они останутся."
        }
        dialog.negative("Отмена", null)
        if (allMine) {
            dialog.view = box
        }
        dialog.positive("Удалить", DeleteMessagesAction(messages, this, allMine, box))
        dialog.show()
    }

    fun onShown() {
        // Deferred with `post` so the work runs after the screen's first layout pass.
        messageList.post(ChatTask(this, 6))
    }

    /**
     * Applies a new app state. The order of steps matters: first the chat draft text is synced,
     * then the stale-typing timer is re-armed, then the header and adapters are bound. After that
     * come the pinned bar and composer visibility, the send-finished transition and the composer
     * controls, then the selection is pruned, and the list is diffed last.
     */
    override fun bind(state: AppState) {
        val route = this.route
        val screen = route.screen
        val chatId = route.id
        val input = messageInput
        val activity = this.activity
        if (screen == Screen.CHAT) {
            val draft = activity.viewModel().composerDrafts[chatId]
            if (draft?.editing == null) {
                val saved = activity.viewModel().chatDraft(chatId)
                // The input is overwritten only when the saved draft differs from its text.
                // Otherwise every render would reset the cursor while the user types. An active
                // edit draft is left alone.
                if (saved != input.text.toString()) {
                    ignoreTextChange = true
                    input.setText(saved)
                    input.setSelection(input.length())
                    ignoreTextChange = false
                }
            }
        }
        this.state = state
        val frame = this.frame
        val task = liveTask
        // Any earlier refresh is cancelled first, so at most one stale-typing refresh is ever
        // pending.
        frame.removeCallbacks(task)
        val live = state.live
        if (live != null) {
            val active = if (live.typingUsers.isNotEmpty()) live else null
            if (active != null) {
                // refresh once the live status goes stale
                val delay = 6500 - (System.currentTimeMillis() - active.updatedAt)
                if (delay > 0L) {
                    frame.postDelayed(task, delay + 10)
                }
            }
        }
        val account = state.account
        val myId = account?.id ?: ""
        val thread = state.chatThread
        topBar.bind(thread, route.title, live, myId)
        ticketAdapter.myId = account?.id ?: ""
        val chat = chatAdapter
        chat.myId = account?.id ?: ""
        chat.isGroup = thread?.chat?.type == "group"
        chat.members = thread?.members ?: emptyMap()
        val oldPinned = chat.pinnedIds
        val pins = thread?.pins as List<ChatPin>? ?: emptyList()
        chat.pinnedIds = pins.map { it.messageId }.toSet()
        // When the pinned set changes, only rows whose id is in the old set or the new set are
        // rebound. This covers both newly pinned and newly unpinned messages.
        val samePins = oldPinned == chat.pinnedIds
        val adapter = messagesAdapter
        if (!samePins) {
            adapter.currentList.forEachIndexed { index, message ->
                if (oldPinned.contains(message.id) || chat.pinnedIds.contains(message.id)) {
                    adapter.notifyItemChanged(index)
                }
            }
        }
        updatePinnedBar()
        val composer = composer
        val ids = selectedIds
        val ticketThread = state.ticketThread
        // While selecting, the composer stays INVISIBLE so its height is preserved. It is GONE
        // during search and on resolved tickets, and VISIBLE otherwise.
        composer.visibility = if (ids.isNotEmpty()) {
            View.INVISIBLE
        } else if (!searchActive && ticketThread?.ticket?.status != "resolved") {
            View.VISIBLE
        } else {
            View.GONE
        }
        val busy = state.busy
        // On the busy-to-idle edge after an edit whose draft is now gone and with no error, the
        // input is refilled with the stored plain draft rather than cleared.
        if (wasBusy && !busy && editing && activity.viewModel().composerDrafts[chatId] == null && state.error == null) {
            var text = ""
            if (route.screen == Screen.CHAT) {
                text = activity.viewModel().chatDraft(chatId)
            } else {
                val saved = activity.viewModel().ticketDrafts[route]
                if (saved != null) {
                    text = saved
                }
            }
            input.setText(text)
        } else {
            // On the same edge in other cases, the input is cleared unless a ticket draft entry
            // still exists for this route.
            if (wasBusy && !busy && !activity.viewModel().ticketDrafts.containsKey(route)) {
                input.text?.clear()
            }
        }
        wasBusy = busy
        updateComposerButtons()
        stateListener?.render(state)
        updateComposerContext()
        // Ticket threads hide messages keyed "intro". Chats use the state's message list
        // unchanged.
        val messages: List<Message> = if (route.screen == Screen.TICKET) {
            val items = ticketThread?.messages?.filterIsInstance<Message>() ?: emptyList()
            items.filter { it.key != "intro" }
        } else {
            state.messages.filterIsInstance<Message>()
        }
        // Selected ids that the filter matches against the new list are dropped. Selection UI is
        // reapplied, without animation, only if something was actually removed.
        if (ids.removeAll { id -> messages.none { it.id == id } }) {
            applySelection(false)
        }
        val empty = emptyText
        empty.text = if (state.loading && messages.isEmpty()) "Загружаем сообщения…" else "Обсуждение пока пусто"
        empty.visibility = if (messages.isEmpty()) View.VISIBLE else View.GONE
        // The list is resubmitted only when its content changed. The at-bottom and was-empty flags
        // are captured before the diff runs, so the commit callback sees the position as it was
        // before the update.
        if (adapter.currentList != messages) {
            val atBottom = !messageList.canScrollVertically(1)
            val wasEmpty = adapter.currentList.isEmpty()
            adapter.submitList(messages, ListCommitCallback(messages, this, atBottom, wasEmpty))
        }
    }

    /**
     * Starts editing a message. Any earlier edit is cancelled first, which restores its saved
     * text. The current input text is then stored as `savedText`, so cancelling this edit gives it
     * back. Focus and the keyboard request are posted after the text change.
     */
    fun editMessage(message: Message) {
        val activity = this.activity
        val drafts = activity.viewModel().composerDrafts
        val route = this.route
        val draft = drafts[route.id]
        if (draft?.editing != null) {
            clearComposerContext()
        }
        val input = messageInput
        activity.viewModel().composerDrafts[route.id] =
            ChatComposerDraft(null, null, message, input.text.toString(), 0)
        input.setText(message.text)
        input.setSelection(input.length())
        updateComposerContext()
        input.requestFocus()
        input.post(ChatTask(this, 4))
    }

    /**
     * Leaves search and restores the pre-search layout. The query, results and index are reset,
     * all rows are rebound so match highlighting clears, and the composer comes back unless the
     * ticket is resolved.
     */
    fun endSearch() {
        sheetDialog?.dismiss()
        searchActive = false
        topBar.closeSearch()
        val search = searchState
        search.query = ""
        search.results = emptyList<Int>()
        search.index = 0
        chatAdapter.searchQuery = ""
        val adapter = messagesAdapter
        if (adapter.itemCount > 0) {
            adapter.notifyItemRangeChanged(0, adapter.itemCount, null)
        }
        searchBar.visibility = View.GONE
        composer.visibility = if (state.ticketThread?.ticket?.status == "resolved") View.GONE else View.VISIBLE
        updatePinnedBar()
        updateBottomPadding()
    }

    /**
     * Back closes one layer at a time, in this order: open recorder, selection, search, emoji
     * panel. It returns false only when none of them is open, so the caller handles navigation.
     */
    override fun onBackPressed(): Boolean {
        if (route.screen == Screen.CHAT && recorder().isOpen) {
            recorder().close(false)
            return true
        }
        if (selectedIds.isNotEmpty()) {
            clearSelection()
            return true
        }
        if (searchActive) {
            endSearch()
            return true
        }
        if (!emojiOpen) {
            return false
        }
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(messageInput.windowToken, 0)
        closeEmojiPanel()
        return true
    }

    /**
     * Forces `recorderLazy`. The cast assumes the lazy initializer builds a `VoiceRecordPanel`.
     */
    fun recorder(): VoiceRecordPanel {
        return recorderLazy.value as VoiceRecordPanel
    }

    /**
     * Hides the button at once, with no animation, and resets both the shown flag and the latch.
     * The next `updateScrollButton` then starts from hidden.
     */
    fun hideScrollButton() {
        scrollButtonShown = false
        scrollButtonState.visible = false
        val view = scrollButton
        view.animate().cancel()
        view.alpha = 0f
        view.visibility = View.GONE
    }

    /**
     * Scrolls to a message by id and highlights it for 2.2 s. An id not in the current list shows
     * a short notice and does nothing else. The previous highlight row is rebound so only one
     * stays lit.
     */
    internal fun jump(messageId: Int) {
        val adapter = messagesAdapter
        val position = adapter.currentList.indexOfFirst { it.id == messageId }
        if (position < 0) {
            ErrorToast(0, activity, "Сообщение больше недоступно").show()
            return
        }
        autoScrollArmed = false
        userScrolling = false
        hideScrollButton()
        val list = messageList
        val manager = list.layoutManager as LinearLayoutManager
        list.stopScroll()
        val chat = chatAdapter
        val previous = chat.highlightedId
        chat.highlightedId = messageId
        if (previous > 0) {
            val previousPosition = adapter.currentList.indexOfFirst { it.id == previous }
            if (previousPosition >= 0) {
                adapter.notifyItemChanged(previousPosition)
            }
        }
        adapter.notifyItemChanged(position)
        val first = manager.findFirstVisibleItemPosition()
        // For far targets the list first jumps to three rows before the target, and the posted
        // task finishes the scroll. For example, a target at 100 with the first visible row at 20
        // lands at 97. The value is clamped to the valid range.
        if (first >= 0 && abs(first - position) > 8) {
            // jump close to the target first, the smooth scroll covers the rest
            val target = ((if (position > first) -3 else 3) + position).coerceIn(0, adapter.itemCount - 1)
            manager.scrollToPositionWithOffset(target, list.paddingTop)
        }
        list.post(ScrollToMessageTask(this, position, manager))
        list.postDelayed(ClearHighlightTask(this, messageId, 5), 2200L)
    }

    /**
     * Reports visible messages as read, but only while the activity has focus, is at least started
     * and the screen is shown. A row counts as visible only if it overlaps the area between the
     * list's top and bottom padding, so rows hidden under bars are skipped.
     */
    fun markVisibleRead() {
        val activity = this.activity
        if (activity.hasWindowFocus() &&
            activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) &&
            container.isShown
        ) {
            val list = messageList
            val manager = list.layoutManager as LinearLayoutManager
            val first = manager.findFirstVisibleItemPosition()
            val last = manager.findLastVisibleItemPosition()
            if (first >= 0 && last >= first) {
                val items = messagesAdapter.currentList
                val visible = ArrayList<Message>()
                for (position in first..minOf(last, items.lastIndex)) {
                    val view = manager.findViewByPosition(position)
                    val message = if (view != null && view.bottom > list.paddingTop &&
                        view.top < list.height - list.paddingBottom
                    ) {
                        items[position]
                    } else {
                        null
                    }
                    if (message != null) {
                        visible.add(message)
                    }
                }
                val viewModel = activity.viewModel()
                val current = viewModel.mutableState.value
                if (!current.busy) {
                    val account = current.account
                    if (account != null) {
                        val currentRoute = current.route
                        // On ticket routes each visible message is checked. Messages from the
                        // account or from "system" and the intro entry are skipped, and unsent
                        // ones (id ≤ 0) count only once their attachment has uploaded. Keys are
                        // added to `seenKeys` before launching, so later scrolls do not report
                        // them again.
                        if (currentRoute.screen == Screen.TICKET) {
                            val unseen = ArrayList<Message>()
                            val seen = viewModel.seenKeys
                            for (message in visible) {
                                if (message.senderId != account.id && message.senderId != "system") {
                                    val key = message.key
                                    if (key != "intro") {
                                        if (message.id <= 0) {
                                            val attachment = message.attachment
                                            if (attachment == null || !attachment.uploaded) {
                                                continue
                                            }
                                        }
                                        if (!seen.contains(key)) {
                                            unseen.add(message)
                                        }
                                    }
                                }
                            }
                            if (unseen.isNotEmpty()) {
                                seen.addAll(unseen.map { it.key })
                                viewModel.viewModelScope.launch(
                                    block = MarkTicketSeenJob(null, viewModel, currentRoute, unseen)
                                )
                            }
                        }
                    }
                }
                // Chats report only when the last row is visible, using the key "chat:<id>:<last
                // message id>". `seenKeys.add` returning false means that key was already
                // reported, so no job is launched.
                if (route.screen == Screen.CHAT && last == items.lastIndex) {
                    val chatViewModel = activity.viewModel()
                    val lastId = items.lastOrNull()?.id ?: 0
                    val flow = chatViewModel.mutableState
                    val chatRoute = flow.value.route
                    if (lastId > 0 && chatRoute.screen == Screen.CHAT && !flow.value.busy) {
                        val key = "chat:" + chatRoute.id + ":" + lastId
                        if (!chatViewModel.seenKeys.add(key)) {
                            return
                        }
                        chatViewModel.viewModelScope.launch(
                            block = MarkChatSeenJob(chatViewModel, key, chatRoute, null)
                        )
                        return
                    }
                }
                return
            }
        }
    }

    override fun getView(): View {
        return container
    }

    /**
     * Builds and shows the long-press menu for one message. Service messages get only the go-to
     * item. Pin toggling is offered unless the service kind starts with "security:". Edit is
     * offered for own, non-service, non-forwarded messages. Each action is wrapped so `onDismiss`
     * runs along with it, and any earlier action dialog is dismissed first.
     */
    fun showMessageActions(message: Message, anchor: View, point: PointF, onDismiss: () -> Unit) {
        val actions = ArrayList<MenuAction>()
        if (message.service == null) {
            actions.add(MenuAction("Ответить", 2131165413, MessageMenuAction(this, message, 0), 0))
            actions.add(MenuAction("Копировать", 2131165377, MessageMenuAction(this, message, 1), 0))
            actions.add(MenuAction("Переслать", 2131165364, MessageMenuAction(this, message, 2), 0))
        } else {
            actions.add(MenuAction("К сообщению", 0, MessageMenuAction(this, message, 3), 2))
        }
        val pinned = chatAdapter.pinnedIds.contains(message.id)
        val service = message.service
        val kind = service?.kind
        if (kind == null || !kind.startsWith("security:")) {
            actions.add(
                MenuAction(
                    if (pinned) "Открепить" else "Закрепить",
                    2131165409,
                    PinToggleAction(this, message, pinned), 0
                )
            )
        }
        if (message.senderId == state.account?.id && service == null && message.forward == null) {
            actions.add(MenuAction("Изменить", 2131165406, MessageMenuAction(this, message, 4), 0))
        }
        if (service == null) {
            actions.add(MenuAction("Удалить", 2131165425, MessageMenuAction(this, message, 5), 0))
            actions.add(MenuAction("Выделить", 2131165373, MessageMenuAction(this, message, 6), 0))
        }
        actionDialog?.dismiss()
        val wrapped = ArrayList<MenuAction>(actions.size)
        for (action in actions) {
            wrapped.add(MenuAction.withRun(action, ActionTask(12, onDismiss, action.run)))
        }
        val dismiss = MenuDismissCallback(onDismiss, this, message, 3)
        val activity = this.activity
        val menu = MessageMenu(activity, anchor, message, wrapped, point, dismiss)
        val menuUi = menu.ui as ViewFactory
        val overlay = menu.overlay as MenuOverlayLayout
        overlay.tag = "message_action_overlay"
        overlay.setOnClickListener(MenuClick(menu, 0))
        val card = menu.card as LinearLayout
        card.tag = "message_action_card"
        card.setOnClickListener(MenuClick(menu, 1))
        // The card is at most 264 dp wide and keeps 12 dp of margin on each side of narrow
        // screens. For example, on a 280 dp wide screen it gets 280 − 24 = 256 dp.
        val cardWidth = minOf(menuUi.dp(264), activity.resources.displayMetrics.widthPixels - menuUi.dp(24))
        overlay.addView(card, FrameLayout.LayoutParams(cardWidth, -2))
        val reactions = menu.reactionRow as LinearLayout
        reactions.setOnClickListener(MenuClick(menu, 2))
        reactions.background = AppUtils.pill(menuUi, menuUi.color(2131034900))
        reactions.gravity = Gravity.CENTER
        reactions.setPadding(menuUi.dp(4), menuUi.dp(3), menuUi.dp(4), menuUi.dp(3))
        card.addView(reactions, LinearLayout.LayoutParams(-1, menuUi.dp(44)))
        // Six fixed reaction strings get equal-width buttons, and the all-reactions button sits at
        // the end of the row.
        for (emoji in listOf(
            "\ud83d\udd25", "\ud83e\udd23", "\u2764\ufe0f", "\ud83d\udc4d", "\ud83d\ude2e", "\ud83d\ude22"
        )) {
            reactions.addView(menu.reactionButton(emoji), LinearLayout.LayoutParams(0, -1, 1f))
        }
        val allReactions = AppUtils.iconButton(menuUi, "Все реакции", 2131165363, ViewClickRelay(15, menu))
        reactions.addView(allReactions, LinearLayout.LayoutParams(menuUi.dp(36), menuUi.dp(42)))
        val menuList = menu.menuList as LinearLayout
        menuList.tag = "message_action_menu"
        menuList.setOnClickListener(MenuClick(menu, 3))
        menuList.background = GradientDrawable().apply {
            setColor(menuUi.color(2131034900))
            cornerRadius = menuUi.dp(18).toFloat()
        }
        val target = menu.message as Message
        val sender = target.senderId
        val account = activity.viewModel().state.value.account
        val mine = sender == account?.id
        val dialog = menu.dialog as Dialog
        // For the account's own non-service chat messages, a seen-by view for this chat and
        // message id is placed above the action rows.
        if (mine && target.service == null && activity.viewModel().state.value.route.screen == Screen.CHAT) {
            val chatId = activity.viewModel().state.value.route.id
            val messageId = target.id
            val seenView = MessageSeenView(activity, dialog, chatId, messageId)
            menu.seenView = seenView
            menuList.addView(seenView.root, LinearLayout.LayoutParams(-1, -2))
        }
        @Suppress("UNCHECKED_CAST")
        for (item in menu.actions as ArrayList<MenuAction>) {
            val row = menuUi.horizontal()
            row.minimumHeight = menuUi.dp(40)
            row.setPadding(menuUi.dp(12), 0, menuUi.dp(12), 0)
            row.tag = "message_action_" + item.title
            row.background = activity.getDrawable(android.R.drawable.list_selector_background)
            row.setOnClickListener(MenuItemClick(15, menu, item))
            row.contentDescription = item.title
            val color = menuUi.color(if (item.danger) 2131034176 else 2131034225)
            val icon = AppUtils.createIconView(menuUi, item.icon, 19, color)
            row.addView(
                icon,
                LinearLayout.LayoutParams(menuUi.dp(21), menuUi.dp(21)).apply { marginEnd = menuUi.dp(12) }
            )
            val label = (menu.ui as ViewFactory).text(item.title, 14)
            label.setTextColor(color)
            row.addView(label, LinearLayout.LayoutParams(0, -2, 1f))
            menuList.addView(row, LinearLayout.LayoutParams(-1, menuUi.dp(40)))
        }
        val scroller = MenuScrollView(menu, activity)
        scroller.isFillViewport = false
        scroller.isVerticalScrollBarEnabled = false
        scroller.addView(menuList)
        // The action list is at most 212 dp wide, with 20 dp of side margin on narrow screens, and
        // is aligned to the card's end.
        val listWidth = minOf(menuUi.dp(212), activity.resources.displayMetrics.widthPixels - menuUi.dp(40))
        val listParams = LinearLayout.LayoutParams(listWidth, -2)
        listParams.topMargin = menuUi.dp(8)
        listParams.gravity = Gravity.END
        card.addView(scroller, listParams)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(overlay)
        val window = dialog.window
        if (window != null) {
            // A fully transparent window background, with a 25% dim behind it, lets the overlay
            // draw its own layout over the chat.
            window.setBackgroundDrawable(ColorDrawable(0))
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window.setDimAmount(0.25f)
        }
        dialog.setOnShowListener(MenuShowListener(2, menu))
        ViewCompat.setOnApplyWindowInsetsListener(overlay, WindowInsetsRelay(9, menu))
        dialog.setOnDismissListener(DismissListenerRelay(6, menu))
        menu.view.addOnAttachStateChangeListener(menu.attachListener)
        dialog.show()
        actionDialog = dialog
    }

    /**
     * Steps through search results. The index is clamped rather than wrapped, so stepping past
     * either end stays on the first or last match. With no results nothing is jumped to, but the
     * bar is still refreshed.
     */
    fun moveSearchMatch(forward: Boolean) {
        val search = searchState
        @Suppress("UNCHECKED_CAST")
        val results = search.results as List<Int>
        val target = if (results.isEmpty()) {
            null
        } else {
            search.index = (search.index + if (forward) 1 else -1).coerceIn(0, results.lastIndex)
            results.getOrNull(search.index)
        }
        if (target != null) {
            jump(target)
        }
        updateSearchBar()
    }

    /**
     * Opens the forward review sheet. The draft sits in a shared `Ref.ObjectRef`, so the sender
     * toggle, recipient change and apply actions all read and replace the same current draft.
     * `createdAt` is taken once so preview timestamps stay stable across toggles. "Не пересылать"
     * clears the composer context and dismisses the sheet.
     */
    fun reviewForward(initial: ForwardDraft) {
        val recipient = route.title
        val applyCallback = ChatCallback(this, 4)
        val pickRef = FunctionRef1(
            1, this, ChatFragment::class.java, "pickForward",
            "pickForward(Lru/elmelia/nativeapp/data/ForwardDraft;)V", 0, 5
        )
        val clearRef = FunctionRef0(0, this, ChatFragment::class.java, "clearComposerContext", "clearComposerContext()V", 0, 13)
        val activity = this.activity
        val ui = ViewFactory(activity, 5)
        val draft = Ref.ObjectRef<ForwardDraft>()
        draft.element = initial
        val stack = ui.vertical(0)
        stack.tag = "forward_review_stack"
        stack.isClickable = true
        val card = ForwardPreviewCard(activity, ui)
        card.tag = "forward_preview_card"
        card.background = GradientDrawable().apply {
            setColor(ui.color(2131034900))
            cornerRadius = ui.dp(16).toFloat()
        }
        val actions = ui.vertical(0)
        actions.tag = "forward_review_actions"
        actions.background = GradientDrawable().apply {
            setColor(ui.color(2131034900))
            cornerRadius = ui.dp(16).toFloat()
        }
        actions.clipToOutline = true
        actions.setPadding(0, ui.dp(4), 0, ui.dp(4))
        val header = ui.vertical(0)
        header.setPadding(ui.dp(16), ui.dp(11), ui.dp(16), ui.dp(10))
        val title = ui.text(draft.element.title(), 20, bold = true)
        title.maxLines = 2
        title.tag = "forward_preview_title"
        header.addView(title)
        val subtitle = ui.text("", 13, secondary = true)
        subtitle.tag = "forward_preview_subtitle"
        subtitle.maxLines = 2
        header.addView(subtitle)
        card.addView(header, LinearLayout.LayoutParams(-1, -2))
        val preview = ChatMessageAdapter(activity, true, true)
        preview.myId = activity.viewModel().state.value.account?.id ?: ""
        val list = RecyclerView(activity)
        list.tag = "forward_preview_messages"
        list.layoutManager = LinearLayoutManager(activity).apply { stackFromEnd = true }
        list.itemAnimator = null
        list.adapter = preview
        list.background = ThemeManager.createWallpaper(6, activity, false)
        list.setPadding(ui.dp(10), ui.dp(12), ui.dp(10), ui.dp(10))
        list.clipToPadding = false
        card.addView(list, LinearLayout.LayoutParams(-1, 0, 1f))
        stack.addView(card, LinearLayout.LayoutParams(-1, 0, 1f))
        val actionsParams = LinearLayout.LayoutParams(-1, -2)
        actionsParams.gravity = Gravity.END
        actionsParams.topMargin = ui.dp(6)
        stack.addView(actions, actionsParams)
        val review = ForwardReviewLayout(activity, ui, stack, actions)
        review.tag = "forward_review"
        review.addView(stack, FrameLayout.LayoutParams(-1, -1, Gravity.CENTER))
        review.isClickable = true
        val dialog = AppUtils.sheetDialog(activity, review, true)
        val window = dialog.window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(0))
            window.setWindowAnimations(0)
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window.setDimAmount(0.6f)
        }
        review.setOnClickListener(ViewClickListener(4, dialog))
        // The current time, formatted as ISO-8601 by `OffsetDateTime.toString`, becomes the
        // preview timestamp.
        val createdAt = OffsetDateTime.now().toString()
        val hideRow = Ref.ObjectRef<View>()
        val hideView = AbstractParcelDecoder.buildActionRow(
            activity,
            MenuAction(
                if (draft.element.hideSender) "Показать имя отправителя" else "Скрыть имя отправителя",
                2131165428,
                ActionTask2(2, preview, hideRow, recipient, subtitle, draft, createdAt), 0
            )
        )
        hideView.tag = "forward_hide_sender"
        hideRow.element = hideView
        actions.addView(hideView)
        val changeView = AbstractParcelDecoder.buildActionRow(
            activity,
            MenuAction("Изменить получателя", 2131165429, CapturedAction(dialog, pickRef, draft, 4), 0)
        )
        changeView.tag = "forward_change_recipient"
        actions.addView(changeView)
        val divider = View(activity)
        divider.setBackgroundColor(ui.color(2131034142))
        val dividerParams = LinearLayout.LayoutParams(-1, ui.dp(6))
        dividerParams.topMargin = ui.dp(3)
        dividerParams.bottomMargin = ui.dp(3)
        actions.addView(divider, dividerParams)
        val applyView = AbstractParcelDecoder.buildActionRow(
            activity,
            MenuAction("Применить изменения", 2131165375, CapturedAction(applyCallback, draft, dialog, 5), 0)
        )
        applyView.tag = "forward_apply"
        actions.addView(applyView)
        val cancelView = AbstractParcelDecoder.buildActionRow(
            activity,
            MenuAction("Не пересылать", 2131165425, true, ActionThenDismiss(19, clearRef, dialog))
        )
        cancelView.tag = "forward_cancel"
        actions.addView(cancelView)
        dialog.setOnDismissListener(DismissRelay(2, stack, list))
        ForwardPreview.bind(subtitle, draft, recipient, preview, createdAt)
        // The stack starts transparent and 12 dp low. The enter animation runs in a one-shot
        // pre-draw listener once the review layout has been measured.
        stack.alpha = 0f
        stack.translationY = ui.dp(12).toFloat()
        dialog.show()
        OneShotPreDrawListener.add(review, ForwardEnterTask(review, dialog, stack))
        sheetDialog = dialog
    }

    /**
     * Replaces any open sheet with the forward target picker. Recent chats from the current state
     * fill the list at once, and a coroutine in the picker's own scope then loads further targets.
     */
    fun pickForward(draft: ForwardDraft) {
        sheetDialog?.dismiss()
        val callback = ForwardPickCallback(2, this, draft)
        val activity = this.activity
        val picker = ForwardPicker(activity, callback)
        val content = picker.content
        picker.dialog = AppUtils.sheetDialog(activity, content)
        val pickerUi = picker.ui
        val header = pickerUi.horizontal()
        header.setPadding(pickerUi.dp(8), pickerUi.dp(5), pickerUi.dp(8), pickerUi.dp(5))
        header.tag = "forward_picker_header"
        val back = AppUtils.iconButton(pickerUi, "Назад из пересылки", 2131165345, ViewClickRelay(13, picker))
        header.addView(back, LinearLayout.LayoutParams(pickerUi.dp(44), pickerUi.dp(44)))
        val title = picker.ui.text("Переслать…", 21, bold = true)
        header.addView(title, LinearLayout.LayoutParams(0, -2, 1f).apply { marginStart = pickerUi.dp(10) })
        content.addView(header, LinearLayout.LayoutParams(-1, pickerUi.dp(56)))
        val search = picker.searchField
        content.addView(
            search,
            LinearLayout.LayoutParams(-1, -2).apply {
                setMargins(pickerUi.dp(12), pickerUi.dp(8), pickerUi.dp(12), pickerUi.dp(8))
            }
        )
        content.addView(
            picker.filters,
            LinearLayout.LayoutParams(-1, pickerUi.dp(40)).apply {
                setMargins(pickerUi.dp(12), 0, pickerUi.dp(12), pickerUi.dp(6))
            }
        )
        val loading = picker.loadingView
        content.addView(loading)
        val results = picker.list
        results.adapter = picker.adapter
        content.addView(results, LinearLayout.LayoutParams(-1, 0, 1f))
        search.addTextChangedListener(TextChangeWatcher(6, picker))
        ForwardPicker.bindFilters(picker)
        picker.dialog.setOnDismissListener(DismissListenerRelay(3, picker))
        picker.dialog.show()
        picker.recentChats = activity.viewModel().state.value.recentChats
        picker.refresh()
        loading.setOnClickListener(null)
        picker.load()
        sheetDialog = picker.dialog
    }

    /**
     * Turns `keyboardInset` and the emoji panel state into margins. The selection bar and search
     * bar sit 8 dp above the inset, and the composer sits a further 292 dp up while the emoji
     * panel is open. The backdrop spans 36 dp plus the composer height plus both offsets.
     * `updateBottomPadding` then makes the list match.
     */
    fun applyInsets() {
        val ui = this.ui
        if (route.screen == Screen.CHAT) {
            val actions = selectionActions
            val params = actions.layoutParams as FrameLayout.LayoutParams
            params.bottomMargin = ui.dp(8) + keyboardInset
            actions.layoutParams = params
        }
        val bar = searchBar
        val barParams = bar.layoutParams as FrameLayout.LayoutParams
        barParams.bottomMargin = ui.dp(8) + keyboardInset
        bar.layoutParams = barParams
        val emojiHeight = if (emojiOpen) ui.dp(292) else 0
        val composer = composer
        val composerParams = composer.layoutParams as FrameLayout.LayoutParams
        composerParams.bottomMargin = ui.dp(8) + keyboardInset + emojiHeight
        composer.layoutParams = composerParams
        val panel = emojiPanel
        if (panel != null) {
            val params = panel.layoutParams as? FrameLayout.LayoutParams
            if (params != null) {
                params.bottomMargin = keyboardInset
            }
            panel.layoutParams = params
        }
        val backdrop = bottomBackdrop
        val backdropParams = backdrop.layoutParams as FrameLayout.LayoutParams
        backdropParams.height = ui.dp(36) + composer.height + keyboardInset + emojiHeight
        backdrop.layoutParams = backdropParams
        updateBottomPadding()
    }

    /**
     * Shows or hides the strip above the input for this chat's draft. The header reads
     * "Редактирование сообщения" for an edit, "В ответ" plus the sender's name or id for a reply,
     * or the forward title. The subtitle is the forward's sender line or a text summary. Tickets
     * always hide the strip, though `editing` is still derived from their draft.
     */
    fun updateComposerContext() {
        val activity = this.activity
        val drafts = activity.viewModel().composerDrafts
        val route = this.route
        val draft = drafts[route.id]
        editing = draft?.editing != null
        val current = if (route.screen == Screen.CHAT) activity.viewModel().composerDrafts[route.id] else null
        val names = participantNames()
        val view = composerContext
        view.visibility = if (current == null) View.GONE else View.VISIBLE
        val thumb = view.thumb
        if (current == null) {
            thumb.setImageDrawable(null)
        } else {
            val edited = current.editing
            val replyTo = current.replyTo
            val forward = current.forward
            // The strip previews the replied message first, then the edited one, then the first
            // forwarded message.
            val message = replyTo ?: edited ?: forward?.messages?.firstOrNull() as Message?
            view.title.text = if (edited != null) {
                "Редактирование сообщения"
            } else if (replyTo != null) {
                val sender = replyTo.senderId
                "В ответ " + (names[sender] ?: sender)
            } else {
                forward?.title() ?: ""
            }
            view.subtitle.text = if (forward != null) {
                if (forward.hideSender) "Имя отправителя скрыто" else "От " + forward.senderName()
            } else {
                (if (message != null) AppUtils.getMessagePreview(message) else null) ?: ""
            }
            view.icon.setImageResource(
                if (forward != null) 2131165364 else if (edited != null) 2131165406 else 2131165413
            )
            // preview the first image of the message, if there is one
            val image = message?.attachments?.firstOrNull { it.isImage() }
                ?: message?.attachment?.takeIf { it.isImage() }
            thumb.visibility = if (image != null) View.VISIBLE else View.GONE
            if (image != null) {
                val owner = view.activity
                val api = owner.viewModel().repository.api
                // A blank thumbnail URL falls back to the full image URL, and the result is
                // resolved through the repository API before loading into the 72-pixel thumb.
                val thumbUrl = image.thumbUrl
                val url = api.resolveUrl(if (thumbUrl.isBlank()) image.url else thumbUrl)
                val loader = owner.getImageLoaderFor(image)
                val request = ImageRequest.Builder(thumb.context)
                request.data(url.toString())
                request.target(thumb)
                request.size(72)
                request.crossfade(false)
                loader.enqueue(request.build())
            } else {
                CoilUtils.dispose(thumb)
            }
        }
        updateComposerButtons()
    }

    /**
     * Shows the current pin in the bar and updates the list's top padding. The bar is visible only
     * in chats with pins outside search. With no pins, only the padding and header backdrop are
     * updated.
     */
    fun updatePinnedBar() {
        val pins = state.chatThread?.pins as List<ChatPin>? ?: emptyList()
        val visibility = if (route.screen == Screen.CHAT && !searchActive && pins.isNotEmpty()) View.VISIBLE else View.GONE
        val bar = pinnedBar
        bar.visibility = visibility
        val list = messageList
        if (pins.isEmpty()) {
            setHeaderBackdropHeight(listTopPadding())
            if (list.paddingTop != listTopPadding()) {
                list.setPadding(list.paddingLeft, listTopPadding(), list.paddingRight, list.paddingBottom)
            }
            return
        }
        // The two-step reduction keeps the index in range even when it is negative. For example,
        // with `pinnedIndex` −1 and 3 pins, `%=` leaves −1 and `mod` gives 2.
        pinnedIndex %= pins.size
        val index = pinnedIndex.mod(pins.size)
        val pin = pins[index]
        val text = pin.text
        val current = Triple(pin.messageId, text, pins.size)
        val count = pins.size
        val indicator = bar.indicator
        val segments = count.coerceIn(1, 5)
        // The indicator has at most 5 segments, and the position scales the index onto them. For
        // example, index 3 of 7 pins gives 3 / 6 × 4 = 2.0. A single pin stays at 0.
        val target = if (count <= 1) 0f else index.toFloat() / (count - 1) * (segments - 1)
        val oldSegments = indicator.segmentCount
        if (oldSegments != segments || indicator.target != target) {
            val resized = oldSegments != segments
            indicator.segmentCount = segments
            indicator.target = target
            indicator.animator?.cancel()
            // The position animates over 180 ms only when the segment count is unchanged and the
            // indicator is on screen. Otherwise it snaps to the new position.
            if (!resized && indicator.isShown) {
                val animator = ValueAnimator.ofFloat(indicator.position, target)
                animator.duration = 180L
                animator.addUpdateListener(UpdateListener(6, indicator))
                animator.start()
                indicator.animator = animator
            } else {
                indicator.position = target
                indicator.invalidate()
            }
        }
        val number = index + 1
        bar.contentDescription = "Закреплённое сообщение $number из ${pins.size}: " + MessageUtils.buildPreviewText(text)
        // The content is rebuilt only when the pin id, text or count, or the index, has changed.
        // All older leftovers are removed first, keeping just the outgoing view.
        if (bar.current != current || bar.currentIndex != index) {
            val previous = bar.content
            val host = bar.host
            for (position in host.childCount - 1 downTo 0) {
                val child = host.getChildAt(position)
                child.animate().cancel()
                if (child !== previous) {
                    host.removeView(child)
                }
            }
            val barUi = bar.ui
            val layout = barUi.vertical(0)
            val titleText = if (pins.size == 1) "Закреплённое сообщение" else "Закреплённое сообщение #$number"
            val titleView = bar.ui.text(titleText, 12, bold = true)
            titleView.setTextColor(barUi.color(2131034137))
            titleView.maxLines = 1
            titleView.ellipsize = TextUtils.TruncateAt.END
            layout.addView(titleView)
            val bodyView = bar.ui.text(MessageUtils.buildPreviewText(text), 13, secondary = true)
            bodyView.maxLines = 1
            bodyView.ellipsize = TextUtils.TruncateAt.END
            layout.addView(bodyView)
            host.addView(layout, FrameLayout.LayoutParams(-1, -2, Gravity.CENTER_VERTICAL))
            val shown = bar.current
            if (previous != null && bar.isShown && bar.isLaidOut && (shown == null || shown.first != pin.messageId)) {
                // slide the new pin in from the direction of travel
                bar.animationCount++
                val distance = barUi.dp(8).toFloat()
                // A lower index slides the new pin in from above and a higher index from below,
                // while the outgoing view moves the opposite way and is removed when its fade
                // ends.
                val direction = if (index < bar.currentIndex) -1 else 1
                layout.alpha = 0f
                layout.translationY = distance * direction
                layout.animate().alpha(1f).translationY(0f).setDuration(180L).start()
                previous.animate().alpha(0f).translationY(-distance * direction).setDuration(140L)
                    .withEndAction(RemoveViewTask(17, bar, previous)).start()
            } else if (previous != null) {
                host.removeView(previous)
            }
            bar.content = layout
            bar.current = current
            bar.currentIndex = index
        }
        val top = listTopPadding()
        setHeaderBackdropHeight(top)
        if (list.paddingTop != top) {
            list.setPadding(list.paddingLeft, top, list.paddingRight, list.paddingBottom)
        }
    }

    /**
     * Makes a message the reply target of the composer, ending search first. An active edit is
     * cancelled first so its saved text is restored. The new draft holds only `replyTo`, so it
     * replaces any forward draft as well.
     */
    fun replyToMessage(message: Message) {
        if (searchActive) {
            endSearch()
        }
        val activity = this.activity
        val drafts = activity.viewModel().composerDrafts
        val route = this.route
        val draft = drafts[route.id]
        if (draft?.editing != null) {
            clearComposerContext()
        }
        activity.viewModel().composerDrafts[route.id] = ChatComposerDraft(message, null, null, null, 0)
        updateComposerContext()
        val input = messageInput
        input.requestFocus()
        input.post(ChatTask(this, 4))
    }

    /**
     * Derives the bottom space from the active mode. Selection uses the captured composer height,
     * search uses the search bar height, and normal mode uses the composer height, with selection
     * and search at least 46 dp. With a 56 dp composer, no keyboard and the emoji panel closed,
     * the list padding is 24 + 56 = 80 dp and the backdrop 36 + 56 = 92 dp.
     */
    fun updateBottomPadding() {
        val ui = this.ui
        val height = if (selectedIds.isNotEmpty()) {
            maxOf(selectionStartHeight, ui.dp(46))
        } else if (searchActive) {
            maxOf(searchBar.height, ui.dp(46))
        } else {
            val composer = composer
            if (composer.visibility == View.VISIBLE) composer.height else 0
        }
        val listBottom = ui.dp(24) + height + keyboardInset + (if (emojiOpen) ui.dp(292) else 0)
        val backdropHeight = ui.dp(36) + height + keyboardInset + (if (emojiOpen) ui.dp(292) else 0)
        val backdrop = bottomBackdrop
        if (backdrop.layoutParams.height != backdropHeight) {
            val params = backdrop.layoutParams as FrameLayout.LayoutParams
            params.height = backdropHeight
            backdrop.layoutParams = params
        }
        val list = messageList
        if (list.paddingBottom != listBottom) {
            // Whether the list was at its end is read before the padding changes, because larger
            // padding alone would make it scrollable again.
            val canScrollDown = list.canScrollVertically(1)
            list.setPadding(list.paddingLeft, list.paddingTop, list.paddingRight, listBottom)
            // stay pinned to the newest message when the bottom area grows
            if (!canScrollDown && !searchActive) {
                val adapter = messagesAdapter
                if (adapter.itemCount > 0) {
                    autoScrollPending = true
                    list.scrollToPosition(adapter.itemCount - 1)
                    scheduleAutoScroll()
                }
            }
        }
        // The scroll button floats 10 dp lower than the list's bottom padding, so it moves with
        // the composer. The visibility check uses a `dy` of 0, so only the reachable-bottom and
        // search conditions can change it here.
        if (route.screen == Screen.CHAT) {
            val button = scrollButton
            if ((button.layoutParams as FrameLayout.LayoutParams).bottomMargin != listBottom - ui.dp(10)) {
                val params = button.layoutParams as FrameLayout.LayoutParams
                params.bottomMargin = listBottom - ui.dp(10)
                button.layoutParams = params
            }
            updateScrollButton(0)
        }
    }

    /** Reports visible messages again whenever the window regains focus (the screen contract's reload). */
    override fun reload() {
        onShown()
    }

    /** Called by the container's attach listener (AttachListener kind 13). */
    fun onAttached() {
        ViewCompat.requestApplyInsets(container)
        onShown()
    }

    /** The screen left the window: open sheets, menus and the voice recorder are closed. */
    fun onDetached() {
        closeRecorder()
        actionDialog?.dismiss()
        sheetDialog?.dismiss()
        chatInfo?.dismissPopup()
    }

    /** Stops voice playback (a call is starting or the app goes to the background). */
    fun pauseMedia() {
        if (route.screen == Screen.CHAT && recorder().isPlaying) {
            recorder().stopPlayback(true)
        }
        VoicePlayerView.pauseActive()
    }

    // The names the screen's helper classes and MainActivity use for the members above.
    @JvmField val listAdapter: ListAdapter<Message, *> = messagesAdapter
    val uiFactory: ViewFactory get() = ui
    val views: ViewFactory get() = ui
    val request: Route get() = route
    val header: ChatTopBar get() = topBar
    val selectionBar: ChatTopBar get() = topBar
    val searchHeader: ChatTopBar get() = topBar
    val banner: PinnedBar get() = pinnedBar
    val headerBackground: View get() = headerBackdrop
    val scrollDownButton: ImageButton get() = scrollButton
    val scrollState: ScrollButtonState get() = scrollButtonState
    val composerInput: AppInputEditText get() = messageInput
    val messageAdapter: ChatMessageAdapter get() = chatAdapter
    val uiState: AppState get() = state
    var bottomInset: Int
        get() = keyboardInset
        set(value) { keyboardInset = value }
    var scrollPending: Boolean
        get() = pendingFocus
        set(value) { pendingFocus = value }
    var pinnedDialog: Dialog?
        get() = sheetDialog
        set(value) { sheetDialog = value }
    var forwardDialog: Dialog?
        get() = sheetDialog
        set(value) { sheetDialog = value }
    val selectedMessages: List<Message> get() = selectedMessages()
    val senderNames: Map<String, String>
        @JvmName("senderNamesMap") get() = participantNames()
    fun getSenderNames(): Map<String, String> = participantNames()
    fun getActivity(): MainActivity = activity
    fun getRoute(): Route = route
    fun getState(): AppState = state
    fun getMessageInput(): AppInputEditText = messageInput
    fun getEmojiOpen(): Boolean = emojiOpen
    fun getListAdapter(): ListAdapter<Message, *> = listAdapter
    fun headerHeight(): Int = listTopPadding()
    fun computeBottomPadding(): Int = listTopPadding()
    fun setHeaderHeight(height: Int) = setHeaderBackdropHeight(height)
    fun updateLayout() = applyInsets()
    fun updateBottomMargins() = applyInsets()
    fun updateBottomSpacing() = updateBottomPadding()
    fun updateComposer() = updateComposerButtons()
    fun handleSelectionAction() = updateComposerButtons()
    fun updateReplyPreview() = updateComposerContext()
    fun updateSearchNav() = updateSearchBar()
    fun markVisibleAsRead() = markVisibleRead()
    fun scheduleScrollToBottom() = scheduleAutoScroll()
    fun resetScrollButton() = hideScrollButton()
    fun scrollToMessage(messageId: Int) = jump(messageId)
    fun handleIndex(messageId: Int) = jump(messageId)
    fun showReply(messageId: Int) = jump(messageId)
    fun handleMessage(message: Message) = replyToMessage(message)
    fun replyTo(message: Message) = replyToMessage(message)
    fun startReply(message: Message) = replyToMessage(message)
    fun startEditing(message: Message) = editMessage(message)
    fun openMessage(message: Message) = toggleSelection(message)
    fun cancelEditing(messages: List<Message>) = confirmDelete(messages)
    fun handleForward(draft: ForwardDraft) = pickForward(draft)
    fun showForwardPicker(draft: ForwardDraft) = pickForward(draft)
    fun applyForward(draft: ForwardDraft) = reviewForward(draft)
    fun handleClick(view: View) = openChatInfo(view)
    fun enterSearch() = startSearch()
    fun clearSelection2() = clearSelection()
    fun imeWindowInsets() = clearSelection()
    fun clearDraft() = clearComposerContext()
    fun clearComposerDraft() = clearComposerContext()
    fun clearPendingReply() = clearComposerContext()
    fun clearScreenState() = endSearch()
    fun showPinnedMessages() = showPins()
    fun showMessageMenu(message: Message, anchor: View, point: PointF, onDismiss: () -> Unit) =
        showMessageActions(message, anchor, point, onDismiss)
    fun rebuild() = updateComposerContext()

    /** Retry action of a failed load (ChatActionHandler ids 0 and 1): the open chat's messages are requested again. */
    fun retryLoad() = activity.viewModel.refreshMessages()
    fun hideSheet() {
        sheetDialog?.dismiss()
    }
}


// The names this screen uses for members of the model, view-model and view classes it drives.
private fun MainActivity.viewModel(): MainViewModel = viewModel
private val Route.screen: Screen get() = page
private val AppState.ticketThread: TicketThread? get() = thread
private val AppState.live: ChatLiveStatus? get() = chatStatus
private val AppState.recentChats: List<*> get() = chats
private val Account.id: String get() = username
private val Account.restricted: Boolean get() = pending
private val Message.senderId: String get() = author
private val Message.text: String get() = body
private val Message.forward: MessageQuote? get() = quote?.takeIf { it.forwarded }
@Suppress("UNCHECKED_CAST")
private val Message.attachments: List<Attachment> get() = album as List<Attachment>
private val Attachment.uploaded: Boolean get() = id > 0
private val Attachment.thumbUrl: String get() = previewUrl
private val ChatPin.messageId: Int get() = pinId
private val ChatPin.text: String get() = body
private val ChatLiveStatus.typingUsers: List<*> get() = typing
private val ChatLiveStatus.updatedAt: Long get() = receivedAt
private val ChatThread.group get() = groupInfo
@Suppress("UNCHECKED_CAST")
private val ChatThread.members: Map<String, String> get() = names as Map<String, String>
private val app.helpdesk.ChatGroup.isMember: Boolean get() = canManage
private val Chat.photo: String get() = avatarUrl
private val Chat.username: String get() = peer
private val ChatPerson.platform: String get() = site
private val ChatComposerDraft.editing: Message? get() = edit
private val ChatComposerDraft.savedText: String? get() = restoreText
private val ChatComposerDraft.replyTo: Message? get() = reply
private fun ForwardDraft.title(): String = forwardTitle()
private fun ForwardDraft.senderName(): String = senderNames()
private fun MainViewModel.chatDraft(chatId: Int): String = loadChatDraftText(chatId)
private val MainViewModel.ticketDrafts: LinkedHashMap<Route, String> get() = composerTexts
private val MainViewModel.seenKeys: LinkedHashSet<String> get() = pendingIds
private val MainViewModel.mutableState get() = state
private val VoiceRecordPanel.isOpen: Boolean get() = isActive
private fun VoiceRecordPanel.close(animated: Boolean) = cancelRecording(animated)
private var ChatMessageAdapter.myId: String
    get() = currentUsername
    set(value) { currentUsername = value }
private var ChatMessageAdapter.isGroup: Boolean
    get() = showAvatars
    set(value) { showAvatars = value }
private var ChatMessageAdapter.members: Map<String, String>
    get() = displayNames
    set(value) { displayNames = value }
private var ChatMessageAdapter.selectionMode: Boolean
    get() = selectionEnabled
    set(value) { selectionEnabled = value }
private var ChatMessageAdapter.highlightedId: Int
    get() = highlightedMessageId
    set(value) { highlightedMessageId = value }
private var ChatMessageAdapter.onMessageClick: ChatCallback?
    get() = replyTarget
    set(value) { replyTarget = value }
private var ChatMessageAdapter.onMessageLongPress: ChatItemCallback?
    get() = clickListener
    set(value) { clickListener = value }
private var ChatMessageAdapter.onMediaClick: ChatItemCallback?
    get() = listener
    set(value) { listener = value }
private var ChatMessageAdapter.onReplyClick: PinnedMessageCallback?
    get() = replyHandler
    set(value) { replyHandler = value }
@Suppress("UNCHECKED_CAST")
private var ChatMessageAdapter.onActions: Any?
    get() = contextMenuListener
    set(value) { contextMenuListener = value as Function3<Any?, Any?, Any?, Any?>? }
@Suppress("UNCHECKED_CAST")
private var ChatMessageAdapter.onJump: Any?
    get() = mediaCallback
    set(value) { mediaCallback = value as ((String) -> Unit)? }
private var TicketMessageAdapter.myId: String
    get() = currentUserId
    set(value) { currentUserId = value }
private val PinnedBar.indicator: PageIndicatorView get() = pinIcon
private val PinnedBar.host: FrameLayout get() = textContainer
private val PinnedBar.ui: ViewFactory get() = styles
private var PinnedBar.current: Triple<*, *, *>?
    get() = pinned
    set(value) { pinned = value }
private var PinnedBar.currentIndex: Int
    get() = width
    set(value) { width = value }
private var PinnedBar.content: LinearLayout?
    get() = pinnedView
    set(value) { pinnedView = value }
private var PinnedBar.animationCount: Int
    get() = transitionCount
    set(value) { transitionCount = value }
private var PageIndicatorView.segmentCount: Int
    get() = count
    set(value) { count = value }
private var PageIndicatorView.target: Float
    get() = targetPosition
    set(value) { targetPosition = value }
private val ChatInfoBrowser.sourceRect: android.graphics.Rect get() = bounds
private val ChatInfoBrowser.thread: ChatThread? get() = mailbox
private val ChatInfoBrowser.activity: MainActivity get() = context
private fun ChatInfoBrowser.person(username: String): ChatPerson = resolveFolder(username)
private var ChatInfoBrowser.browser: ChatMediaBrowser
    get() = handler
    set(value) { handler = value }
private fun ChatInfoBrowser.close() = dismissPopup()

/** The screen's former name, still used by the bound method references built for it. */
typealias ChatFragment = ChatScreen
