/*
 * The settings page (SETTINGS). Route id 0 is the main list: appearance (dark theme, palette,
 * accent colour, saved themes, interface scale with a preview, chat background pattern),
 * notifications (permission, this account's switch, system and full-screen settings, push
 * status), calls, security (connect a device by QR, device sessions, change password), privacy, update check and
 * sign-out. Id 1 edits the profile fields and saves them to the server; id 7 is the Telegram link.
 * The appearance rows go through ResourceHelper's settings role, the other rows through
 * MenuActionRunner, ChannelToggleCallback and CallToggleListener.
 */
package ui

import android.app.Dialog
import android.content.res.ColorStateList
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import app.account.AuthFlowController
import app.helpdesk.Account
import app.helpdesk.ApiClient
import app.helpdesk.ApiRepository
import app.mail.ActionDispatcher
import app.mail.AppState
import app.mail.copy
import app.push.ResourceHelper
import app.serial.ViewFactory
import app.ui2.CallToggleListener
import app.ui2.ChannelToggleCallback
import app.ui2.DialogActionTask
import app.ui2.LoadChatsCoroutine2
import app.ui2.WallpaperAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui2.MenuActionRunner
import app.ui2.PaletteClickListener
import app.ui2.PanelContent
import app.ui2.PasswordDialogAction
import app.ui2.QrLoginPanel
import app.ui2.SessionListLoader
import androidx.appcompat.widget.AppCompatTextView
import kotlin.jvm.internal.Ref
import app.ui2.SettingsActions
import app.ui2.TelegramLinkPanel
import app.ui2.ThemeManager
import app.ui2.UserViews
import com.google.android.material.materialswitch.MaterialSwitch
import com.google.android.material.textfield.TextInputEditText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.json.JSONObject
import ru.elmelia.nativeapp.MainActivity

