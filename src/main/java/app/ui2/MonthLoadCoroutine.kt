/*
 * Loads one month by key into screen.dutyMonth and renders it, or shows a retry hint if loading
 * fails.
 */
package app.ui2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import java.util.concurrent.CancellationException

internal fun monthLoadCoroutine(screen: DutyCalendarView, monthKey: String): suspend CoroutineScope.() -> Unit = {
        try {
                screen.dutyMonth = screen.monthRequest(monthKey)
                // If cancelled here, dutyMonth is already replaced but not rendered.
                ensureActive()
                screen.render()
                // The owner (the admin home's duty cards) follows the month the calendar holds.
                screen.dutyHandler.invoke(screen.dutyMonth)
            } catch (exception: Exception) {
                if (exception is CancellationException) throw exception
                screen.hintView.text = "Не удалось загрузить месяц. Повторите."
            } finally {
                // Navigation follows canAssign whether loading succeeded, failed or was cancelled.
                screen.prevButton.isEnabled = screen.canAssign
                screen.nextButton.isEnabled = screen.canAssign
            }
        }
