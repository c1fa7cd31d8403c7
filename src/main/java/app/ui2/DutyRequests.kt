/*
 * The three server requests of the duty calendar, each bound to the activity so it always goes
 * through the repository of the account that is signed in when it runs: DutyMonthRequest loads one
 * month ("YYYY-MM") with its days, assignees, nearby duties and assignable admins,
 * DutyAssignRequest assigns an admin (by username) to a date, and DutyUnassignRequest removes one
 * assignment by its id.
 */
package app.ui2

import app.helpdesk.DutyAssignmentDelete
import app.helpdesk.DutyCalendarFetcher
import app.helpdesk.DutyMonth
import org.json.JSONObject
import ru.elmelia.nativeapp.MainActivity

class DutyMonthRequest(private val activity: MainActivity) {
    suspend operator fun invoke(month: String): DutyMonth =
        DutyCalendarFetcher(activity.viewModel.currentRepository(), month).fetchCalendar()
}

class DutyAssignRequest(private val activity: MainActivity) {
    suspend operator fun invoke(date: String, admin: String): JSONObject =
        app.helpdesk.DutyAssignRequest(activity.viewModel.currentRepository(), date, admin).run()
}

class DutyUnassignRequest(private val activity: MainActivity) {
    suspend operator fun invoke(assignmentId: Int): JSONObject =
        DutyAssignmentDelete(activity.viewModel.currentRepository(), assignmentId).perform()
}
