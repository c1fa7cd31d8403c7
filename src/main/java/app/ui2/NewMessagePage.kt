/*
 * Runs the full-screen page for choosing a user to start a new message. It has a floating header,
 * a search bar, a create-group row, a sort card and the user rows. All scrolling content sits in
 * one RecyclerView whose CombinedAdapter chains a header view, the user adapter and a footer view,
 * with gradient fades and the header laid over it. loadUsers fetches the user list, allowing one
 * fetch at a time, and refreshList derives what is shown from that list, the search text, the
 * current account and the sort order. Buttons, the text watcher, the insets listener and the
 * dismiss listener all hold this instance, and every coroutine runs on the main thread.
 */
package app.ui2

import android.app.Dialog
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import chat.util.MessageUtils.iconButton
import app.sheets.openFullPage
import app.ui.util.AppUtils.createRoundedDrawable as roundedBackground
import app.mail.AppState
import app.serial.ViewFactory
import app.ui.util.AppViewUtils.filterPeople as filterUsers
import app.ui2.ParticipantsAction as NewMessageAction
import app.helpdesk.ChatPerson
import app.ui.util.AppUtils.createIconView as tintedIcon
import app.ui.util.AppViewUtils.headerAdapter as viewAdapter
import app.ui2.UserViews.createRoundedContainer as menuSection
import app.ui2.UserViews.createListItem as menuRow
import app.ui2.CompositeAdapter as CombinedAdapter
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import ru.elmelia.nativeapp.MainActivity

