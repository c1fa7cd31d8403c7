/*
 * Runs the panel's link check while the check button shows a progress label, optionally toasts the
 * resulting status text, and restores the label in finally even when the check throws.
 */
package app.ui2

import android.widget.TextView
import com.google.android.material.button.MaterialButton
import notice.ErrorToast

class BindingCheckCoroutine(private val host: TelegramLinkPanel, private val showMessage: Boolean) {
    suspend operator fun invoke() {
        val btn = host.checkButton as MaterialButton
        btn.text = "Проверяем привязку…"
        try {
            host.checkLink()
            if (showMessage) ErrorToast(0, host.activity, (host.statusText as TextView).text.toString()).show()
        } finally {
            btn.text = "Проверить привязку"
        }
    }
}
