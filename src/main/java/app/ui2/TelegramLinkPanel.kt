/*
 * Shows whether the user's account is linked to Telegram and offers link, check and unlink
 * buttons, keeping views and coroutine state in untyped slots. The second constructor builds the
 * panel as a column with a status line and three buttons, keeping link and unlink hidden until
 * refreshStatus fetches the link state and picks the text and visibilities. The other constructors
 * fill the same fields with different objects. Each method therefore casts a slot to the type it
 * expects and works only on an instance whose slots hold that type. launchAction and startAction
 * keep actions from overlapping, one through the busy flag and the other through the last Job.
 */
package app.ui2

import android.content.DialogInterface
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import app.ui2.StyledDialog as AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import app.helpdesk.ChatThread
import app.mail.ActionDispatcher
import app.serial.AbstractParcelDecoder
import app.serial.ViewFactory
import com.google.android.material.button.MaterialButton
import disk.cache.ActionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONObject
import ru.elmelia.nativeapp.MainActivity

// The three constructors fill the same slots with different kinds of objects.
class TelegramLinkPanel {
    /**
     * Must hold an AlertDialog before setBusy is called, since reading a lateinit field before it
     * is set throws.
     */
    lateinit var dialog: Any
    val activity: Any
    val scope: Any
    var content: Any? = null
    val statusText: Any
    var linkButton: Any? = null
    var checkButton: Any? = null
    val unlinkButton: Any
    var job: Any? = null
    /**
     * While this is true and the account is not yet linked, refreshStatus shows the hint to press
     * Start in the bot chat. A linked result clears it.
     */
    var busy = false

    constructor(activity: MainActivity, thread: ChatThread, listener: ActionHandler?) {
        this.activity = activity
        content = thread
        job = listener
        val factory = ViewFactory(activity, 5)
        linkButton = factory
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
        unlinkButton = factory.input("Название группы")
        statusText = factory.text("", 12, muted = true)
    }

    constructor(activity: MainActivity, scope: CoroutineScope) {
        this.activity = activity
        this.scope = scope
        val factory = ViewFactory(activity, 5)
        val content = factory.column(14)
        this.content = content
        val status = factory.text("Проверяем привязку…", 14, muted = true)
        // Polite live region: accessibility services announce the new status text when
        // refreshStatus changes it.
        status.accessibilityLiveRegion = 1
        statusText = status
        val link = factory.button("Привязать Telegram", true, ChatAction(this, 0)).apply { setIconResource(2131165416) }
        linkButton = link
        val check = factory.button(
            "Проверить привязку",
            false,
            ChatAction(this, 1),
        )
        checkButton = check
        unlinkButton = factory.button(
            "Отвязать Telegram",
            false,
            ChatAction(this, 2),
        )
        content.addView(
            factory.text(
                "Аккаунт Telegram",
                16,
                bold = true,
            ),
        )
        content.addView(factory.spacer(8))
        content.addView(statusText as View)
        content.addView(factory.spacer(12))
        content.addView(link)
        content.addView(check)
        content.addView(unlinkButton as View)
        // Both stay hidden until refreshStatus learns the link state. The check button is always
        // visible.
        link.isVisible = false
        (unlinkButton as View).isVisible = false
    }

/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
    constructor(target: TaskTarget, callback: HandlerCallback, handler: Handler) {
        busy = false
        checkButton = Any()
        unlinkButton = PostedRunnable(1, this)
        statusText = DelayedAction(15, this)
        AbstractParcelDecoder.prepare()
        activity = target
        linkButton = callback
        scope = handler
    }

*/
    /**
     * Disables cancelling and both dialog buttons while an action runs, and enables them again
     * when it ends.
     */
    @JvmName("setBusyState")
    fun setBusy(value: Boolean) {
        busy = value
        val enabled = !value
        (dialog as AlertDialog).setCancelable(enabled)
        (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).isEnabled = enabled
        (dialog as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).isEnabled = enabled
    }

    /**
     * Drops the request while busy. The launched job is not stored, so startAction's guard does
     * not see it.
     */
    fun launchAction(action: suspend () -> Unit) {
        if (!busy) {
            (scope as CoroutineScope).launch { action() }
        }
    }

    /**
     * Ignores the call while the previous job is still active. A finished or cancelled job lets a
     * new one start and replace it in the slot.
     */
    fun startAction(action: suspend () -> Unit) {
        val current = job as Job?
        if (current != null && current.isActive) {
            return
        }
        job = (scope as CoroutineScope).launch {
            action()
        }
    }

    /**
     * optBoolean returns false for a missing key, so a reply without either flag shows the
     * unavailable text and hides both buttons. Example: linked=false, available=true, busy=false
     * gives the not-linked text, link button VISIBLE (0) and unlink GONE (8).
     */
    suspend fun refreshStatus() {
        val client = (activity as MainActivity).viewModel.currentRepository().api
        val status = client.request("/api/v1/me/telegram")
        val linked = status.optBoolean("linked")
        val available = status.optBoolean("available")
        if (linked) {
            busy = false
        }
        (statusText as AppCompatTextView).text = if (linked) {
            "Подключён ${status.optString("account")}"
        } else if (busy) {
            "Нажмите «Старт» в открывшемся чате с ботом и вернитесь в Corvel."
        } else if (available) {
            "Telegram пока не привязан"
        } else {
            "Подключение Telegram сейчас недоступно"
        }
        (linkButton as MaterialButton).setVisibility(if (!linked && available) 0 else 8)
        (unlinkButton as MaterialButton).setVisibility(if (!linked) 8 else 0)
    }

    /**
     * Wraps the callback in a ChatMenuEntry and appends the row built from it to the given layout.
     */
    fun addMenuEntry(
        layout: LinearLayout,
        title: String,
        icon: Int,
        action: () -> Unit,
    ) {
        val chatMenuEntry = BlypAction(title, icon, ActionDispatcher(20, this, action), 4)
        layout.addView(AbstractParcelDecoder.buildActionRow(activity as MainActivity, chatMenuEntry))
    }
}
