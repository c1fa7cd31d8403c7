/*
 * Hosts every screen of the app in one activity and keeps the toolbar, side menu, bottom bar,
 * content screen, window insets and account-scoped services in step with MainViewModel state.
 * onCreate builds the fixed chrome and launches StateCollector, and it also calls updateScreen
 * directly. updateScreen swaps the content screen only when a key built from user, role, page and
 * id changes, and it re-renders the current screen on every pass. applyInsets then spreads the
 * stored inset values over the chrome and the active screen. Activity-result launchers serve
 * camera capture, pickers and permission prompts. The attachment flow records a target (page, id,
 * owner, screen), which isAttachmentTargetActive checks before results are applied, and that
 * target is persisted across recreation through onSaveInstanceState and onCreate.
 */
package ru.elmelia.nativeapp

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import app.mail.ActivityCallbackAdapter as ActivityMethodReference
import app.mail.AppState
import app.mail.ListCallback as AttachmentSheetHandler
import app.mail.CollectThirdStateFlow as CallStateCollector
import app.mail.ActivityRunnable as DeferredAction
import app.mail.FileResultCallback as DownloadHandler
import app.mail.FieldTextWatcher as DraftTextWatcher
import app.DrawerStateListener
import app.mail.OpenFormSuspend as LoadTicketFormTask
import app.mail.ActivityAction as MainActivityAction
import app.mail.ActivityResultHandler as MainActivityCallback
import app.mail.ClientActionHandler as MainActivityListener
import app.mail.MainViewModel
import app.mail.UpdateChecker
import app.mail.CollectSecondStateFlow as NotificationCollector
import app.mail.Screen as Page
import app.mail.Route as PageRequest
import app.mail.Route
import app.mail.copy
import app.mail.OpenCallSuspend as PushCallTask
import app.ReviewPrompt
import app.ReviewRequestTask
import app.mail.SplashExitListener
import app.mail.CollectFirstStateFlow as StateCollector
import app.mail.DismissCallback as TicketDialogDismissListener
import app.mail.DialogShowListener as TicketDialogShowListener
import app.mail.DrawerClickListener as ToolbarNavigationListener
import app.mail.FileTicketLookup as ViewerChatAction
import app.mail.FileSelectionHandler as ViewerMessageAction
import bindings.ActivityMainBinding
import bindings.MenuClickListener
import app.serial.ViewFactory as ViewBuilder
import app.call2.CallController as CallManager
import app.call2.CallState
import app.call2.HangUpCall as HangupTask
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputEditText
import core.AttachmentClients
import core.encrypted
import app.call.CallManager as CallSession
import app.ui2.TicketListScreen as MyTicketsScreen
import app.call.CallNotifier as Notifier
import androidx.activity.result.contract.ActivityResultContracts
import coil.ImageLoader
import coil.disk.DiskCache
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import mail.MailMessageScreen
import app.toast.ErrorToast as Notice
import app.helpdesk.ApiClient
import app.helpdesk.Attachment as FileAttachment
import app.helpdesk.NotificationState
import app.helpdesk.TicketOptions as TicketForm
import app.helpdesk.ChatOption as TicketOption
import app.helpdesk.TicketQuickAction as TicketTemplate
import navigation.BackHandler
import okhttp3.Dispatcher
import org.json.JSONObject
import push.PushRegistrar as PushManager
import app.account.AuthFlowController as PageScreen
import app.helpdesk.Message
import startup.StartupScreen
import app.ui2.CallDialog as ActionDialog
import ui.AddAttachmentsTask
import app.ui2.AnnouncementsPanel as AdminHomeScreen
import app.ui2.TicketListScreen as AdminTicketsScreen
import app.ui2.StyledDialog as AppDialog
import app.ui2.AttachSheet as AttachmentSheet
import app.ui2.PhotoViewerDialog as AttachmentViewer
import ui.BackgroundSyncTask
import app.ui2.ChatScreen
import app.ui2.ChatListView as ChatsScreen
import ui.ContentChrome
import app.ui2.DialogBuilder
import app.ui2.ThemedSpinner as FormSpinner
import app.ui2.NewTopicScreen as ForumCreateScreen
import app.ui2.ForumScreen
import app.ui2.ThreadDetailView as ForumTopicScreen
import app.ui2.EmployeeHomeView as HomeScreen
import app.ui2.ArticlePageView as KnowledgeArticleScreen
import app.ui2.KnowledgeEditor as KnowledgeEditScreen
import app.ui2.SearchScreen as KnowledgeScreen
import app.ui2.SettingsScreen as LoginScreen
import app.ui2.MailReplyForm as MailComposeScreen
import app.ui2.MailListScreen as MailScreen
import app.ui2.NotificationsView as NotificationPanel
import app.ui2.PanelContent as Screen
import ui.SettingsScreen
import app.ui2.FilterListView as SideMenu
import app.ui2.PlannerScreen as TeamTasksScreen
import app.ui2.ThemeManager as ThemeColors
import views.ViewHelpers
import chat.util.MessageUtils as Widgets
import app.mail.startup
import java.io.File
import java.time.LocalDate
import java.util.Locale

