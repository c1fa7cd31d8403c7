/*
 * Loads the duty month for an article and renders it, then, when assignment is allowed, opens the
 * dialog for the day matching knowledgeItem's date. Cancellation is rethrown, other failures show
 * a hint, and the month buttons are always reset at the end.
 */
package app.ui2

import app.helpdesk.DutyDay
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import java.util.concurrent.CancellationException

internal suspend fun loadAdmins(
    owner: CoroutineScope,
    view: DutyCalendarView,
    articleId: String,
    knowledgeItem: DutyDay
) {
    try {
        val month = view.monthRequest(articleId)
        // A cancelled scope stops here, before stale data is written into the view.
        owner.ensureActive()
        view.dutyMonth = month
        view.render()

        if (view.canAssign) {
            month.days.filterIsInstance<app.helpdesk.DutyDay>()
                .firstOrNull { it.date == knowledgeItem.date }
                ?.let { day -> DutyCalendarView.showDayDialog(view, day, month) }
        }
    } catch (error: Exception) {
        if (error is CancellationException) {
            throw error
        }

        view.hintView.text =
            "Не удалось загрузить администраторов. Нажмите на дату ещё раз."
    } finally {
        // Runs on success, failure and cancellation alike.
        view.prevButton.isEnabled = view.canAssign
        view.nextButton.isEnabled = view.canAssign
    }
}
