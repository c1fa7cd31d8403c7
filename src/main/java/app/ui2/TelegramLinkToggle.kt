/*
 * Links or unlinks Telegram through one API endpoint. Mode 0 requests a link and opens the
 * returned URL. Any other mode unlinks the account and then refreshes the panel.
 */
package app.ui2

import android.net.Uri
import androidx.appcompat.widget.AppCompatTextView
import org.json.JSONObject
import ru.elmelia.nativeapp.MainActivity

class TelegramLinkToggle(private val link: TelegramLinkPanel, private val mode: Int) : suspend () -> Unit {
    override suspend operator fun invoke() {
        if (mode == 0) {
            val api = (link.activity as MainActivity).viewModel.currentRepository().api
            val response = api.request("/api/v1/me/telegram", JSONObject().put("action", "link"))
            val telegramLink = Uri.parse(response.getString("url")).let { telegramUri ->
                check(telegramUri.scheme == "https" && telegramUri.encodedAuthority == "t.me")
                telegramUri.toString()
            }
            link.busy = true
            (link.statusText as AppCompatTextView).setText("Нажмите «Старт» в открывшемся чате с ботом и вернитесь в Blyp.")
            (link.activity as MainActivity).openLink(telegramLink)
        } else {
            val api = (link.activity as MainActivity).viewModel.currentRepository().api
            api.request("/api/v1/me/telegram", JSONObject().put("action", "unlink"))
            link.busy = false
            link.refreshStatus()
        }
    }

}
