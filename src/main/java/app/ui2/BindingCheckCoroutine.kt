/*
 * Runs the panel's link check while the check button shows a progress label, optionally toasts the
 * resulting status text, and restores the label in finally even when the check throws.
 */
package app.ui2

import android.widget.TextView
import com.google.android.material.button.MaterialButton
import app.toast.ErrorToast

class BindingCheckCoroutine(private val host: TelegramLinkPanel, private val showMessage: Boolean) : suspend () -> Unit {
    /** The form the panel starts it in (the continuation slot is unused). */
    constructor(host: TelegramLinkPanel, showMessage: Boolean, completion: kotlin.coroutines.Continuation<*>?) : this(host, showMessage)

    override suspend fun invoke() {
        val btn = host.checkButton as MaterialButton
        btn.text = "Проверяем привязку…"
        try {
            host.refreshStatus()
            if (showMessage) ErrorToast(0, host.activity as android.content.Context, (host.statusText as TextView).text.toString()).show()
        } finally {
            btn.text = "Проверить привязку"
        }
    }
}
