/*
 * Fetches the duty calendar for one month and parses it as Albums.
 */
package app.helpdesk

class DutyCalendarFetcher(private val api: ApiRepository, private val month: String) {
    suspend fun fetchCalendar(): Albums = Albums.fromJson(api.client.get("/api/v1/duty/calendar?month=$month"))
}
