/*
 * Posts the task payload and closes the dialog, refreshing tasks only if the view model still uses
 * the same API client. Errors other than cancellation are shown in the status view. The submit
 * button is re-enabled on every path.
 */
package app.ui2

import android.widget.TextView
import app.helpdesk.ApiClient
import com.google.android.material.button.MaterialButton
import java.util.concurrent.CancellationException
import org.json.JSONObject

suspend fun taskCreateCoroutine(
    apiClient: ApiClient,
    payload: JSONObject,
    dialog: StyledDialog,
    screen: PlannerScreen,
    statusView: TextView,
    submitButton: MaterialButton
) {
    try {
        apiClient.request("/api/v1/team/tasks", payload)
        dialog.dismiss()
        if (apiClient === screen.activity.viewModel.repository.api) screen.activity.viewModel.refresh()
    } catch (exception: Exception) {
        if (exception is CancellationException) throw exception
        statusView.text = exception.message ?: "Не удалось создать задачу"
    } finally {
        submitButton.isEnabled = true
    }
}
