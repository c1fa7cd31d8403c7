/*
 * Runs one click action chosen by kind: 0 loads the sessions on the settings screen, 1 opens the
 * dialog for finishing a session, and any other kind toggles whether a forward draft hides its
 * sender. The constructor arguments are untyped and cast for each kind, so every kind needs its
 * own argument layout. A mismatched argument throws ClassCastException when the action runs.
 */
package app.ui2

import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.helpdesk.ApiClient
import app.helpdesk.ApiRepository
import app.helpdesk.ForwardDraft
import app.forward.ForwardPreview
import kotlin.jvm.internal.Ref
import ui.SettingsScreen

class ActionTask2(
    private val kind: Int,
    private val owner: Any,
    private val client: Any,
    private val item: Any,
    private val callback: AppCompatTextView,
    private val holder: Any,
    private val container: Any,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> SettingsScreen.loadSessions(
                owner as SettingsScreen,
                client as ApiClient,
                item as ApiRepository,
                callback,
                holder as Ref.BooleanRef,
                container as LinearLayout,
            )

            1 -> SessionListLoader.showFinishDialog(
                container as LinearLayout,
                item as ApiRepository,
                null,
                client as ApiClient,
                owner as SettingsScreen,
                holder as Ref.BooleanRef,
                callback,
            )

            else -> {
                // The draft lives in a shared ObjectRef, so every holder of that ref sees the
                // copy, including Badge.bindSender below.
                val hidden = holder as Ref.ObjectRef<Any?>
                hidden.element = ForwardDraft.copy(hidden.element as ForwardDraft, (hidden.element as ForwardDraft).messages, !(hidden.element as ForwardDraft).hideSender, 1)
                val head = client as Ref.ObjectRef<Any?>
                val row = head.element as LinearLayout
                // The label at child 1 and the content description name the next action: when the
                // sender is hidden they offer to show it, otherwise to hide it.
                val value = row.getChildAt(1) as TextView
                value.text = if ((hidden.element as ForwardDraft).hideSender) {
                    "Показать имя отправителя"
                } else {
                    "Скрыть имя отправителя"
                }
                row.contentDescription = if ((hidden.element as ForwardDraft).hideSender) {
                    "Показать имя отправителя"
                } else {
                    "Скрыть имя отправителя"
                }
                ForwardPreview.bind(callback, hidden as Ref.ObjectRef<ForwardDraft>, item as String, owner as MessageListAdapter, container as String)
            }
        }
    }
}
