/*
 * Fetches the duty calendar for a nullable query on the IO dispatcher through the activity view
 * model's API client.
 */
package app.ui2

import app.helpdesk.DutyCalendarFetcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.elmelia.nativeapp.MainActivity

class SearchQueryCoroutine(private val shell: MainActivity) {
    suspend operator fun invoke(query: String?): app.helpdesk.DutyMonth? = withContext(Dispatchers.IO) {
        DutyCalendarFetcher(shell.viewModel.currentRepository(), query.orEmpty()).fetchCalendar()
    }
}
