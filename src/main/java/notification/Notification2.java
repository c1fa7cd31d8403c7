/*
 * DutyMonth's companion: builds one month of the duty roster from the reply of
 * GET /api/v1/duty/calendar?month=YYYY-MM. "days" become DutyDay entries with their DutyPerson
 * lists, "nearby" and "others" are DutyEntry rows (admin, site, from, to) for the admin home, and
 * "admins" are the DutyPerson entries that may be assigned.
 */
package notification;

import app.helpdesk.ApiRepository;
import app.helpdesk.DutyDay;
import app.helpdesk.DutyEntry;
import app.helpdesk.DutyMonth;
import app.helpdesk.DutyPerson;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public final class Notification2 {
    public static DutyMonth fromJson(JSONObject json) {
        ArrayList<DutyDay> days = new ArrayList<>();
        ArrayList<DutyEntry> nearby = new ArrayList<>();
        ArrayList<DutyEntry> others = new ArrayList<>();
        ArrayList<DutyPerson> admins = new ArrayList<>();
        JSONArray array = json.optJSONArray("days");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject day = array.optJSONObject(i);
            if (day != null) days.add(ApiRepository.parseDutyDay(day));
        }
        readEntries(json.optJSONArray("nearby"), nearby);
        readEntries(json.optJSONArray("others"), others);
        array = json.optJSONArray("admins");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject p = array.optJSONObject(i);
            if (p != null) admins.add(new DutyPerson(p.optInt("id"), p.optString("name"), p.optString("username"), p.optString("site")));
        }
        return new DutyMonth(json.optString("month"), json.optString("label"), days, nearby, others, admins);
    }

    private static void readEntries(JSONArray array, ArrayList<DutyEntry> out) {
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject e = array.optJSONObject(i);
            if (e != null) out.add(new DutyEntry(e.optString("admin"), e.optString("site"), e.optString("from"), e.optString("to")));
        }
    }
}