class SettingsScreen(
    @JvmField val activity: MainActivity,
    private val page: Int,
) : PanelContent {
    private val chrome = ContentChrome(activity)
    private val views: ViewFactory = chrome.views
    /** The page's view toolkit, for the device-session rows (SessionListLoader). */
    @JvmField
    val uiBuilder: ViewFactory = views
    private val body: LinearLayout = views.column(16)
    private val scroll: NestedScrollView = views.scroll(body)
    @JvmField
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /** The confirm dialog of ending a device session, while it is shown. */
    @JvmField
    var dialog: Dialog? = null

    /** The connect-a-device panel of the security section; a scanned QR code goes to it. */
    @JvmField
    var sessionList: QrLoginPanel? = null

    private val fields = LinkedHashMap<String, TextInputEditText>()
    private var shownAccount: Account? = null

    init {
        chrome.content.addView(scroll)
        chrome.body = scroll
        scroll.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) = Unit
            override fun onViewDetachedFromWindow(v: View) = scope.cancel()
        })
        when (page) {
            1 -> Unit // the profile form needs the account and is built in bind
            7 -> buildTelegram()
            else -> buildMain()
        }
    }

    private fun section(title: String): LinearLayout {
        val header = views.text(title, 15, bold = true)
        header.setTextColor(views.color(2131034137))
        header.setPadding(0, views.dp(18), 0, views.dp(10))
        body.addView(header)
        val card = views.column(6)
        body.addView(views.card(card))
        return card
    }

    private fun row(card: LinearLayout, title: String, subtitle: String?, onClick: () -> Any?) {
        val row = views.column(12)
        row.isClickable = true
        row.isFocusable = true
        row.addView(views.text(title, 15))
        if (subtitle != null) row.addView(views.text(subtitle, 12, muted = true))
        row.setOnClickListener { onClick() }
        card.addView(row, LinearLayout.LayoutParams(-1, -2))
    }

    private fun switchRow(card: LinearLayout, title: String, checked: Boolean): MaterialSwitch {
        val toggle = MaterialSwitch(activity)
        // The app theme is not Material3, so the switch would default to drawing on/off labels it has none of.
        toggle.showText = false
        toggle.text = title
        toggle.isChecked = checked
        toggle.setTextColor(views.color(2131034225))
        toggle.setPadding(views.dp(12), views.dp(6), views.dp(12), views.dp(6))
        card.addView(toggle, LinearLayout.LayoutParams(-1, -2))
        return toggle
    }

    private fun buildMain() {
        val helper = ResourceHelper(activity, body)
        val prefs = ThemeManager.prefs(activity)
        val dark = prefs.getBoolean("dark", true)

        // Appearance
        val appearance = section("Оформление")
        switchRow(appearance, "Тёмная тема", dark).setOnCheckedChangeListener { _, checked ->
            prefs.edit().putBoolean("dark", checked).apply()
            helper.applyDarkTheme()
        }
        val palettes = views.row(6)
        for (preset in ThemeManager.palettes) {
            val button = views.button(preset.title, preset.id == ThemeManager.currentPalette(activity).id, PaletteClickListener(helper, preset, dark))
            palettes.addView(button, LinearLayout.LayoutParams(-2, views.dp(40)).apply { marginEnd = views.dp(6) })
        }
        appearance.addView(android.widget.HorizontalScrollView(activity).apply { addView(palettes) })
        row(appearance, "Акцентный цвет", "Свой цвет кнопок и выделений", SettingsActions(helper, 0))
        row(appearance, "Сохранить тему", "Запомнить текущие цвета под своим названием", SettingsActions(helper, 1))
        for (theme in ThemeManager.getSavedThemes(activity)) {
            row(appearance, (theme as JSONObject).optString("name"), "Сохранённая тема", ActionDispatcher(6, helper, theme))
        }
        row(appearance, "Сбросить оформление", "Вернуть стандартную палитру и фон чатов", SettingsActions(helper, 2))
        addScale(appearance, helper)
        addWallpapers(appearance, helper)

        // Notifications
        val notifications = section("Уведомления")
        row(notifications, "Разрешить уведомления", "Запросить разрешение на показ уведомлений", MenuActionRunner(this, 1))
        val account = activity.viewModel.state.value.account
        shownAccount = account
        if (account != null) {
            val pushPreferences = activity.getSessionManager().scheduler
            val server = activity.viewModel.repository.api.baseUrl.toString()
            val toggle = switchRow(notifications, "Уведомления этого аккаунта", pushPreferences.isEnabled(server, account.username))
            val callback = ChannelToggleCallback(pushPreferences, server, account, this)
            toggle.setOnCheckedChangeListener { _, checked -> callback.invoke(checked) }
        }
        row(notifications, "Системные настройки уведомлений", null, MenuActionRunner(this, 3))
        row(notifications, "Показ звонков на весь экран", "Разрешение на полноэкранные уведомления", MenuActionRunner(this, 4))
        val status = views.text("", 12, muted = true)
        status.setPadding(views.dp(12), views.dp(6), views.dp(12), views.dp(6))
        notifications.addView(status)
        scope.launch { activity.getSessionManager().progress.collect { status.text = it as CharSequence? } }

        // Calls
        val calls = section("Звонки")
        val callToggle = switchRow(calls, "Принимать звонки", activity.getCallManager().isIncomingEnabled())
        callToggle.setOnCheckedChangeListener(CallToggleListener(this, callToggle))

        // Security
        val security = section("Безопасность")
        // The device sessions: this device, ending one or all other sessions.
        val sessionsError = views.text("", 13, muted = true)
        sessionsError.visibility = View.GONE
        val sessions = views.column(0)
        val sessionsBusy = Ref.BooleanRef()
        val repository = activity.viewModel.repository
        // A device confirmed through the QR panel shows up in the reloaded list.
        val qr = QrLoginPanel(activity, scope) { loadSessions(this, repository.api, repository, sessionsError, sessionsBusy, sessions) }
        sessionList = qr
        security.addView(qr.content)
        if (account != null) {
            security.addView(sessionsError)
            security.addView(sessions)
            loadSessions(this, repository.api, repository, sessionsError, sessionsBusy, sessions)
            val dialogs = AuthFlowController(activity, body, account, scope)
            row(security, "Сменить пароль", null, PasswordDialogAction(dialogs, 0))
            row(security, "Двухфакторная аутентификация", if (account.twoFactor) "Включена" else "Выключена", PasswordDialogAction(dialogs, 1))
        }

        // About
        val about = section("Приложение")
        row(about, "Конфиденциальность", null, MenuActionRunner(this, 5))
        row(about, "Проверить обновления", null, MenuActionRunner(this, 6))

        body.addView(views.spacer(18))
        val logout = views.button("Выйти", true) { MenuActionRunner(this, 0).invoke() }
        logout.backgroundTintList = ColorStateList.valueOf(views.color(2131034176))
        body.addView(logout, LinearLayout.LayoutParams(-1, views.dp(52)))
    }

    /**
     * The interface scale, 85–125 %, with two sample bubbles that follow the slider; the new
     * scale applies to the whole app when the slider is let go.
     */
    private fun addScale(card: LinearLayout, helper: ResourceHelper) {
        val prefs = activity.getSharedPreferences("appearance", 0)
        val stored = prefs.getFloat("text_scale", 1f).coerceIn(0.85f, 1.25f)
        val label = views.text("", 14)
        label.setPadding(views.dp(12), views.dp(10), views.dp(12), 0)
        card.addView(label)
        val sized = ArrayList<kotlin.Pair<TextView, Int>>()
        val preview = views.column(12)
        ResourceHelper.addPreviewBubble(helper, sized as ArrayList<*> as ArrayList<Any?>, preview, "Добрый день! Как дела с заявкой?", false, "10:24")
        ResourceHelper.addPreviewBubble(helper, sized as ArrayList<*> as ArrayList<Any?>, preview, "Всё готово, проверяйте.", true, "10:25")
        val bar = SeekBar(activity)
        bar.max = 40
        bar.progress = Math.round(stored * 100) - 85
        fun show() {
            val scale = (bar.progress + 85) / 100f
            label.text = "Масштаб интерфейса: " + (bar.progress + 85) + "%"
            // The activity already draws at the stored scale, so the samples are sized relative to it.
            for ((text, size) in sized) text.textSize = size * scale / stored
        }
        show()
        bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) = show()
            override fun onStartTrackingTouch(seekBar: SeekBar) = Unit
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                prefs.edit().putFloat("text_scale", (seekBar.progress + 85) / 100f).apply()
                activity.recreate()
            }
        })
        card.addView(bar)
        card.addView(preview)
    }

    /**
     * Chat background patterns; the chosen one is stored and open chats redraw it. Below them the
     * account's own photos on the server (a tap makes one the background) and a row that uploads a
     * picked photo.
     */
    private fun addWallpapers(card: LinearLayout, helper: ResourceHelper) {
        val backgrounds = (activity.application as ru.elmelia.nativeapp.BlypApplication).cache
        val current = backgrounds.wallpaperPrefs.getString("wallpaper", "plain")
        val row = views.row(6)
        for ((key, title) in ThemeManager.wallpapers) {
            val chip = views.chip(title as String, key == current) {
                backgrounds.wallpaperPrefs.edit().putString("wallpaper", key as String).apply()
                backgrounds.changes.tryEmit(Unit)
            }
            row.addView(chip, LinearLayout.LayoutParams(-2, -2).apply { marginEnd = views.dp(6) })
        }
        card.addView(views.text("Фон чатов", 14).apply { setPadding(views.dp(12), views.dp(10), views.dp(12), views.dp(4)) })
        card.addView(android.widget.HorizontalScrollView(activity).apply { addView(row) })
        val api = activity.viewModel.repository.api
        val photoIds = ArrayList<Any>()
        val photos = RecyclerView(activity)
        photos.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        val adapter = WallpaperAdapter(photoIds, helper, backgrounds, backgrounds.wallpaperFile, api, activity.imageLoader)
        photos.adapter = adapter
        photos.visibility = View.GONE
        card.addView(photos, LinearLayout.LayoutParams(-1, views.dp(140)))
        row(card, "Добавить фото", "Свой фон чатов из галереи", DialogActionTask(helper, backgrounds, api, 0))
        @Suppress("UNCHECKED_CAST")
        scope.launch(block = LoadChatsCoroutine2(backgrounds, views.text(""), helper, photoIds, backgrounds.wallpaperFile, photos, adapter, null) as suspend CoroutineScope.() -> Unit)
    }

    /**
     * The profile form: one field per profile value, filled from the account, and a save button.
     */
    private fun buildProfile(account: Account) {
        body.removeAllViews()
        fields.clear()
        body.addView(UserViews.createUserHeader(activity, account, 72))
        body.addView(views.spacer(12))
        val values = UserViews.toLabeledFields(account)
        for ((key, label) in UserViews.userFieldLabels) {
            val field = views.field(label as String)
            field.second.setText(values[key] as String?)
            fields[key as String] = field.second
            body.addView(field.first)
        }
        body.addView(views.spacer(12))
        val save = views.button("Сохранить", true) {
            val changed = fields.mapValues { it.value.text?.toString()?.trim().orEmpty() }
            if (changed["displayName"].isNullOrEmpty()) {
                fields["displayName"]?.error = "Укажите имя"
            } else {
                activity.viewModel.saveProfile(changed)
            }
        }
        body.addView(save, LinearLayout.LayoutParams(-1, views.dp(52)))
    }

    private fun buildTelegram() {
        val panel = TelegramLinkPanel(activity, scope)
        body.addView(panel.content as View)
        scope.launch { panel.refreshStatus() }
    }

    override fun bind(appState: AppState) {
        val account = appState.account ?: return
        if (page == 1 && account != shownAccount) {
            shownAccount = account
            buildProfile(account)
        } else if (page != 1 && page != 7 && account != shownAccount) {
            // The account changed (for example two-factor turned on): the rows built from it are built again.
            scope.coroutineContext.cancelChildren()
            body.removeAllViews()
            buildMain()
        }
    }

    override fun getView(): View = chrome

    override fun hasData(): Boolean = activity.viewModel.state.value.account != null

    override fun reload() = Unit

    companion object {
        /**
         * Loads the account's device sessions into [container] (SessionListLoader), unless a load
         * is still running: [busy] is set here and cleared by the loader when it ends. A failure
         * shows in [errorView], which then retries on a tap.
         */
        @JvmStatic
        fun loadSessions(screen: SettingsScreen, api: ApiClient, repository: ApiRepository, errorView: AppCompatTextView, busy: Ref.BooleanRef, container: LinearLayout) {
            if (busy.element) return
            busy.element = true
            screen.scope.launch(block = SessionListLoader(repository, api, errorView, container, screen, busy))
        }
    }
}
