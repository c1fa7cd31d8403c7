/*
 * Fetches the duty calendar for one month and parses it as Albums.
 */
package app.helpdesk

import notification.Notification2

class DutyCalendarFetcher(private val api: ApiRepository, private val month: String) {
    suspend fun fetchCalendar(): DutyMonth = Notification2.fromJson(api.api.request("/api/v1/duty/calendar?month=$month"))
}
