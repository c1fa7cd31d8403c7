/*
 * The letter page (MAIL_MESSAGE): the subject over the thread of letters from AppState.mailDetail.
 * The letter the page was opened for is expanded; the others show one line of their text and open
 * on a tap. Reply and forward buttons float at the bottom; a row of actions archives or restores
 * the letter, toggles its read state, turns it into a ticket or a team task, or opens the ticket
 * or task made from it. While the letter loads, or after a failure, a status line (with a retry
 * button) takes the place of the thread.
 */
package mail

import android.text.TextUtils
import android.text.util.Linkify
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import app.helpdesk.MailConversation
import app.helpdesk.MailItem
import app.helpdesk.MailUiAction
import app.elmelia.core.TaskDispatcher
import app.mail.AppState
import app.mail.MessageActionTask
import app.mail.Route
import app.mail.Screen
import app.ui2.PanelContent
import chat.util.MessageUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.elmelia.nativeapp.MainActivity
import ui.ContentChrome

class MailMessageScreen(@JvmField val activity: MainActivity) : PanelContent {
    private val chrome = ContentChrome(activity)
    private val views = chrome.views
    private val body: LinearLayout = views.column(16)
    private val expanded = HashSet<String>()
    private var shown: Any? = null
    private var failed = false

    init {
        val scroll = views.scroll(body)
        chrome.content.addView(scroll)
        chrome.body = scroll
        chrome.footer.addView(views.button("Ответить", true) { compose(false) }, LinearLayout.LayoutParams(0, views.dp(48), 1f))
        chrome.footer.addView(views.spacer(8))
        chrome.footer.addView(views.button("Переслать", false) { compose(true) }, LinearLayout.LayoutParams(0, views.dp(48), 1f))
    }

    override fun bind(appState: AppState) {
        val detail = appState.mailDetail
        val snapshot = listOf(detail, appState.loading, appState.error, expanded.toList())
        if (snapshot == shown) return
        shown = snapshot
        body.removeAllViews()
        chrome.footer.visibility = if (detail != null) View.VISIBLE else View.GONE
        if (detail == null) {
            // The activity shows an error once and clears it from the state, so a failed load is
            // remembered here until the next load starts.
            failed = !appState.loading && (failed || appState.error != null)
            body.addView(views.message(if (!failed) "Загружаем письмо…" else "Не удалось загрузить письмо"))
            if (failed) {
                body.addView(views.button("Повторить", true, TaskDispatcher(14, this)))
            }
            return
        }
        val selected = detail.selected
        if (expanded.isEmpty()) expanded.add(selected.key)
        val subject = views.text(selected.subject.ifBlank { "(без темы)" }, 22, bold = true)
        body.addView(subject)
        body.addView(views.spacer(12))
        body.addView(actions(appState, detail))
        body.addView(views.spacer(12))
        val letters = detail.letters.filterIsInstance<MailItem>().ifEmpty { listOf(selected) }
        for (letter in letters) {
            body.addView(letterCard(letter))
            body.addView(views.spacer(10))
        }
    }

    /**
     * A row of buttons for the letter the page shows.
     */
    private fun actions(appState: AppState, detail: MailConversation): View {
        val letter = detail.selected
        val row = views.row(0)
        fun add(label: String, onClick: () -> Unit) {
            val button = views.button(label, false) { onClick() }
            button.isEnabled = !appState.busy
            val params = LinearLayout.LayoutParams(-2, views.dp(40))
            params.marginEnd = views.dp(8)
            row.addView(button, params)
        }
        add(if (letter.archived) "Вернуть из архива" else "В архив") {
            act(appState, letter, if (letter.archived) MailUiAction.UNARCHIVE else MailUiAction.ARCHIVE)
        }
        add(if (letter.read) "Непрочитанное" else "Прочитанное") {
            act(appState, letter, if (letter.read) MailUiAction.UNREAD else MailUiAction.READ)
        }
        if (letter.ticketId > 0) {
            add("Открыть заявку") { activity.viewModel.navigate(Route(Screen.TICKET, letter.ticketId, letter.subject)) }
        } else {
            add("В заявки") { act(appState, letter, MailUiAction.TICKET) }
        }
        if (letter.taskId > 0) {
            add("Открыть задачу") { activity.viewModel.navigate(Route(Screen.TEAM_TASK, letter.taskId, letter.subject)) }
        } else if (appState.canAddMailTask) {
            add("В задачи") { act(appState, letter, MailUiAction.TASK) }
        }
        val scroll = HorizontalScrollView(activity)
        scroll.isHorizontalScrollBarEnabled = false
        scroll.addView(row)
        return scroll
    }

    private fun act(appState: AppState, letter: MailItem, action: MailUiAction) {
        val viewModel = activity.viewModel
        val task = MessageActionTask(viewModel, letter.key, appState, action, appState.letterSite())
        if (action != MailUiAction.UNREAD) return viewModel.runAction(task)
        // Reading the letter again would mark it read on the server, so a letter marked unread is
        // left for the list.
        viewModel.runAction {
            task()
            withContext(Dispatchers.Main) { viewModel.navigate(Route(Screen.MAIL)) }
        }
    }

    /**
     * The site the letter belongs to, which the action is sent to.
     */
    private fun AppState.letterSite(): String = mailDetail?.site.orEmpty().ifEmpty { mailSite }

    private fun letterCard(letter: MailItem): View {
        val open = letter.key in expanded
        val card = views.column(14)
        val head = views.row(0)
        val who = if (letter.outgoing) "Кому: " + letter.to else letter.from
        val name = views.text(who, 14, bold = !letter.read)
        name.maxLines = 1
        name.ellipsize = TextUtils.TruncateAt.END
        head.addView(name, LinearLayout.LayoutParams(0, -2, 1f))
        head.addView(views.text(MessageUtils.formatTimestamp(letter.date), 12, muted = true))
        card.addView(head)
        if (open) {
            if (!letter.outgoing && letter.to.isNotBlank()) {
                card.addView(views.text("Кому: " + letter.to, 12, muted = true))
            }
            card.addView(views.spacer(8))
            val text = views.text(letter.body, 15)
            text.setTextIsSelectable(true)
            Linkify.addLinks(text, Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES)
            card.addView(text)
        } else {
            val preview = views.text(MessageUtils.buildPreviewText(letter.body), 13, muted = true)
            preview.maxLines = 1
            preview.ellipsize = TextUtils.TruncateAt.END
            card.addView(preview)
        }
        return views.card(card) {
            if (!expanded.add(letter.key)) expanded.remove(letter.key)
            bind(activity.viewModel.state.value)
        }
    }

    /**
     * Opens the compose page as a reply to, or a forward of, the letter the page shows.
     */
    private fun compose(forward: Boolean) {
        val detail = activity.viewModel.state.value.mailDetail ?: return
        val letter = detail.selected
        activity.viewModel.navigate(Route(Screen.MAIL_COMPOSE, 0, letter.subject, letter.key, detail.site, forward))
    }

    override fun getView(): View = chrome

    override fun hasData(): Boolean = activity.viewModel.state.value.mailDetail != null

    override fun reload() = Unit
}