class NewMessagePage(
    val activity: MainActivity,
    val state: ChatMenuAction?,
) {
    /**
     * Blocks a second concurrent fetch, and lets refreshList show the loading text instead of an
     * empty-list message.
     */
    var loading = false
    var sortDialog: StyledDialog? = null
    var searchDialog: StyledDialog? = null
    val uiFactory = ViewFactory(activity, 5)
    /**
     * SupervisorJob keeps one failed launch from cancelling the others. Main.immediate runs UI
     * updates at once when already on the main thread.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    val root = FrameLayout(activity).apply {
        tag = "new_message_page"
        setBackgroundColor(uiFactory.color(2131034142))
        isFocusableInTouchMode = true
    }
    val searchField = AppCompatEditText(activity, null, 0).apply {
        tag = "new_message_search"
        hint = "Поиск пользователей"
        setSingleLine(true)
        textSize = 15f
        setTextColor(uiFactory.color(2131034225))
        setHintTextColor(uiFactory.color(2131034882))
        background = null
        setPadding(0, 0, 0, 0)
        // IME action 3 is the search action, so the keyboard shows a search key.
        imeOptions = 3
    }
    val sortLabel = uiFactory.text("По времени последнего входа", 13, bold = true).apply {
        tag = "new_message_sort"
        setTextColor(uiFactory.color(2131034137))
        setPadding(
            uiFactory.dp(18),
            uiFactory.dp(15),
            uiFactory.dp(18),
            uiFactory.dp(9),
        )
    }
    val statusText = uiFactory.placeholder("Загружаем пользователей…").apply {
        tag = "new_message_status"
    }
    val userList = RecyclerView(activity, null).apply {
        tag = "new_message_users"
        setLayoutManager(LinearLayoutManager(activity))
        setItemAnimator(null)
        clipToPadding = false
        isVerticalScrollBarEnabled = true
    }
    val userAdapter = AttachmentListAdapter(this)
    /**
     * Unfiltered result of the last successful load. The visible rows are always recomputed from
     * it in refreshList.
     */
    var users: List<Any> = emptyList()
    /**
     * Starts true to match the initial sortLabel text.
     */
    var sortByLastSeen = true
    /**
     * Property initializers run in declaration order before the init block. The page is therefore
     * opened on root while root is still empty, and the init block fills it afterwards.
     */
    val dialogFrame: Dialog = openFullPage(activity, root, fullHeight = true)

    init {
        val header = FrameLayout(activity).apply {
            addView(
                iconButton(
                    uiFactory,
                    "Назад из нового сообщения",
                    2131165345,
                    NewMessageAction(this@NewMessagePage, 0),
                ),
                FrameLayout.LayoutParams(
                    uiFactory.dp(44),
                    uiFactory.dp(44),
                    Gravity.CENTER_VERTICAL or Gravity.START,
                ).apply {
                    marginStart = uiFactory.dp(8)
                },
            )
            addView(
                uiFactory.text("Новое сообщение", 19, bold = true).apply {
                    gravity = Gravity.CENTER
                    setMaxLines(2)
                },
                FrameLayout.LayoutParams(
                    -1,
                    -2,
                    Gravity.CENTER,
                ).apply {
                    // The 100dp side margins keep the centered title, up to two lines, clear of
                    // the back button and the action buttons.
                    marginStart = uiFactory.dp(100)
                    marginEnd = uiFactory.dp(100)
                },
            )
            addView(
                uiFactory.row().apply {
                    background = roundedBackground(uiFactory, uiFactory.color(2131034900))
                    addView(
                        iconButton(
                            uiFactory,
                            "Поиск пользователей",
                            2131165415,
                            NewMessageAction(this@NewMessagePage, 1),
                        ),
                    )
                    addView(
                        iconButton(
                            uiFactory,
                            "Изменить сортировку пользователей",
                            2131165390,
                            NewMessageAction(this@NewMessagePage, 2),
                        ),
                    )
                },
                FrameLayout.LayoutParams(
                    -2,
                    -2,
                    Gravity.CENTER_VERTICAL or Gravity.END,
                ).apply {
                    marginEnd = uiFactory.dp(8)
                },
            )
        }
        // Rounded pill holding a search icon, the field, which takes the remaining width with
        // weight 1, and a clear button.
        val searchBar = uiFactory.row().apply {
            background = roundedBackground(uiFactory, uiFactory.color(2131034900))
            setPadding(uiFactory.dp(14), uiFactory.dp(3), uiFactory.dp(6), uiFactory.dp(3))
        }
        val searchIcon = tintedIcon(uiFactory, 2131165415, 20, uiFactory.color(2131034882))
        searchBar.addView(
            searchIcon,
            LinearLayout.LayoutParams(uiFactory.dp(20), uiFactory.dp(20)).apply {
                marginEnd = uiFactory.dp(10)
            },
        )
        searchBar.addView(searchField, LinearLayout.LayoutParams(0, uiFactory.dp(42), 1f))
        val clearButton = iconButton(
            uiFactory,
            "Очистить поиск пользователей",
            2131165376,
            NewMessageAction(this, 3),
        )
        clearButton.background = null
        searchBar.addView(clearButton, LinearLayout.LayoutParams(uiFactory.dp(38), uiFactory.dp(38)))
        val createSection = menuSection(uiFactory)
        val createGroupRow = menuRow(
            2131165429,
            uiFactory.color(2131034137),
            uiFactory,
            "Создать группу",
            "",
            NewMessageAction(this, 4),
        )
        // The tag lets this row be found with findViewWithTag. The page's other key views get tags
        // the same way.
        createGroupRow.tag = "new_message_create_group"
        createSection.addView(createGroupRow)
        val listHeader = uiFactory.column(0)
        listHeader.addView(
            searchBar,
            LinearLayout.LayoutParams(-1, uiFactory.dp(48)).apply {
                topMargin = uiFactory.dp(10)
                bottomMargin = uiFactory.dp(14)
            },
        )
        listHeader.addView(
            createSection,
            LinearLayout.LayoutParams(-1, -2).apply {
                bottomMargin = uiFactory.dp(10)
            },
        )
        // The sort card rounds only its top corners, and the footer rounds only its bottom ones.
        // Together with the user rows between them, they look like one card.
        val sortCard = uiFactory.column(0)
        sortCard.background = cardBackground(true)
        sortCard.addView(sortLabel)
        sortCard.addView(statusText)
        listHeader.addView(sortCard)
        val listFooter = View(activity)
        listFooter.minimumHeight = uiFactory.dp(14)
        listFooter.background = cardBackground(false)
        // Adapter order sets list order: header, then users, then footer, so everything scrolls
        // together.
        userList.adapter = CombinedAdapter(arrayOf(viewAdapter(listHeader), userAdapter, viewAdapter(listFooter)))
        root.addView(userList, FrameLayout.LayoutParams(-1, -1))
        val fadeColor = uiFactory.color(2131034142)
        val fadeStart = buildFade(fadeColor, GradientDrawable.Orientation.TOP_BOTTOM)
        val fadeEnd = buildFade(fadeColor, GradientDrawable.Orientation.BOTTOM_TOP)
        // The top fade is taller than the 54dp header, so rows blend out under it. The header is
        // added last so it draws above the list and both fades.
        root.addView(
            fadeStart,
            FrameLayout.LayoutParams(-1, uiFactory.dp(70), Gravity.TOP),
        )
        root.addView(
            fadeEnd,
            FrameLayout.LayoutParams(-1, uiFactory.dp(36), Gravity.BOTTOM),
        )
        root.addView(
            header,
            FrameLayout.LayoutParams(-1, uiFactory.dp(54), Gravity.TOP),
        )
        // Receives the header and both fades so window insets can offset them. The listener is not
        // shown here.
        ViewCompat.setOnApplyWindowInsetsListener(root, PageInsetsListener(header, fadeStart, fadeEnd, this))
        searchField.addTextChangedListener(DispatchingTextWatcher(14, this))
        // Tapping the status text retries loading after a failure.
        statusText.setOnClickListener { scope.launch { loadUsers() } }
        dialogFrame.setOnDismissListener(DismissCleanupListener(7, this))
    }

    /**
     * Three stops: the full color, then alpha 220, then fully transparent. Accessibility mode 2
     * hides the decorative view from screen readers.
     */
    fun buildFade(i: Int, orientation: GradientDrawable.Orientation): View {
        return View(activity).apply {
            importantForAccessibility = 2
            background = GradientDrawable(
                orientation,
                intArrayOf(i, ColorUtils.setAlphaComponent(i, 220), ColorUtils.setAlphaComponent(i, 0)),
            )
        }
    }

    /**
     * Returns at once if a fetch is running. On success, loading is cleared before refreshList so
     * the status does not show the loading text. Cancellation is rethrown so the coroutine ends
     * normally. Any other error shows the tap-to-retry message only when nothing was loaded
     * before; otherwise the old list stays without notice. finally always resets the flag.
     */
    suspend fun loadUsers() {
        if (loading) return
        loading = true
        try {
            val list = activity.viewModel.repository.loadUsers().map { ChatPerson(it.username, it.name, it.role, it.site, it.online, it.lastSeen, "") }
            loading = false
            users = list
            refreshList()
        } catch (error: Exception) {
            if (error is CancellationException) throw error
            if (users.isEmpty()) {
                statusText.text = "Не удалось загрузить пользователей. Нажмите, чтобы повторить"
                statusText.isVisible = true
            }
        } finally {
            loading = false
        }
    }

    /**
     * cornerRadii takes x,y pairs in the order top-left, top-right, bottom-right, bottom-left.
     * With top=true the first four values are 22dp, which rounds only the top two corners; false
     * rounds only the bottom two.
     */
    fun cardBackground(top: Boolean): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.setColor(uiFactory.color(2131034900))
        val radius = uiFactory.dp(22).toFloat()
        drawable.cornerRadii = if (top) {
            floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
        } else {
            floatArrayOf(0f, 0f, 0f, 0f, radius, radius, radius, radius)
        }
        return drawable
    }

    /**
     * Hides the keyboard first so it does not stay open over the screen underneath.
     */
    fun closeDialog() {
        activity.hideKeyboard()
        dialogFrame.dismiss()
    }

    /**
     * The current account's username is passed to filterUsers, and a missing account gives an
     * empty string. The whole adapter is refreshed on every search keystroke or sort change.
     */
    fun refreshList() {
        val curUserName = (activity.viewModel.state.value as AppState).account?.username.orEmpty()
        val displayedUsers = filterUsers(users, curUserName, searchField.text.toString(), sortByLastSeen)
        userAdapter.target = displayedUsers
        userAdapter.notifyDataSetChanged()
        sortLabel.text = if (sortByLastSeen) {
            "По времени последнего входа"
        } else {
            "По имени"
        }
        // The status shows only when no rows remain. Example: users loaded and the search is "zz"
        // with no match gives "not found". An empty list while loading gives the loading text. An
        // empty list with a blank search gives "no other users yet".
        statusText.isVisible = displayedUsers.isEmpty()
        statusText.text = when {
            loading && users.isEmpty() -> "Загружаем пользователей…"
            searchField.text?.isNullOrBlank() == false -> "Пользователи не найдены"
            else -> "Пока нет других пользователей"
        }
    }
}
