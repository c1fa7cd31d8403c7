/*
 * Builds a coroutine body that saves an assignment, closes the dialog and reloads the month
 * currently shown. On success it replaces dutyMonth, re-renders, notifies listener and shows a
 * toast. A failure before the save returns reopens the dialog's controls with an error message. A
 * failure after it only shows a hint to tap a date. Cancellation is always rethrown, and the month
 * navigation buttons are reset to canAssign in every outcome.
 */
package app.ui2

import android.content.DialogInterface
import android.view.View
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import app.helpdesk.ApiException
import app.helpdesk.ChatOption
import app.toast.ErrorToast as ToastMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import java.util.concurrent.CancellationException

internal fun scheduleSaveCoroutine(save: suspend () -> Unit, dialog: StyledDialog, controller: DutyCalendarView, messageView: TextView, container: LinearLayout): suspend CoroutineScope.() -> Unit = {
    // Once the server has accepted the change, a failed refresh must not reopen the dialog
    var scheduleConfirmedOnServer = false
            try {
                save()
                // Set right after save returns, so an exception from dismissing or refreshing
                // counts as a confirmed change and leaves the dialog closed.
                scheduleConfirmedOnServer = true
                dialog.dismiss()
                controller.hintView.text = "Изменение сохранено. Обновляем календарь…"
                // With no month loaded, the refresh and toast are skipped.
                controller.dutyMonth?.let { month ->
                    val refreshed = controller.monthRequest(month.month)
                    // Throws if cancelled during the load, so the stale result is never stored;
                    // the catch rethrows it.
                    ensureActive()
                    controller.dutyMonth = refreshed
                    controller.render()
                    controller.dutyHandler.invoke(refreshed)
                    ToastMessage(0, controller.activity, "График дежурств обновлён").show()
                }
            } catch (error: Exception) {
                if (error is CancellationException) throw error
                if (scheduleConfirmedOnServer) {
                    controller.hintView.text = "Изменение сохранено. Нажмите на дату, чтобы обновить календарь."
                } else {
                    messageView.text = if (error is ApiException) error.message else "Не удалось подтвердить изменение. Обновите календарь перед повтором."
                    messageView.visibility = View.VISIBLE
                    DutyCalendarView.setEnabledRecursive(container, true)
                    // The positive button is enabled only when the first Spinner in container
                    // holds a ChatOption with a non-blank key; no spinner, another item type or a
                    // blank key leaves it disabled.
                    val selectedOption = (0 until container.childCount).map { container.getChildAt(it) }.filterIsInstance<Spinner>().firstOrNull()?.selectedItem as? ChatOption
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled = selectedOption?.key?.isNotBlank() == true
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isEnabled = true
                    dialog.setCancelable(true)
                }
            } finally {
                // Runs on success, failure and cancellation alike.
                controller.prevButton.isEnabled = controller.canAssign
                controller.nextButton.isEnabled = controller.canAssign
            }
        }
