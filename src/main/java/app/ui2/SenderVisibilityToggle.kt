/*
 * "Скрыть / Показать имя отправителя" row of the forward review sheet: flips hideSender of the
 * draft held in the shared cell, relabels the row and refreshes the subtitle and the preview.
 */
package app.ui2

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.forward.ForwardPreview
import app.helpdesk.ForwardDraft
import kotlin.jvm.internal.Ref

class SenderVisibilityToggle(
    private val draft: Ref.ObjectRef<ForwardDraft>,
    private val row: Ref.ObjectRef<View>,
    private val subtitle: TextView,
    private val recipient: String?,
    private val preview: MessageListAdapter,
    private val createdAt: String,
) : () -> Unit {
    override fun invoke() {
        val current = draft.element
        // Mask 1 keeps the messages and takes the new hideSender.
        draft.element = ForwardDraft.copy(current, current.messages, !current.hideSender, 1)
        val label = if (draft.element.hideSender) "Показать имя отправителя" else "Скрыть имя отправителя"
        val view = row.element
        firstText(view)?.text = label
        view?.contentDescription = label
        ForwardPreview.bind(subtitle, draft, recipient, preview, createdAt)
    }

    private fun firstText(view: View?): TextView? {
        if (view is TextView) {
            return view
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val found = firstText(view.getChildAt(i))
                if (found != null) {
                    return found
                }
            }
        }
        return null
    }
}
