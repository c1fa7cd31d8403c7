/*
 * ChatGroup's companion: builds a ChatGroup from the reply of GET /api/v1/chats/{id}/group. Each
 * entry of "members" becomes a ChatPerson (username, name, role, site, online, lastActiveAt,
 * groupRole) and "canManage" tells whether the current user may change the group. The int given
 * to the constructor is kept but does not change the parsing.
 */
package app.group;

import app.helpdesk.ChatGroup;
import app.helpdesk.ChatPerson;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public final class GroupCompanion {
    public final int kind;

    public GroupCompanion(int kind) {
        this.kind = kind;
    }

    public ChatGroup fromJson(JSONObject json) {
        ArrayList<ChatPerson> members = new ArrayList<>();
        JSONArray array = json.optJSONArray("members");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject m = array.optJSONObject(i);
                if (m == null) continue;
                members.add(new ChatPerson(m.optString("username"), m.optString("name"), m.optString("role"), m.optString("site"),
                        m.optBoolean("online"), m.optString("lastActiveAt"), m.optString("groupRole")));
            }
        }
        return new ChatGroup(members, json.optBoolean("canManage"));
    }
}