class MainActivity : AppCompatActivity() {
    /**
     * Holds the job started for a call push; while it is active, handlePushIntent ignores further
     * push intents.
     */
    var pushJob: Job? = null
    /**
     * Set the first time a signed-in, non-restricted render is seen, so the persistent
     * "permission_prompted" preference is read at most once per activity instance.
     */
    var pushPromptShown = false
    var attachJob: Job? = null
    @JvmField
    var activeDialog: AppDialog? = null
    var menuDialog: ActionDialog? = null
    var pendingHolder: AppCompatTextView? = null
    @JvmField var permissionCallback: (() -> Any?)? = null
    @JvmField
    var permissionClient: ApiClient? = null
    lateinit var binding: ActivityMainBinding
    /**
     * The screen whose view sits in binding.content; updateScreen replaces it only when screenKey
     * changes, and applyInsets, onStop and joinCall inspect its concrete type.
     */
    @JvmField
    var currentScreen: Screen? = null
    /**
     * Key of the screen now shown, for example "startup", "login" or
     * "userId:role:PAGE:id:mailKey"; it stays null until the first updateScreen pass.
     */
    var screenKey: String? = null
    lateinit var sideMenu: SideMenu
    lateinit var notificationPanel: NotificationPanel
    lateinit var chatSearchButton: ImageButton
    /**
     * Only the chat-list page keeps a collapsed toolbar; updateScreen resets this flag on every
     * other page.
     */
    private var toolbarCollapsed = false
    lateinit var themeButton: ImageButton
    lateinit var ticketMenuButton: ImageButton
    lateinit var bell: ImageButton
    lateinit var badge: AppCompatTextView
    /**
     * Inset values read by applyInsets; root padding, drawer padding, bottom bar padding and each
     * screen's bottom spacing are all derived from them.
     */
    @JvmField
    var insetTop = 0
    @JvmField
    var insetLeft = 0
    @JvmField
    var insetRight = 0
    @JvmField
    var imeBottom = 0
    @JvmField
    var navigationBottom = 0
    /**
     * While true, the bottom bar is hidden, the navigation inset is dropped and imeBottom becomes
     * the root's bottom padding.
     */
    @JvmField
    var imeVisible = false
    /**
     * Built lazily by currentImageLoader and rebuilt whenever the account client instance changes;
     * lastClient records the client it was built for.
     */
    var cachedImageLoader: ImageLoader? = null
    var lastClient: ApiClient? = null
    @JvmField
    var attachmentSheet: AttachmentSheet? = null
    /**
     * Callback target recorded by openAttachmentSheet; on pages other than ticket or chat it only
     * counts while pendingScreen is still the same instance as currentScreen.
     */
    @JvmField
    var pendingTarget: Function2<*, *, *>? = null
    @JvmField
    var pendingScreen: Screen? = null
    /**
     * Together with attachmentPage and attachmentOwner this is a snapshot of where attachments
     * should go; all three are saved in onSaveInstanceState and restored in onCreate.
     */
    var attachmentTicketId = 0
    /**
     * Set before the camera launches and cleared if the launch fails; it is saved with instance
     * state so the capture file can still be found after recreation.
     */
    @JvmField
    var captureUri: Uri? = null
    /**
     * Remembers whether a video or a photo was requested while the camera permission prompt is
     * pending.
     */
    @JvmField
    var pendingCameraVideo: Boolean? = null
    /**
     * Restored in onCreate only when the saved path still resolves to an existing file directly
     * inside the cache "exports" folder.
     */
    @JvmField
    var pendingPhotoFile: File? = null
    var attachmentPicker: AttachmentViewer? = null
    @JvmField
    var pendingImageCallback: Function1<*, *>? = null
    val viewModel: MainViewModel by viewModels()
    /**
     * All launchers are registered as property initializers, which AndroidX requires to happen
     * before the activity is started. Each one hands its result to a MainActivityCallback with its
     * own index, while the C_2 argument repeats across several launchers.
     */
    val notificationPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission(), MainActivityCallback(this, 1))
    @JvmField val folderLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), MainActivityCallback(this, 4))
    val permissionsLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), MainActivityCallback(this, 5))
    var attachmentPage = Page.TICKET
    var attachmentOwner = ""
    val cameraPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission(), MainActivityCallback(this, 6))
    @JvmField val saveLauncher = registerForActivityResult(ActivityResultContracts.CreateDocument("*/*"), MainActivityCallback(this, 7))
    val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission(), MainActivityCallback(this, 8))
    val imagePickerLauncher = registerForActivityResult(ActivityResultContracts.GetContent(), MainActivityCallback(this, 9))
    @JvmField val openLauncher = registerForActivityResult(ActivityResultContracts.OpenMultipleDocuments(), MainActivityCallback(this, 10))
    @JvmField val mediaLauncher = registerForActivityResult(ActivityResultContracts.PickMultipleVisualMedia(), MainActivityCallback(this, 11))
    @JvmField val extraPermissionsLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), MainActivityCallback(this, 12))
    val takePictureLauncher = registerForActivityResult(ActivityResultContracts.TakePicture(), MainActivityCallback(this, 2))
    val captureVideoLauncher = registerForActivityResult(ActivityResultContracts.CaptureVideo(), MainActivityCallback(this, 3))
    /**
     * Created lazily; onResume touches it so that it is constructed once the activity is resumed.
     */
    val reviewPrompt: ReviewPrompt by lazy { ReviewPrompt(this) }
    /**
     * The RuStore update checker, built on first use; ActivityAction 5 builds it and registers it
     * as a lifecycle observer. The settings page's "Проверить обновления" runs its check.
     */
    @JvmField val reviewState: Lazy<UpdateChecker> = lazy { MainActivityAction(this, 5).invoke() as UpdateChecker }
    /**
     * Maps a server cache key to the loader for encrypted attachments from that server; entries
     * are never evicted and each one gets d() in onDestroy.
     */
    val clientCache = LinkedHashMap<String, ImageLoader>()

    companion object {
        // Read by the activity's Java helpers as MainActivity.DEFAULT_FLAGS.
        const val DEFAULT_FLAGS = 0

        // Detail pages hide the bottom bar and show a back icon instead of the menu icon; for
        // example CHAT returns true and CHATS returns false.
        fun isDetailPage(state: AppState): Boolean =
            setOf(
                Page.TICKET, Page.CHAT, Page.MAIL_MESSAGE, Page.FORUM_TOPIC, Page.MAIL_COMPOSE,
                Page.TEAM_TASK, Page.KNOWLEDGE_ARTICLE, Page.KNOWLEDGE_EDIT, Page.FORUM_CREATE,
            ).contains(state.route.page)

        // Adds a muted 13-size label, then a full-width spinner 52dp tall backed by an
        // ArrayAdapter over the options, which renders each item with toString. The spinner is
        // returned so the caller can preselect an entry.
        fun addSpinner(layout: LinearLayout, builder: ViewBuilder, activity: MainActivity, label: String, items: ArrayList<TicketOption>): FormSpinner {
            layout.addView(builder.text(label, 13, muted = true))
            val spinner = FormSpinner(activity)
            spinner.adapter = ArrayAdapter(activity, 2131427357, items)
            layout.addView(spinner, LinearLayout.LayoutParams(-1, builder.dp(52)))
            return spinner
        }

        // From API 27 the activity's own lock-screen and turn-screen-on setters are used; older
        // releases set or clear the equivalent window flags, so a call with false undoes an
        // earlier call with true on either path.
        fun setShowOnLockScreen(activity: MainActivity, show: Boolean) {
            if (Build.VERSION.SDK_INT >= 27) {
                activity.setShowWhenLocked(show)
                activity.setTurnScreenOn(show)
            } else if (show) {
                // FLAG_SHOW_WHEN_LOCKED | FLAG_TURN_SCREEN_ON
                activity.window.addFlags(2621440)
            } else {
                activity.window.clearFlags(2621440)
            }
        }
    }

    /**
     * Does nothing unless the recorded attachment target is still on screen. Without camera
     * permission it remembers the mode and asks first. Otherwise it creates a unique
     * "Orbita_*.jpg" or ".mp4" file under cache/captures and shares it through the FileProvider
     * authority "<package>.files".
     */
    fun captureAttachment(video: Boolean) {
        if (!isAttachmentTargetActive()) return
        if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != 0) {
            pendingCameraVideo = video
            cameraPermissionLauncher.launch("android.permission.CAMERA")
            return
        }
        val directory = File(cacheDir, "captures")
        directory.mkdirs()
        val file = File.createTempFile("Orbita_", if (video) ".mp4" else ".jpg", directory)
        val uri = FileProvider.getUriForFile(this, "$packageName.files", file)
        captureUri = uri
        // If the launcher throws because no camera app can take the request, the URI is cleared
        // and the empty temp file deleted, so no half-made capture stays behind.
        val result = runCatching {
            val launcher = if (video) captureVideoLauncher else takePictureLauncher
            launcher.launch(uri)
        }
        if (result.isFailure) {
            captureUri = null
            file.delete()
            Notice(1, this, "Приложение камеры недоступно").show()
        }
    }

    /**
     * Acts on push extras from the activity's current intent. It returns early while the app is
     * starting, while a push job runs, or when there is no owner extra or no user. The owner extra
     * is removed on every later path so the same intent is never handled twice; an owner that
     * doesn't match the current non-restricted account is simply dropped.
     */
    fun handlePushIntent(state: AppState) {
        if (state.restoring) return
        if (pushJob?.isActive == true) return
        val owner = intent.getStringExtra("native_push_owner") ?: return
        val user = state.account ?: return
        val callId = intent.getIntExtra("native_push_call", 0)
        val action = intent.getStringExtra("native_push_action") ?: ""
        // An unknown or empty page name falls back to HOME instead of throwing.
        val page = runCatching { Page.valueOf(intent.getStringExtra("native_push_page") ?: "") }.getOrDefault(Page.HOME)
        val entityId = intent.getIntExtra("native_push_entity", 0)
        val title = intent.getStringExtra("native_push_title") ?: ""
        if (!user.pending && owner == viewModel.repository.api.sessionFingerprint()) {
            // Tags follow one scheme: the summary is "native-events:<owner>" with id 2, and single
            // events are "native-event:<owner>:…" with id 1. For owner "x", opening an event
            // cancels it, and the summary is cancelled too once no "native-event:x:" notification
            // is left.
            val notifier = getSessionManager().channel
            val pushIntent = intent
            if (pushIntent.getStringExtra("native_push_owner") == owner) {
                val tag = pushIntent.getStringExtra("native_push_tag")
                if (tag != null) {
                    val notificationId = pushIntent.getIntExtra("native_push_notification_id", 0)
                    val manager = notifier.manager
                    val eventPrefix = "native-event:$owner:"
                    if (tag == "native-events:$owner" && notificationId == 2) {
                        // The summary was opened: drop every single event of this owner with it.
                        val events = manager.activeNotifications.filter { it.tag != null && it.tag.startsWith(eventPrefix) }
                        for (notification in events) {
                            manager.cancel(notification.tag, notification.id)
                        }
                        manager.cancel(tag, notificationId)
                    } else if (tag.startsWith(eventPrefix) && notificationId == 1) {
                        manager.cancel(tag, notificationId)
                        // Remove the summary once its last event is gone.
                        if (manager.activeNotifications.none { it.tag != null && it.tag.startsWith(eventPrefix) }) {
                            manager.cancel("native-events:$owner", 2)
                        }
                    }
                }
            }
            intent.removeExtra("native_push_owner")
            // An "ongoing" push only brings the call UI forward when the call id matches the live
            // call; it never navigates.
            if (action == "ongoing") {
                val call = getCallManager().stateFlow.value.call
                if (call != null && call.id == callId) {
                    getCallManager().restore()
                }
                return
            }
            // A positive call id hands the work to PushCallTask, and the job is stored so that
            // later intents wait for it.
            if (callId > 0) {
                pushJob = lifecycleScope.launch(block = PushCallTask(this, owner, callId, action))
                return
            }
            // Pages without a listed permission map to "" and always open. Example: a MAIL push
            // for a user lacking "mail.manage" opens the 8388613 drawer instead of the page, the
            // same drawer onStart ties to the notification panel.
            val permission = when (page) {
                Page.TICKETS, Page.TICKET -> "tickets.view"
                Page.CHATS, Page.CHAT -> "messenger.access"
                Page.MAIL, Page.MAIL_MESSAGE, Page.MAIL_COMPOSE -> "mail.manage"
                Page.FORUM, Page.FORUM_TOPIC, Page.FORUM_CREATE -> "forum.access"
                Page.TEAM_TASKS, Page.TEAM_TASK -> "tasks.manage"
                Page.KNOWLEDGE, Page.KNOWLEDGE_ARTICLE, Page.KNOWLEDGE_EDIT -> "knowledge.view"
                else -> ""
            }
            if (permission.isEmpty() || user.hasPermission(permission)) {
                viewModel.navigate(Route(page, entityId, title))
            } else {
                binding.drawerLayout.openDrawer(8388613)
            }
            return
        }
        intent.removeExtra("native_push_owner")
    }

    /**
     * Requires a non-restricted user with "tickets.create" and no ticket creation in progress. It
     * also refuses while a form load is running or a dialog is showing, so two forms can never
     * stack. An explicit form wins over the cached state.options; with neither,
     * LoadTicketFormTask fetches one using the current screen and state.
     */
    fun openTicketForm(form: TicketForm? = null, template: TicketTemplate? = null) {
        val state = viewModel.state.value
        val user = state.account ?: return
        if (!user.pending && user.hasPermission("tickets.create") && !state.busy) {
            if (attachJob?.isActive == true) return
            if (activeDialog?.isShowing == true) return
            val options = form ?: state.options
            if (options != null) {
                showTicketFormDialog(options, template)
                return
            }
            val client = viewModel.repository.api
            val screen = currentScreen
            Notice(0, this, "Загружаем форму заявки…").show()
            attachJob = lifecycleScope.launch(block = LoadTicketFormTask(this, client, screen, state, template))
        }
    }

    /**
     * Both accessors cast the application object, so the activity only works when the application
     * is a BlypApplication.
     */
    fun getCallManager(): CallManager = (application as BlypApplication).callController.value

    fun getSessionManager(): PushManager = (application as BlypApplication).scheduler.value

    /**
     * Hides the keyboard through both InputMethodManager and the insets controller. It then moves
     * focus to the root, made focusable in touch mode so requestFocus can succeed, so no text
     * field keeps focus and calls the keyboard back.
     */
    fun hideKeyboard() {
        val focusedView = currentFocus
        val token = focusedView?.windowToken ?: binding.root.windowToken
        val inputMethodManager = getSystemService("input_method") as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(token, 0)
        WindowInsetsControllerCompat(window, binding.root).hide(WindowInsetsCompat.Type.ime())
        focusedView?.clearFocus()
        binding.root.isFocusableInTouchMode = true
        binding.root.requestFocus()
    }

    /**
     * Rebuilds when no loader exists or the account client is a different instance (identity, not
     * equality); the old instance gets d() first. Its HTTP client comes from newBuilder on the
     * account's OkHttp client, so it keeps that configuration but gets its own Dispatcher capped
     * at 8 requests, 4 per host.
     */
    val imageLoader: ImageLoader
        get() = currentImageLoader()

    fun currentImageLoader(): ImageLoader {
        val client = viewModel.repository.api
        val loader = cachedImageLoader
        if (loader == null || lastClient !== client) {
            loader?.shutdown()
            lastClient = client
            val builder = ImageLoader.Builder(applicationContext)
            val httpBuilder = client.httpClient.newBuilder()
            val dispatcher = Dispatcher()
            dispatcher.maxRequests = 8
            dispatcher.maxRequestsPerHost = 4
            httpBuilder.dispatcher(dispatcher)
            builder.okHttpClient(httpBuilder.build())
            builder.diskCache(null as DiskCache?)
            builder.allowHardware(false)
            cachedImageLoader = builder.build()
        }
        return cachedImageLoader!!
    }

    /**
     * Plain files share currentImageLoader. Encrypted files get one loader per server cacheKey,
     * built on that file client's OkHttp client without the dispatcher limits and reused for every
     * later file from the same server.
     */
    fun getImageLoaderFor(file: FileAttachment): ImageLoader {
        if (!file.encrypted) return currentImageLoader()
        val fileClient = AttachmentClients.forFile(viewModel.repository.api, file)
        val key = fileClient.baseUrl.toString()
        return clientCache.getOrPut(key) {
            val builder = ImageLoader.Builder(applicationContext)
            builder.okHttpClient(fileClient.httpClient)
            builder.diskCache(null as DiskCache?)
            builder.allowHardware(false)
            builder.build()
        }
    }

    /**
     * A no-op when the state is unchanged. Any running animation is cancelled and alpha and
     * translation are reset before the change, so a half-finished fade never sticks. On expand
     * after layout it slides in from 8dp left over 150ms; at density 2.75 that is a height of
     * 154px and a start offset of -22px.
     */
    fun setToolbarCollapsed(collapsed: Boolean) {
        if (toolbarCollapsed == collapsed) return
        toolbarCollapsed = collapsed
        val toolbar = binding.toolbar
        toolbar.animate().cancel()
        toolbar.translationX = 0f
        toolbar.alpha = 1f
        val params = toolbar.layoutParams
        params.height = (56 * resources.displayMetrics.density).toInt()
        toolbar.layoutParams = params
        toolbar.visibility = if (collapsed) View.GONE else View.VISIBLE
        if (!collapsed && toolbar.isLaidOut) {
            toolbar.alpha = 0f
            toolbar.translationX = -(8 * resources.displayMetrics.density).toInt().toFloat()
            toolbar.animate().alpha(1f).translationX(0f).setDuration(150L).start()
        }
    }

    fun downloadFile(file: FileAttachment) {
        // The DownloadHandler is built with this activity and the file, so whatever it does once
        // the download finishes has both at hand.
        viewModel.openAttachment(file, DownloadHandler(this, file, 0))
    }

    /**
     * Closes any earlier sheet so only one exists, then builds a new one whose mail-compose flag
     * comes from the recorded attachment page. The sheet opens expanded at 84% of screen height
     * (2400px gives 2016px) and skips the collapsed state, so a drag down hides it directly;
     * start() runs only after show and layout setup.
     */
    fun showAttachmentSheet() {
        attachmentSheet?.dismissNow()
        val notifier = Notifier(this, attachmentOwner)
        val sheet = AttachmentSheet(
            this,
            notifier,
            MainActivityListener(this, notifier),
            MainActivityAction(this, 6),
            MainActivityAction(this, 7),
            ActivityMethodReference(1, this, MainActivity::class.java, "captureAttachment", "captureAttachment(Z)V", 0, 1),
            MainActivityAction(this, 8),
            attachmentPage == Page.MAIL_COMPOSE,
            AttachmentSheetHandler(this, 0),
        )
        attachmentSheet = sheet
        sheet.show()
        sheet.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        sheet.behavior.skipCollapsed = true
        sheet.behavior.isHideable = true
        val sheetView = sheet.rootLayout
        sheetView.layoutParams.height = (sheet.activity.resources.displayMetrics.heightPixels * 0.84f).toInt()
        sheetView.requestLayout()
        sheet.window?.setSoftInputMode(16)
        sheet.refreshTabs()
    }

    /**
     * Ignored once the activity is finishing or destroyed. A blank MIME type falls back to
     * "application/octet-stream", and the chooser is wrapped so a missing viewer app shows a
     * notice instead of crashing.
     */
    fun openDownloadedFile(file: FileAttachment, local: File) {
        if (isFinishing || isDestroyed) return
        val uri = FileProvider.getUriForFile(this, "$packageName.files", local)
        val type = file.mime
        val viewIntent = Intent("android.intent.action.VIEW")
            .setDataAndType(uri, if (type.isBlank()) "application/octet-stream" else type)
            .addFlags(1)
        val result = runCatching { startActivity(Intent.createChooser(viewIntent, "Открыть вложение")) }
        if (result.isFailure) {
            Notice(1, this, "Не найдено приложение для этого типа файла").show()
        }
    }

    fun openLink(raw: String) {
        val uri = runCatching { Uri.parse(raw) }.getOrNull()
        if (setOf("http", "https").contains(uri?.scheme)) {
            val host = uri?.host
            if (host != null && !host.isBlank()) {
                val result = runCatching {
                    startActivity(Intent("android.intent.action.VIEW", uri).addCategory("android.intent.category.BROWSABLE"))
                }
                if (result.isFailure) {
                    Notice(1, this, "Установите браузер для открытия ссылок").show()
                }
                return
            }
        }
        Notice(0, this, "Некорректная ссылка").show()
    }

    /**
     * Ignored for signed-out or restricted users. Otherwise it snapshots the target page, id,
     * owner, screen and callback before showing the sheet, which later results are checked against
     * through isAttachmentTargetActive.
     */
    fun openAttachmentSheet(target: Function2<*, *, *>) {
        val state = viewModel.state.value
        val user = state.account
        if (user != null && !user.pending) {
            attachmentSheet?.dismissNow()
            pendingScreen = currentScreen
            pendingTarget = target
            val request = state.route
            attachmentPage = request.page
            attachmentTicketId = request.id
            attachmentOwner = currentOwner()
            showAttachmentSheet()
        }
    }

    /**
     * The callback waits in pendingImageCallback until the picker result comes back, and onDestroy
     * drops it.
     */
    fun pickImage(callback: Function1<*, *>) {
        pendingImageCallback = callback
        imagePickerLauncher.launch("image/*")
    }

    /**
     * An empty list does nothing, and a stale target shows a notice asking the user to pick again.
     * If the sheet was closed it is reopened, and the files are added in the sheet's own coroutine
     * scope so the work ends with the sheet.
     */
    fun addAttachments(uris: List<Uri>) {
        if (uris.isEmpty()) return
        if (!isAttachmentTargetActive()) {
            Notice(1, this, "Откройте нужный экран и выберите вложения ещё раз").show()
            return
        }
        if (attachmentSheet?.isShowing != true) {
            showAttachmentSheet()
        }
        val sheet = attachmentSheet
        if (sheet != null) {
            sheet.scope.launch(block = AddAttachmentsTask(uris, sheet))
        }
    }

    /**
     * Called for every state emission and once directly from onCreate. It runs account-scoped side
     * effects first, then chrome, menu, title and screen swapping, and finishes with render,
     * insets and one-shot messages.
     */
    fun updateScreen(state: AppState) {
        val page = state.route.page
        val user = state.account
        // The review check runs only on HOME for a non-restricted user, and only until the prompt
        // records a matching installer in `checked`; for other installers it repeats on each HOME
        // render.
        if (page == Page.HOME && user != null && !user.pending) {
            val prompt = reviewPrompt
            val activity = prompt.activity
            if (!prompt.checked) {
                val fromStore = runCatching {
                    val packageManager = activity.packageManager
                    // API 30 and later use getInstallSourceInfo, older releases use
                    // getInstallerPackageName; any exception counts as "not from that store".
                    val installer = if (Build.VERSION.SDK_INT >= 30) {
                        packageManager.getInstallSourceInfo(activity.packageName).installingPackageName
                    } else {
                        packageManager.getInstallerPackageName(activity.packageName)
                    }
                    installer == "ru.vk.store"
                }.getOrDefault(false)
                if (fromStore) {
                    prompt.checked = true
                    val today = LocalDate.now().toEpochDay()
                    val prefs = prompt.prefs
                    // Counts distinct days of use. With review_days 2 and last_use_day yesterday,
                    // the count becomes 3. A missing last_review_day defaults to -100, so the
                    // 90-day gap is met and ReviewRequestTask launches.
                    val days = prefs.getInt("review_days", 0) + (if (prefs.getLong("last_use_day", -1L) != today) 1 else 0)
                    prefs.edit().putInt("review_days", days).putLong("last_use_day", today).apply()
                    if (days >= 3 && today - prefs.getLong("last_review_day", -100L) >= 90L) {
                        activity.lifecycleScope.launch(block = ReviewRequestTask(prompt, today))
                    }
                }
            }
        }

        // Account-scoped work is skipped entirely while starting, because the user is not known
        // yet.
        val starting = state.restoring
        if (!starting) {
            // Switch the per-account chat backgrounds when the signed-in account changes.
            val backgrounds = (application as BlypApplication).cache
            val client = viewModel.repository.api
            // Owner key "server|userId", or "" when signed out or the token is blank; for example
            // server "s" and user 7 give "s|7".
            val owner = (if (user != null && !client.token.isBlank()) "${client.baseUrl}|${user.username}" else null) ?: ""
            // An unchanged empty owner needs no client; a non-empty owner also needs the stored
            // client to be the same account.
            val unchanged = owner == backgrounds.owner &&
                (owner.isEmpty() || backgrounds.client?.sameSessionAs(client) == true)
            if (!unchanged) {
                backgrounds.syncJob?.cancel()
                val currentFile = backgrounds.currentFile
                val wallpaperPrefs = backgrounds.wallpaperPrefs
                val ownerPrefs = backgrounds.ownerPrefs
                // Before switching away from a non-empty owner, its current background file is
                // copied to that owner's backup, or a stale backup is deleted. The wallpaper kind
                // and photo id are stored as JSON under "background_cache:<owner>".
                if (backgrounds.owner.length > 0 && owner != backgrounds.owner) {
                    val backup = backgrounds.backupFile(backgrounds.owner)
                    if (currentFile.exists()) {
                        backup.parentFile?.mkdirs()
                        currentFile.copyTo(backup, overwrite = true)
                    } else {
                        backup.delete()
                    }
                    val saved = JSONObject()
                        .put("wallpaper", wallpaperPrefs.getString("wallpaper", "plain"))
                        .put("photoId", wallpaperPrefs.getInt("wallpaper_id", 0))
                    ownerPrefs.edit().putString("background_cache:" + backgrounds.owner, saved.toString()).apply()
                }
                backgrounds.client = if (owner.length > 0) client else null
                backgrounds.owner = owner
                // Incremented on every owner switch, sign-out included, while the photo list is
                // emptied.
                backgrounds.generation++
                backgrounds.photos.value = emptyList()
                if (owner.length != 0) {
                    // Reads "background_owner", falling back to the "owner" key. Files and prefs
                    // are restored only when a different non-empty owner was recorded; otherwise
                    // the current file is kept as is. A missing cache entry restores "plain" and
                    // id 0.
                    val previousOwner = ownerPrefs.getString("background_owner", ownerPrefs.getString("owner", "")) ?: ""
                    if (previousOwner.length > 0 && previousOwner != owner) {
                        val cachedJson = ownerPrefs.getString("background_cache:$owner", null)
                        val cached = if (cachedJson != null) JSONObject(cachedJson) else null
                        currentFile.delete()
                        val backup = backgrounds.backupFile(owner).takeIf { it.exists() }
                        if (backup != null) {
                            backup.copyTo(currentFile, overwrite = true)
                        }
                        wallpaperPrefs.edit()
                            .putString("wallpaper", cached?.optString("wallpaper", "plain") ?: "plain")
                            .putInt("wallpaper_id", cached?.optInt("photoId") ?: 0)
                            .apply()
                        backgrounds.changes.tryEmit(Unit)
                    }
                    // The new owner is recorded, a sync is started, and the stored foreground flag
                    // is applied again for this owner.
                    ownerPrefs.edit().putString("background_owner", owner).apply()
                    backgrounds.scope.launch(block = BackgroundSyncTask(backgrounds))
                    backgrounds.setForeground(backgrounds.foreground)
                }
            }

            // Reset the call state when the signed-in account changes.
            val calls = getCallManager()
            val callClient = viewModel.repository.api
            // Restricted and signed-out users give an empty user id. The call state is kept only
            // when a session exists for the same account and the same user id.
            val userId = (if (user != null && !user.pending) user.username else null) ?: ""
            val session = calls.callManager
            val sameSession = session != null &&
                session.client?.sameSessionAs(callClient) == true &&
                calls.callManager?.userId == userId
            if (!sameSession) {
                val previousSession = calls.callManager
                val callState = calls.stateStore
                val call = callState.value.call
                // Read before the reset because the reset zeroes joinedCallId, and this value
                // decides whether the old session sends a hangup.
                val joined = call != null && call.id == calls.currentCallId
                calls.pollJob?.cancel()
                calls.eventJob?.cancel()
                calls.connectJob?.cancel()
                calls.stopRingingOutput()
                calls.releaseCallResources()
                callState.value = CallState()
                calls.queuedList.clear()
                calls.currentCallId = 0
                // Polling, events, signalling, media, peers and counters are all cleared and a
                // fresh SupervisorJob is installed. A hangup goes out only for an active call the
                // user had joined.
                calls.sessionJob = SupervisorJob()
                if (call != null && call.isActive() && previousSession != null && joined) {
                    calls.scope.launch(block = HangupTask(previousSession, call, calls))
                }
                // A blank user id leaves no session, but start() is still called.
                calls.callManager = if (userId.isBlank()) null else CallSession(callClient, userId)
                calls.updatePolling()
            }

            val push = getSessionManager()
            val pushClient = viewModel.repository.api
            val request = state.route
            // The push manager always gets the current request. When the owner changes, a stored
            // binding for another owner is removed and its notifications cleared before
            // registering, or before showing a sign-in hint when the owner is empty.
            push.route = request
            val pushOwner = if (user != null && !user.pending) pushClient.sessionFingerprint() else ""
            if (push.token != pushOwner) {
                push.token = pushOwner
                val pushBinding = push.scheduler.getBinding()
                if (pushBinding?.owner != pushOwner) {
                    push.scheduler.preferences.edit().remove("binding").apply()
                    push.channel.manager.cancelAll()
                }
                if (!pushOwner.isBlank()) {
                    push.registerPush()
                } else {
                    push.logStatus("Войдите в аккаунт для получения уведомлений")
                }
            }
            // Posted on every non-starting pass, so DeferredAction 0 runs after this pass returns.
            binding.root.post(DeferredAction(this, 0))
        }

        // The prompt is skipped when the activity was opened for a call push. The preference is
        // marked before posting, so each install asks at most once even if the deferred action
        // never runs.
        if (!pushPromptShown && !starting) {
            val current = state.account
            if (current != null && !current.pending && intent.getIntExtra("native_push_call", 0) == 0) {
                pushPromptShown = true
                val prefs = getSharedPreferences("native_push", 0)
                if (!prefs.getBoolean("permission_prompted", false)) {
                    prefs.edit().putBoolean("permission_prompted", true).apply()
                    binding.root.post(DeferredAction(this, 1))
                }
            }
        }

        // An open attachment sheet is closed as soon as navigation leaves its target.
        if (attachmentSheet?.isShowing == true && !isAttachmentTargetActive()) {
            attachmentSheet?.dismissNow()
        }
        binding.root.setBackgroundColor(
            if (state.restoring) getColor(2131034899) else ThemeColors.getThemedColor(this, 2131034142),
        )
        val signedIn = state.account != null
        val detail = isDetailPage(state)
        // Same visibility rule as in applyInsets: signed in, not a detail page, keyboard hidden.
        binding.bottomBar.visibility = if (signedIn && !detail && !imeVisible) View.VISIBLE else View.GONE
        val ticketPage = signedIn && state.route.page == Page.TICKET
        val chatPage = signedIn && state.route.page == Page.CHAT
        // The collapsed state survives only on the chat list; elsewhere the toolbar is reset to
        // fully visible and unshifted.
        if (state.route.page != Page.CHATS) {
            toolbarCollapsed = false
            binding.toolbar.animate().cancel()
            binding.toolbar.alpha = 1f
            binding.toolbar.translationX = 0f
        }
        // The chat page hides the toolbar completely, because ChatScreen lays out its own header
        // (see applyInsets).
        binding.toolbar.visibility =
            if (signedIn && !state.restoring && !chatPage && !toolbarCollapsed) View.VISIBLE else View.GONE
        if (!toolbarCollapsed) {
            val toolbarParams = binding.toolbar.layoutParams
            // Height is 56dp on the chat list and 50dp elsewhere, and it is left alone while
            // collapsed.
            toolbarParams.height = ((if (state.route.page == Page.CHATS) 56 else 50) * resources.displayMetrics.density).toInt()
            binding.toolbar.layoutParams = toolbarParams
        }
        chatSearchButton.visibility = if (signedIn && state.route.page == Page.CHATS) View.VISIBLE else View.GONE
        // The theme button and the ticket menu button are mutually exclusive; the menu is enabled
        // only once the ticket or chat details have loaded.
        themeButton.visibility = if (!ticketPage && !chatPage) View.VISIBLE else View.GONE
        ticketMenuButton.visibility = if (!ticketPage && !chatPage) View.GONE else View.VISIBLE
        ticketMenuButton.isEnabled = if (chatPage) state.chatThread != null else state.thread != null
        (bell.parent as View).visibility = if (signedIn && !ticketPage && !chatPage) View.VISIBLE else View.GONE
        if (!signedIn) {
            binding.drawerLayout.closeDrawers()
        }
        // Signed-out users get closed drawers and a changed lock mode.
        binding.drawerLayout.setDrawerLockMode(if (signedIn) 0 else 1)
        if (signedIn) {
            val menu = sideMenu
            val current = state.account
            if (current != null) {
                // The menu is rebuilt only when the (user, request) pair differs from the last
                // build. The avatar shows the display name's first character, uppercased with
                // Locale.ROOT, or nothing for an empty name.
                val key = Pair(current, state.route)
                if (menu.lastKey != key) {
                    menu.lastKey = key
                    val header = menu.header
                    header.removeAllViews()
                    val footer = menu.footer
                    footer.removeAllViews()
                    val name = current.name
                    val initial = name.take(1).uppercase(Locale.ROOT)
                    val avatar = menu.views.text(initial, 22, bold = true)
                    avatar.gravity = 17
                    avatar.setTextColor(-1)
                    val circle = GradientDrawable()
                    circle.shape = 1
                    val views = menu.views
                    circle.setColor(views.color(2131034174))
                    avatar.background = circle
                    val avatarParams = LinearLayout.LayoutParams(views.dp(44), views.dp(44))
                    avatarParams.marginEnd = views.dp(10)
                    header.addView(avatar, avatarParams)
                    val titles = views.column(0)
                    titles.addView(menu.views.text("Orbita", 18, bold = true))
                    val subtitle = menu.views.text(name, 13, muted = true)
                    subtitle.maxLines = 2
                    titles.addView(subtitle)
                    header.addView(titles, LinearLayout.LayoutParams(0, -2, 1f))
                    header.addView(Widgets.iconButton(views, "Закрыть меню", 2131165376, menu.closeAction))
                    menu.addItem(state, "Главная", 2131165385, Page.HOME)
                    if (current.hasPermission("tickets.view")) {
                        menu.addItem(state, "Заявки", 2131165423, Page.TICKETS)
                    }
                    val role = current.role
                    // Tasks and Mail need the admin role as well as the permission; the other
                    // items need only the permission, and Home, Settings and Profile always
                    // appear.
                    if (role == "admin" && current.hasPermission("tasks.manage")) {
                        menu.addItem(state, "Задачи", 2131165390, Page.TEAM_TASKS)
                    }
                    if (current.hasPermission("messenger.access")) {
                        menu.addItem(state, "Мессенджер", 2131165396, Page.CHATS)
                    }
                    if (current.hasPermission("knowledge.view")) {
                        menu.addItem(state, "База знаний", 2131165368, Page.KNOWLEDGE)
                    }
                    if (current.hasPermission("forum.access")) {
                        menu.addItem(state, "Форум", 2131165399, Page.FORUM)
                    }
                    if (role == "admin" && current.hasPermission("mail.manage")) {
                        menu.addItem(state, "Почта", 2131165393, Page.MAIL)
                    }
                    menu.addItem(state, "Настройки", 2131165417, Page.SETTINGS)
                    menu.addItem(state, "Профиль", 2131165427, Page.PROFILE)
                    footer.addView(views.spacer(12))
                    val logout = ViewHelpers.button(views, "Выйти", 2131165392, MenuClickListener(16, menu))
                    logout.backgroundTintList = ColorStateList.valueOf(views.color(2131034176))
                    footer.addView(logout, LinearLayout.LayoutParams(-1, -2))
                }
            }
        }
        // The badge is refreshed here as well because its visibility also depends on whether a
        // user is signed in.
        updateNotificationBadge(viewModel.notifications.stateFlow.value)
        binding.toolbar.setPaddingRelative(
            ((if (state.route.page == Page.CHATS) 2 else 0) * resources.displayMetrics.density).toInt(),
            binding.toolbar.paddingTop,
            (12 * resources.displayMetrics.density).toInt(),
            binding.toolbar.paddingBottom,
        )
        val title: String? = if (!signedIn) {
            "Orbita"
        } else {
            when (state.route.page) {
                Page.HOME -> "Orbita"
                Page.TICKETS -> if (state.account?.role == "admin") "Заявки" else "Мои заявки"
                // Until the ticket details load, the title falls back to "Заявка #" plus the
                // requested id.
                Page.TICKET -> state.thread?.ticket?.title ?: ("Заявка #" + state.route.id)
                Page.CHATS -> "Мессенджер"
                Page.CHAT -> state.route.title
                Page.PROFILE, Page.PROFILE_EDIT -> "Профиль"
                Page.MAIL -> "Почта"
                Page.MAIL_MESSAGE -> "Письмо"
                Page.FORUM, Page.FORUM_TOPIC, Page.FORUM_CREATE -> "Форум"
                Page.SETTINGS -> "Настройки"
                Page.MAIL_COMPOSE -> {
                    val request = state.route
                    // Forward wins. Otherwise id 0 with an empty folder means a new letter, while
                    // id 12 in folder "INBOX" means a reply.
                    if (request.mailForward) {
                        "Переслать"
                    } else if (request.id <= 0 && request.mailKey.length <= 0) {
                        "Новое письмо"
                    } else {
                        "Ответить"
                    }
                }
                Page.TEAM_TASKS, Page.TEAM_TASK -> "Задачи команды"
                Page.KNOWLEDGE, Page.KNOWLEDGE_ARTICLE, Page.KNOWLEDGE_EDIT -> "База знаний"
            }
        }
        binding.toolbar.title = title
        // Ticket subtitle is "#id · status label". Chat subtitle depends on type: a member count
        // for "group", personal notes for "saved", and direct messages otherwise. It stays null
        // until the data loads.
        val subtitle: String? = if (ticketPage) {
            state.thread?.let { details ->
                val ticket = details.ticket
                "#" + ticket.id + " · " + Widgets.translateStatus(ticket.status)
            }
        } else if (chatPage) {
            state.chatThread?.let { chat ->
                when (chat.chat.type) {
                    "group" -> "Участников: " + chat.people.size
                    "saved" -> "Личные заметки"
                    else -> "Личные сообщения"
                }
            }
        } else {
            null
        }
        binding.toolbar.subtitle = subtitle
        // Detail pages and Settings get a back icon; the content description set below is also how
        // the loop further down finds this button.
        val showsMenu = !detail && state.route.page != Page.SETTINGS
        binding.toolbar.navigationIcon = if (signedIn) {
            AppCompatResources.getDrawable(this, if (showsMenu) 2131165395 else 2131165345)
        } else {
            null
        }
        binding.toolbar.navigationContentDescription = if (showsMenu) "Открыть меню" else "Назад"
        // On the chat list the navigation button is enlarged to 56dp square. It is located by
        // matching the exact "Открыть меню" description, so that text must stay identical to the
        // one set above.
        if (state.route.page == Page.CHATS) {
            val childCount = binding.toolbar.childCount
            for (index in 0 until childCount) {
                val child = binding.toolbar.getChildAt(index)
                if (child is ImageButton && child.contentDescription == "Открыть меню") {
                    val params = child.layoutParams
                    val size = 56f
                    params.width = (resources.displayMetrics.density * size).toInt()
                    params.height = (size * resources.displayMetrics.density).toInt()
                    child.layoutParams = params
                }
            }
        }
        if (signedIn) {
            binding.bottomBar.render(state)
        }
        // Mail message and compose screens also differ by folder, uid and forward flag; "INBOX",
        // uid 5, not forwarded gives "INBOX:5:false".
        val mailKey = if (setOf(Page.MAIL_MESSAGE, Page.MAIL_COMPOSE).contains(state.route.page)) {
            state.route.mailKey + ":" + state.route.mailSite + ":" + state.route.mailForward
        } else {
            ""
        }
        // Example key for an admin with id 3 on ticket 42: "3:admin:TICKET:42:". Any change in
        // user, role, page, id or mail key builds a new screen.
        val key = if (state.restoring) {
            "startup"
        } else if (!signedIn) {
            "login"
        } else {
            "${state.account?.username}:${state.account?.role}:${state.route.page}:${state.route.id}:$mailKey"
        }
        if (key != screenKey) {
            // The keyboard is hidden on every screen change except the very first build, and any
            // open attachment viewer is closed.
            if (screenKey != null) {
                hideKeyboard()
            }
            attachmentPicker?.dismiss()
            screenKey = key
            val request = state.route
            currentScreen = if (state.restoring) {
                StartupScreen(this)
            } else if (!signedIn) {
                LoginScreen(this)
            } else {
                when (request.page) {
                    Page.HOME -> if (state.account?.role == "admin") AdminHomeScreen(this) else HomeScreen(this)
                    Page.TICKETS -> if (state.account?.role == "admin") AdminTicketsScreen(this) else MyTicketsScreen(this)
                    // Ticket and chat pages share ChatScreen, which receives the whole request.
                    Page.TICKET, Page.CHAT -> ChatScreen(this, request)
                    Page.CHATS -> ChatsScreen(this)
                    Page.PROFILE -> PageScreen(this, 8)
                    Page.PROFILE_EDIT -> SettingsScreen(this, 1)
                    Page.MAIL -> MailScreen(this)
                    Page.MAIL_MESSAGE -> MailMessageScreen(this)
                    Page.FORUM -> ForumScreen(this)
                    Page.FORUM_TOPIC -> ForumTopicScreen(this, request.id)
                    Page.SETTINGS -> SettingsScreen(this, request.id)
                    Page.MAIL_COMPOSE -> MailComposeScreen(this, request.id, request.mailKey, request.mailForward)
                    Page.TEAM_TASKS -> TeamTasksScreen(this)
                    Page.TEAM_TASK -> PageScreen(this, 10)
                    Page.KNOWLEDGE -> KnowledgeScreen(this, request.knowledgeQuery, request.knowledgeDocuments)
                    Page.KNOWLEDGE_ARTICLE -> KnowledgeArticleScreen(this, request.id)
                    Page.KNOWLEDGE_EDIT -> KnowledgeEditScreen(this, request.id)
                    Page.FORUM_CREATE -> ForumCreateScreen(this)
                }
            }
            binding.content.removeAllViews()
            binding.content.addView(currentScreen!!.view, FrameLayout.LayoutParams(-1, -1))
        }
        // render runs on every pass, not only on a screen change, and insets follow because screen
        // type and page feed into them.
        currentScreen?.bind(state)
        applyInsets(state)
        val error = state.error
        // Error and info messages are shown once and then cleared from state so the next render
        // doesn't repeat them; while signed out they stay pending.
        if (error != null && signedIn) {
            Notice(1, this, error).show()
            viewModel.dismissError()
        }
        val info = state.mailNotice
        if (info != null && signedIn) {
            Notice(0, this, info).show()
            viewModel.state.update { it.copy(mailNotice = null) }
        }
    }

    /**
     * Counts above 99 read "99+", so 150 shows "99+" and 7 shows "7". The badge hides at zero or
     * when signed out, and the bell's content description carries the exact count.
     */
    fun updateNotificationBadge(s: NotificationState) {
        val unread = s.page.unread
        badge.text = if (unread > 99) "99+" else unread.toString()
        badge.visibility = if (unread > 0 && viewModel.state.value.account != null) View.VISIBLE else View.GONE
        bell.contentDescription = if (unread > 0) "Открыть уведомления: $unread непрочитанных" else "Открыть уведомления"
    }

    /**
     * On API 33 and later, POST_NOTIFICATIONS is requested first when not granted; otherwise
     * registration starts right away.
     */
    fun requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != 0) {
            notificationPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS")
        } else {
            getSessionManager().registerPush()
        }
    }

    /**
     * Nothing happens for an empty list. In a chat, messages sorted by MessageSelectors(6) supply
     * their main attachment when it is an image or video, plus their extra attachments; only
     * images remain. On other pages the ticket's image files are used.
     */
    fun showFileActions(files: List<FileAttachment>, selected: FileAttachment, callback: () -> Unit) {
        if (files.isEmpty()) return
        val state = viewModel.state.value
        val gallery: List<FileAttachment> = if (state.route.page == Page.CHAT) {
            val sorted = state.messages.filterIsInstance<Message>().sortedWith(compareBy { it.id })
            val all = ArrayList<FileAttachment>()
            for (message in sorted) {
                val attachment = message.attachment?.takeIf { it.isImage() || it.mime.startsWith("video/") }
                all.addAll(listOfNotNull(attachment) + message.album.filterIsInstance<FileAttachment>())
            }
            all.filter { it.isImage() }
        } else {
            (state.thread?.files ?: emptyList<Any>()).filterIsInstance<FileAttachment>().filter { it.isImage() }
        }
        // The gallery is used only if it contains the selected file's id; a selected PDF, for
        // example, falls back to the files list passed in.
        val items = if (gallery.isNotEmpty() && gallery.any { it.id == selected.id }) gallery else files
        attachmentPicker?.dismiss()
        val chat = state.route.page == Page.CHAT
        // The four viewer actions are given only on the chat page; elsewhere the viewer receives
        // nulls.
        val viewer = AttachmentViewer(
            this,
            items,
            selected,
            if (chat) ViewerChatAction(callback, this, 0) else null,
            if (chat) ViewerChatAction(callback, this, 1) else null,
            if (chat) ViewerMessageAction(callback, state, this, 0) else null,
            if (chat) ViewerMessageAction(callback, state, this, 1) else null,
        )
        attachmentPicker = viewer
        viewer.show()
    }

    /**
     * Refuses when categories or priorities are empty, or when the requested template no longer
     * exists in the form options.
     */
    fun showTicketFormDialog(options: TicketForm, template: TicketTemplate?) {
        val priorities = options.priorities as ArrayList<TicketOption>
        if (options.categories.isEmpty() || priorities.isEmpty()) {
            Notice(1, this, "Администратор ещё не настроил категории и приоритеты").show()
            return
        }
        val selected = if (template != null) options.quickActions.filterIsInstance<TicketTemplate>().firstOrNull { it.key == template.key } else null
        if (template != null && selected == null) {
            Notice(1, this, "Шаблон заявки больше недоступен").show()
            return
        }
        // Drafts of a template form live under "quick:<id>:", for example "quick:4:title", so they
        // never overwrite plain form drafts stored under "title".
        val prefix = if (selected != null) "quick:${selected.key}:" else ""
        val fields = ViewBuilder(this)
        val content = fields.column(20)
        val title = fields.field("Тема")
        val desc = fields.field("Описание", true)
        val titleInput = title.second as TextInputEditText
        titleInput.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(200))
        val descInput = desc.second as TextInputEditText
        descInput.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(16000))
        // Title text is the saved draft, else the template title, else empty; input is capped at
        // 200 characters for the title and 16000 for the description.
        titleInput.setText(viewModel.draftTexts[prefix + "title"] ?: selected?.title ?: "")
        descInput.setText(viewModel.draftTexts[prefix + "description"] ?: "")
        titleInput.addTextChangedListener(DraftTextWatcher(this, prefix, 0))
        descInput.addTextChangedListener(DraftTextWatcher(this, prefix, 1))
        content.addView(title.first as View)
        content.addView(desc.first as View)
        val categories = options.categories as ArrayList<TicketOption>
        val category = addSpinner(content, fields, this, "Категория", categories)
        val priority = addSpinner(content, fields, this, "Приоритет", priorities)
        if (selected != null) {
            // A template category or priority id missing from the lists falls back to the first
            // entry.
            val categoryIndex = categories.indexOfFirst { it.key == selected.category }
            category.setSelection(if (categoryIndex < 0) 0 else categoryIndex)
            val priorityIndex = priorities.indexOfFirst { it.key == selected.priority }
            priority.setSelection(if (priorityIndex < 0) 0 else priorityIndex)
        }
        val dialogBuilder = DialogBuilder(this)
        dialogBuilder.title = "Новая заявка"
        dialogBuilder.customView = fields.scroll(content)
        dialogBuilder.setNegativeButton("Отмена", null)
        // Both buttons are created without listeners; the fields, spinners and dialog go to
        // TicketDialogShowListener, which runs when the dialog is shown.
        dialogBuilder.setPositiveButton("Создать", null)
        val dialog = dialogBuilder.create()
        // Stored so openTicketForm refuses to open a second dialog while this one shows.
        activeDialog = dialog
        dialog.setOnDismissListener(TicketDialogDismissListener(0, this, dialog))
        dialog.setOnShowListener(TicketDialogShowListener(title, desc, options, prefix, dialog, category, priority, this))
        dialog.show()
    }

    /**
     * Only the navigation bar's icon style is set here. It is always dark during startup; on the
     * chat page with both drawers closed ThemeColors.lightBars decides; elsewhere icons are
     * light-styled when the theme isn't dark.
     */
    fun updateSystemBars(state: AppState) {
        val drawer = binding.drawerLayout
        val drawerOpen = drawer.isDrawerOpen(8388611) || drawer.isDrawerOpen(8388613)
        val chat = state.account != null && state.route.page == Page.CHAT && !drawerOpen
        val controller = WindowInsetsControllerCompat(window, binding.root)
        var light = false
        if (!state.restoring) {
            if (chat) {
                light = ThemeColors.isWallpaperLight(this, true, true)
            } else if (!ThemeColors.isDarkTheme(this)) {
                light = true
            }
        }
        controller.isAppearanceLightNavigationBars = light
    }

    /**
     * Multiplies the system font scale by the stored text_scale, clamped to 0.85–1.25, before
     * super receives the context, so every resource lookup sees it. A system scale of 1.1 with a
     * stored 1.5 gives 1.1 × 1.25 = 1.375.
     */
    override fun attachBaseContext(base: Context) {
        val scale = base.getSharedPreferences("appearance", 0).getFloat("text_scale", 1f).coerceIn(0.85f, 1.25f)
        val config = Configuration(base.resources.configuration)
        config.fontScale *= scale
        super.attachBaseContext(base.createConfigurationContext(config))
    }

    override fun onCreate(bundle: Bundle?) {
        // The theme is set before super.onCreate so it is in force when the window is created.
        setTheme(2131886627)
        super.onCreate(bundle)
        if (Build.VERSION.SDK_INT >= 31) {
            splashScreen.setOnExitAnimationListener(SplashExitListener())
        }
        // Only accept a restored export file that still lives in the exports cache folder.
        pendingPhotoFile = bundle?.getString("pending_photo_save")?.let { path ->
            runCatching {
                // Canonicalizing resolves ".." and links, so a saved path like "exports/../x" is
                // rejected.
                val file = File(path).canonicalFile
                if (file.isFile && file.parentFile == File(cacheDir, "exports").canonicalFile) file else null
            }.getOrNull()
        }
        attachmentPage = runCatching { Page.valueOf(bundle?.getString("attachment_page") ?: "TICKET") }.getOrDefault(Page.TICKET)
        attachmentTicketId = bundle?.getInt("attachment_ticket") ?: 0
        attachmentOwner = bundle?.getString("attachment_owner") ?: ""
        captureUri = bundle?.getString("capture_uri")?.let { Uri.parse(it) }
        // Edge-to-edge mode with transparent bars and no contrast scrim; all inset handling goes
        // through the listener registered below and applyInsets.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = 0
        window.navigationBarColor = 0
        if (Build.VERSION.SDK_INT >= 29) {
            window.isStatusBarContrastEnforced = false
            window.isNavigationBarContrastEnforced = false
        }
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        if (intent.getBooleanExtra("open_native_call", false)) {
            getCallManager().restore()
        }
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, MainActivityCallback<Any?>(this, 0))
        WindowInsetsControllerCompat(window, binding.root).isAppearanceLightStatusBars =
            (resources.configuration.uiMode and 0x30) != 32
        val d = ViewBuilder(this)
        binding.root.setBackgroundColor(d.color(2131034142))
        binding.content.setBackgroundColor(d.color(2131034142))
        binding.toolbar.setBackgroundColor(d.color(2131034142))
        binding.toolbar.setTitleTextColor(d.color(2131034225))
        binding.sideMenuContainer.setBackgroundColor(d.color(2131034901))
        binding.notificationContainer.setBackgroundColor(d.color(2131034901))
        binding.toolbar.setNavigationIconTint(d.color(2131034225))

        sideMenu = SideMenu(this, MainActivityAction(this, 1))
        notificationPanel = NotificationPanel(
            this,
            MainActivityAction(this, 2),
            ActivityMethodReference(1, this, MainActivity::class.java, "openNotification", "openNotification(Lru/elmelia/nativeapp/data/AppNotification;)V", 0, 0),
        )
        binding.sideMenuContainer.addView(sideMenu, FrameLayout.LayoutParams(-1, -1))
        binding.notificationContainer.addView(notificationPanel, FrameLayout.LayoutParams(-1, -1))

        // The side menu is capped at 86% of the screen width, the notification panel is full width.
        val screenW = resources.displayMetrics.widthPixels
        val menuParams = binding.sideMenuContainer.layoutParams
        // On a 1080px-wide screen at density 3, 320dp is 960px and 86% is 928px, so the menu gets
        // 928px.
        menuParams.width = minOf(d.dp(320), (screenW * 0.86f).toInt())
        binding.sideMenuContainer.layoutParams = menuParams
        val panelParams = binding.notificationContainer.layoutParams
        panelParams.width = screenW
        binding.notificationContainer.layoutParams = panelParams
        binding.drawerLayout.addDrawerListener(DrawerStateListener(this))
        binding.toolbar.setTitleTextAppearance(this, 2131886531)
        binding.toolbar.setNavigationOnClickListener(ToolbarNavigationListener(this, 0))

        val actions = d.actionRow()
        // The night-mode bits of uiMode choose the theme button's icon.
        val isDark = (resources.configuration.uiMode and 0x30) == 32
        val searchButton = Widgets.iconButton(d, "Поиск чатов", 2131165415, MainActivityAction(this, 3))
        searchButton.visibility = View.GONE
        chatSearchButton = searchButton
        actions.addView(searchButton)
        val theme = Widgets.iconButton(d, "Сменить тему", if (isDark) 2131165422 else 2131165402, MainActivityAction(this, 10))
        themeButton = theme
        actions.addView(theme)
        val ticketMenu = Widgets.iconButton(d, "Управление заявкой", 2131165403, MainActivityAction(this, 11))
        ticketMenu.visibility = View.GONE
        ticketMenuButton = ticketMenu
        actions.addView(ticketMenu)
        val frame = FrameLayout(this)
        val bellButton = Widgets.iconButton(d, "Открыть уведомления", 2131165366, MainActivityAction(this, 0))
        bell = bellButton
        val bellParams = FrameLayout.LayoutParams(d.dp(34), d.dp(34))
        bellParams.setMargins(d.dp(4), d.dp(5), d.dp(4), d.dp(5))
        frame.addView(bellButton, bellParams)
        val counter = d.text("", 9, bold = true)
        counter.gravity = 17
        counter.setTextColor(-1)
        val counterBackground = GradientDrawable()
        counterBackground.setColor(d.color(2131034176))
        counterBackground.cornerRadius = d.dp(9).toFloat()
        counter.background = counterBackground
        counter.setPadding(d.dp(3), 0, d.dp(3), 0)
        counter.visibility = View.GONE
        counter.importantForAccessibility = 2
        badge = counter
        val counterParams = FrameLayout.LayoutParams(-2, d.dp(17), 8388661)
        counterParams.topMargin = d.dp(1)
        counterParams.marginEnd = d.dp(1)
        frame.addView(counter, counterParams)
        actions.addView(frame)
        binding.toolbar.addView(actions, Toolbar.LayoutParams(-2, -2, 8388629))
        binding.bottomBar.onSelect = MainActivityListener(this, 0)

        onBackPressedDispatcher.addCallback(this, BackHandler(this))

        lifecycleScope.launch(block = StateCollector(this))
        // Called directly so the first screen exists at once instead of waiting for the
        // collector's first emission.
        updateScreen(viewModel.state.value)

        lifecycleScope.launch(block = NotificationCollector(this))
        lifecycleScope.launch(block = CallStateCollector(this))
        lifecycleScope.launch { startup(this@MainActivity) }
    }

    /**
     * Every cached loader gets d(), callbacks that hold the activity are dropped, and dialogs and
     * sheets are closed before super.
     */
    override fun onDestroy() {
        for (loader in clientCache.values) {
            loader.shutdown()
        }
        clientCache.clear()
        permissionCallback = null
        menuDialog?.dismiss()
        menuDialog = null
        activeDialog?.dismiss()
        activeDialog = null
        pendingImageCallback = null
        attachmentPicker?.dismiss()
        attachmentSheet?.dismissNow()
        cachedImageLoader?.shutdown()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent must come first, because handlePushIntent reads its extras from the activity's
        // current intent.
        setIntent(intent)
        if (intent.getBooleanExtra("open_native_call", false)) {
            getCallManager().restore()
        }
        handlePushIntent(viewModel.state.value)
    }

    override fun onResume() {
        super.onResume()
        // Only touches the lazy property so the ReviewPrompt gets constructed.
        reviewPrompt
    }

    /**
     * Keys mirror those read back in onCreate; null values are stored as they are and restore as
     * null or defaults.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("pending_photo_save", pendingPhotoFile?.absolutePath)
        outState.putString("attachment_page", attachmentPage.name)
        outState.putInt("attachment_ticket", attachmentTicketId)
        outState.putString("attachment_owner", attachmentOwner)
        outState.putString("capture_uri", captureUri?.toString())
        super.onSaveInstanceState(outState)
    }

    /**
     * Marks backgrounds, push and view model as foreground. If the notification drawer is already
     * visible on return, lastSeenAt is reset and a refresh emitted.
     */
    override fun onStart() {
        super.onStart()
        (application as BlypApplication).cache.setForeground(true)
        getSessionManager().registered = true
        viewModel.setForeground(true)
        val notifications = viewModel.notifications
        val panelVisible = binding.drawerLayout.isDrawerVisible(8388613)
        notifications.panelOpen = panelVisible
        if (panelVisible) {
            notifications.lastSeenAt = 0L
            notifications.requests.trySend(Unit)
        }
    }

    /**
     * Clears the same foreground flags and pauses media on a chat screen before super.
     */
    override fun onStop() {
        (application as BlypApplication).cache.foreground = false
        (currentScreen as? ChatScreen)?.pauseMedia()
        getSessionManager().registered = false
        viewModel.notifications.panelOpen = false
        viewModel.setForeground(false)
        super.onStop()
    }

    /**
     * Screens receive onFocus each time the window regains focus, and not when it loses focus.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            currentScreen?.reload()
        }
    }

    /**
     * Pauses chat media, then asks for call permissions; the camera is included only if the
     * current call has video, and MainActivityAction(this, 4) runs once everything is granted.
     */
    fun joinCall() {
        (currentScreen as? ChatScreen)?.pauseMedia()
        val call = getCallManager().stateFlow.value.call
        requestCallPermissions(call != null && call.video, MainActivityAction(this, 4))
    }

    /**
     * The chat page drops the root's top padding and gives the top inset to the drawer containers
     * instead, because the chat draws under the status bar. The bottom padding equals imeBottom
     * only while the keyboard is visible.
     */
    fun applyInsets(state: AppState) {
        val chat = state.account != null && state.route.page == Page.CHAT
        binding.root.setPadding(insetLeft, if (chat) 0 else insetTop, insetRight, if (imeVisible) imeBottom else 0)
        binding.sideMenuContainer.setPadding(0, if (chat) insetTop else 0, 0, 0)
        binding.notificationContainer.setPadding(0, if (chat) insetTop else 0, 0, 0)
        val navigationInset = if (imeVisible) 0 else navigationBottom
        val bar = binding.bottomBar
        val barViews = bar.factory
        // Bottom bar padding is 12/32/12/8dp, plus the navigation inset while the keyboard is
        // hidden.
        bar.setPadding(barViews.dp(12), barViews.dp(32), barViews.dp(12), barViews.dp(8) + navigationInset)
        binding.bottomBar.visibility =
            if (state.account != null && !isDetailPage(state) && !imeVisible) View.VISIBLE else View.GONE

        val chatScreen = currentScreen as? ChatScreen
        if (chatScreen != null) {
            val bottom = if (imeVisible) 0 else navigationBottom
            var top = if (chat) insetTop else 0
            chatScreen.bottomInset = bottom
            if (chatScreen.request.page != Page.CHAT || top < 0) {
                top = 0
            }
            // Header, banner, header background and list padding are adjusted only when topInset
            // changes; the banner sits 60dp below the header's top offset.
            if (chatScreen.topInset != top) {
                chatScreen.topInset = top
                val header = chatScreen.header
                val headerParams = header.layoutParams as FrameLayout.LayoutParams
                headerParams.topMargin = top
                header.layoutParams = headerParams
                val banner = chatScreen.banner
                val bannerParams = banner.layoutParams as FrameLayout.LayoutParams
                bannerParams.topMargin = chatScreen.views.dp(60) + top
                banner.layoutParams = bannerParams
                val headerBackground = chatScreen.headerBackground
                val backgroundParams = headerBackground.layoutParams as FrameLayout.LayoutParams
                backgroundParams.height = chatScreen.headerHeight()
                headerBackground.layoutParams = backgroundParams
                val list = chatScreen.messageList
                list.setPadding(list.paddingLeft, chatScreen.headerHeight(), list.paddingRight, list.paddingBottom)
            }
            chatScreen.updateLayout()
        }

        val screen = currentScreen
        if (screen != null) {
            // With the bar visible the space is 110dp plus the navigation inset; at density 2 with
            // a 48px inset that is 268px. With the bar hidden it is the inset alone, or 0 while
            // the keyboard shows.
            var bottom = if (binding.bottomBar.visibility == View.VISIBLE) {
                (110 * resources.displayMetrics.density).toInt() + navigationBottom
            } else if (!imeVisible) {
                navigationBottom
            } else {
                0
            }
            if (screen !is ChatScreen) {
                if (screen.view is ContentChrome) {
                    val chrome = screen.view as ContentChrome
                    chrome.bottomInset = bottom
                    val views = chrome.views
                    // A visible bottom bar overlaps the content by its top padding.
                    if (bottom >= views.dp(110)) {
                        bottom -= views.dp(32)
                    }
                    val content = chrome.content
                    val params = content.layoutParams as FrameLayout.LayoutParams
                    if (params.bottomMargin != bottom) {
                        params.bottomMargin = bottom
                        content.layoutParams = params
                    }
                    chrome.update()
                } else if (screen is KnowledgeArticleScreen) {
                    val body = screen.content
                    if (body.paddingBottom != bottom) {
                        body.setPadding(body.paddingLeft, body.paddingTop, body.paddingRight, bottom)
                    }
                } else if (screen is ChatsScreen) {
                    screen.bottomInset = bottom
                    val list = screen.list
                    list.setPadding(0, 0, 0, bottom)
                    list.clipToPadding = false
                    val pager = screen.pager
                    for (page in screen.pages) {
                        page.list.setPadding(0, screen.views.dp(51), 0, bottom)
                    }
                    val views = screen.views
                    // The FAB keeps at least 12dp and otherwise sits 28dp inside the bottom space;
                    // at density 2 a 268px space gives 212px.
                    val fabMargin = maxOf(views.dp(12), bottom - views.dp(28))
                    val fab = screen.fab
                    if ((fab.layoutParams as FrameLayout.LayoutParams).bottomMargin != fabMargin) {
                        val params = fab.layoutParams as FrameLayout.LayoutParams
                        params.bottomMargin = fabMargin
                        fab.layoutParams = params
                    }
                } else {
                    ViewHelpers.setBottomInset(screen.view, bottom)
                }
            }
        }

        // The status bar style is left to the chat screen on the chat page; elsewhere status bar
        // icons are dark during startup and in a dark theme.
        if (!chat) {
            val controller = WindowInsetsControllerCompat(window, binding.root)
            controller.isAppearanceLightStatusBars = !state.restoring && !ThemeColors.isDarkTheme(this)
        }
        updateSystemBars(state)
    }

    /**
     * Uses the same "server|userId" format as the background owner key, or "" when signed out.
     */
    fun currentOwner(): String {
        val user = viewModel.state.value.account
        return (if (user != null) "${viewModel.repository.api.baseUrl}|${user.username}" else null) ?: ""
    }

    /**
     * Page, id and owner must all match the snapshot. Ticket and chat pages need nothing more;
     * other pages also need a pending target and the very same screen instance. Picking files on
     * ticket 42 and then opening ticket 43 yields false.
     */
    fun isAttachmentTargetActive(): Boolean {
        return viewModel.state.value.route.page == attachmentPage &&
            (setOf(Page.TICKET, Page.CHAT).contains(attachmentPage) || pendingTarget != null && pendingScreen === currentScreen) &&
            viewModel.state.value.route.id == attachmentTicketId &&
            currentOwner() == attachmentOwner
    }

    /**
     * Audio is always required, the camera for video calls, and notifications on API 33 and later.
     * If nothing is missing the callback runs immediately. Otherwise the client and callback are
     * stored and only the missing ones are requested; on API 34 with audio granted, a voice call
     * asks only for POST_NOTIFICATIONS.
     */
    fun requestCallPermissions(video: Boolean, onGranted: () -> Any?) {
        val required = arrayListOf("android.permission.RECORD_AUDIO")
        if (video) {
            required.add("android.permission.CAMERA")
        }
        if (Build.VERSION.SDK_INT >= 33) {
            required.add("android.permission.POST_NOTIFICATIONS")
        }
        val missing = required.filter { ContextCompat.checkSelfPermission(this, it) != 0 }
        if (missing.isEmpty()) {
            onGranted()
        } else {
            permissionClient = viewModel.repository.api
            permissionCallback = onGranted
            permissionsLauncher.launch(missing.toTypedArray())
        }
    }
}
