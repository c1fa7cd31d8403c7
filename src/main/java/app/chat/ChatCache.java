/*
 * ChatLiveStatus's companion: builds the live status of one chat from the reply of
 * GET /api/v1/chats/{id}/status. "people" become ChatPerson entries (with lastActiveAt and an empty
 * group role), "memberCount" and "onlineCount" are copied, and "typing" is the list of usernames
 * typing right now.
 */
package app.chat;

import app.helpdesk.ChatLiveStatus;
import app.helpdesk.ChatPerson;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public final class ChatCache {
    public ChatLiveStatus fromJson(int chatId, JSONObject json) {
        ArrayList<ChatPerson> people = new ArrayList<>();
        JSONArray array = json.optJSONArray("people");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject p = array.optJSONObject(i);
                if (p == null) continue;
                people.add(new ChatPerson(p.optString("username"), p.optString("name"), p.optString("role"), p.optString("site"),
                        p.optBoolean("online"), p.optString("lastActiveAt"), ""));
            }
        }
        ArrayList<String> typing = new ArrayList<>();
        JSONArray names = json.optJSONArray("typing");
        if (names != null) {
            for (int i = 0; i < names.length(); i++) {
                typing.add(names.optString(i));
            }
        }
        return new ChatLiveStatus(chatId, people, json.optInt("memberCount"), json.optInt("onlineCount"), typing);
    }
}
