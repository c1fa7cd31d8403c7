/*
 * STAND-IN (not the real thing): an in-process stand-in for the LiveKit media server (SFU). Rooms
 * live in memory, keyed by server URL and the room named in the access token. connect reads the
 * token the helpdesk server issued (a LiveKit JWT: identity in "sub", room and grants in "video",
 * validity in "nbf"/"exp"); its signature is not checked, the secret being the server's. A session
 * that joins or leaves tells every session of the room how many other participants are present.
 * No media flows: microphone and camera are flags that the other participants can read.
 */
package stubs.media

import android.util.Base64
import org.json.JSONObject

object StandInMediaServer {
    class Session(val room: String, val identity: String, private val onPeers: (Int) -> Unit) {
        @Volatile var microphone = false
        @Volatile var camera = false

        fun notifyPeers(count: Int) = onPeers(count)

        fun leave() = StandInMediaServer.leave(this)
    }

    private val rooms = HashMap<String, MutableList<Session>>()

    /** Joins the room named by [token] on [url]; [onPeers] hears the number of other participants. */
    fun connect(url: String, token: String, onPeers: (Int) -> Unit): Session {
        val parts = token.split(".")
        require(parts.size == 3) { "Неверный токен сервера звонков" }
        val claims = JSONObject(String(Base64.decode(parts[1], Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP), Charsets.UTF_8))
        val now = System.currentTimeMillis() / 1000
        require(claims.optLong("exp", Long.MAX_VALUE) > now && claims.optLong("nbf", 0) <= now) { "Токен сервера звонков просрочен" }
        val grant = claims.optJSONObject("video") ?: JSONObject()
        require(grant.optBoolean("roomJoin")) { "Токен не даёт права войти в комнату" }
        val key = url.trimEnd('/') + "|" + grant.getString("room")
        val session = Session(key, claims.getString("sub"), onPeers)
        val members = synchronized(rooms) {
            val list = rooms.getOrPut(key) { ArrayList() }
            list.removeAll { it.identity == session.identity }
            list += session
            list.toList()
        }
        members.forEach { it.notifyPeers(members.size - 1) }
        return session
    }

    fun leave(session: Session) {
        val members = synchronized(rooms) {
            val list = rooms[session.room] ?: return
            list.remove(session)
            if (list.isEmpty()) rooms.remove(session.room)
            list.toList()
        }
        members.forEach { it.notifyPeers(members.size - 1) }
    }

    /** The participants now in the room of [url] named [room]. */
    fun participants(url: String, room: String): List<Session> =
        synchronized(rooms) { rooms[url.trimEnd('/') + "|" + room]?.toList() ?: emptyList() }
}
