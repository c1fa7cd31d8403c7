/*
 * Fetches the forum rules as JSON, builds a layout with a title and a body text for each rule, and
 * shows it in a scrolling dialog that has one dismiss button. Errors are shown as a toast.
 */
package app.ui2

import app.helpdesk.ApiClient
import app.messaging.util.CommonUtils
import app.serial.ViewFactory
import chat.util.MessageUtils
import ru.elmelia.nativeapp.MainActivity

class RulesLoader(
    private val client: ApiClient,
    private val activity: MainActivity,
) {
    suspend fun run() {
        try {
            val json = client.request("/api/v1/forum/rules")
            val items = MessageUtils.jsonObjectsFromArray(json.optJSONArray("items"))
            // The client captured at construction must still be the repository's api. If the
            // account changed during the request, nothing is shown; the same check guards the
            // error toast.
            if (client != activity.viewModel.repository.api) return
            val factory = ViewFactory(activity, 5)
            val layout = factory.createLayout(20)
            // Each rule adds four views in this order: title, an 8 spacer, body, a 20 spacer.
            for (rule in items) {
                layout.addView(factory.createTextView(rule.optString("title"), 17, false, true, 4))
                layout.addView(factory.createSpacer(8))
                layout.addView(factory.createTextView(rule.optString("body"), 14, true, false, 8))
                layout.addView(factory.createSpacer(20))
            }
            val dialog = DialogBuilder(activity)
            dialog.title = "Правила форума Zorvi"
            dialog.customView = factory.wrapInScroll(layout)
            dialog.setPositiveButton("Понятно", null)
            dialog.show()
        } catch (error: Exception) {
            if (error is kotlin.coroutines.cancellation.CancellationException) throw error
            if (client != activity.viewModel.repository.api) return
            CommonUtils.showErrorToast(activity, error)
        }
    }
}
