/*
 * The per-account repository that ServiceFactory (kind 1) builds once for the application. It
 * owns the session store (settings), the application context and the current ApiClient (api),
 * which starts as an anonymous client for the last used server and is replaced on sign-in,
 * session restore and sign-out. Every server operation of the app that is not a one-off request
 * lives here: each one calls the server through api, on the paths of the helpdesk API under
 * /api/v1, and turns the JSON reply into the app's model objects (Account, TicketOptions,
 * ChatListing, Message, MailboxListing, ...). Replies are read with the opt accessors, so a
 * missing key becomes 0, false or an empty string; a missing required object throws
 * JSONException like the other parsers of this package.
 */
package app.helpdesk

import android.app.Application
import android.net.Uri
import android.provider.OpenableColumns
import app.forum.ForumParsers
import app.ui.util.AppUtils
import kotlinx.coroutines.coroutineScope
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream
import java.net.URLEncoder

class ApiRepository(application: Application) {
    @JvmField
    val context: Application = application

    @JvmField
    val settings: NativeSessionStore = NativeSessionStore(application)

    /**
     * Replaced as a whole on sign-in, restore and sign-out; callers compare instances to notice a
     * change of session.
     */
    @JvmField
    @Volatile
    var api: ApiClient = ApiClient(settings.prefs.getString("server", null) ?: "https://server.example")

    // ---- session ------------------------------------------------------------------------------

    /** Restores the saved session and returns the signed-in account, or null without one. */
    suspend fun sync(): Account? = SessionRestore(this).perform() as Account?

    /** Reads the signed-in user again (profile, role and permissions). */
    suspend fun refresh(): Account = fetchCurrentUser()

    suspend fun fetchCurrentUser(): Account = AccountParser.parse(api.request("/api/v1/me").getJSONObject("user"))

    /** Signs in (first step or second factor); see LoginFlow. */
    suspend fun login(serverUrl: String, username: String, password: String, challenge: LoginChallenge?, rememberDevice: Boolean, code: String): LoginResult =
        LoginFlow(serverUrl, username, password, challenge, this, rememberDevice, code).invoke()

    suspend fun logout() = LogoutFlow(this).invoke()

    /**
     * Forgets the saved session and goes back to an anonymous client for the same server. Called
     * after sign-out and when the server ends the session.
     */
    fun prefetchData() {
        settings.clearSession()
        api = ApiClient(api.baseUrl.toString())
    }

    /** Preference key (file chat_visits) of the last chat visits of one user on this server. */
    fun chatVisitsKey(username: String): String = "${api.baseUrl}|$username"

    // ---- profile, security --------------------------------------------------------------------

    /**
     * Saves the given profile fields (displayName, workEmail, workPhone, position, department,
     * officeRoom) and, when removeAvatar is set, deletes the profile photo first. Returns the
     * updated account.
     */
    suspend fun updateProfile(fields: Map<String, String>?, removeAvatar: Boolean): Account {
        if (removeAvatar) api.request("/api/v1/me/avatar", method = "DELETE")
        if (fields == null) return fetchCurrentUser()
        val reply = api.request("/api/v1/me", JSONObject(fields), "PUT")
        return reply.optJSONObject("user")?.let { AccountParser.parse(it) } ?: fetchCurrentUser()
    }

    suspend fun uploadAvatar(uri: Uri): Account = AvatarUpload(this, uri).perform() as Account

    /**
     * Changes the password. The server ends the other sessions; when it hands out a new access
     * token, the session is saved with it. Returns the account read afterwards.
     */
    suspend fun changePassword(currentPassword: String, newPassword: String, confirmPassword: String, code: String): Account {
        require(newPassword == confirmPassword) { "Пароли не совпадают" }
        val body = JSONObject().put("currentPassword", currentPassword).put("newPassword", newPassword)
        if (code.isNotBlank()) body.put("code", code)
        val reply = api.request("/api/v1/me/password", body)
        val token = reply.optString("accessToken")
        if (token.isNotBlank()) {
            val session = Session(api.baseUrl.toString(), token)
            settings.saveSession(session)
            api = ApiClient(session.server, session.token)
        }
        return fetchCurrentUser()
    }

    /** totp-setup, totp-enable, totp-disable or totp-cancel with their fields; returns the reply. */
    suspend fun postSecurityAction(action: String, fields: Map<String, String>): JSONObject {
        val body = JSONObject(fields).put("action", action)
        return api.request("/api/v1/me/security", body)
    }

    suspend fun getSessions(): List<DeviceSession> =
        api.request("/api/v1/me/sessions").optJSONArray("items").objects().map {
            DeviceSession(
                it.optInt("id"), it.optString("name"), it.optString("client"), it.optString("type"),
                it.optString("ip"), it.optString("lastSeen"), it.optBoolean("current"), it.optString("createdAt"),
            )
        }

    suspend fun getUsers(): List<OnlinePerson> =
        api.request("/api/v1/users").optJSONArray("items").objects().map {
            OnlinePerson(
                it.optString("username"), it.optString("name"), it.optString("role"), it.optString("site"),
                it.optBoolean("online"), it.optString("lastSeen"), it.optString("createdAt"),
            )
        }

    suspend fun loadUsers(): List<OnlinePerson> = getUsers()

    // ---- home ---------------------------------------------------------------------------------

    suspend fun getHomeDashboard(): HomeSummary {
        val reply = api.request("/api/v1/home")
        val recent = reply.optJSONArray("recent").objects().map { AppUtils.parseTicket(it) }
        return HomeSummary(reply.optInt("open"), reply.optInt("resolved"), reply.optInt("unread"), ArrayList(recent))
    }

    suspend fun getDashboardSummary(): AdminHome {
        val reply = api.request("/api/v1/admin/home")
        val topics = reply.optJSONArray("topics").objects().map { HomeTopic(it.optInt("topicId"), it.optInt("views"), it.optString("title")) }
        val online = reply.optJSONArray("online").objects().map { parseOnlinePerson(it) }
        return AdminHome(
            reply.optInt("today"), reply.optInt("overdue"), reply.optInt("mine"), reply.optString("average"),
            reply.optJSONArray("sites").strings(),
            parseTicketPage(reply.optJSONObject("queue")),
            parseMailPage(reply.optJSONObject("mail")),
            ArrayList(topics), ArrayList(online),
            parseDutyDay(reply.optJSONObject("duty") ?: JSONObject()),
        )
    }

    /** One page (from 1) of the new-ticket queue shown on the admin home. */
    suspend fun getAdminQueue(page: Int): PageData =
        parseTicketPage(api.request("/api/v1/tickets" + query("tab" to "queue", "page" to page.coerceAtLeast(1).toString())))

    // ---- tickets ------------------------------------------------------------------------------

    suspend fun getTicketOptions(): TicketOptions {
        val reply = api.request("/api/v1/tickets/options")
        fun options(name: String) = ArrayList(reply.optJSONArray(name).objects().map { ChatOption(it.optString("id"), it.optString("name")) })
        val quickActions = reply.optJSONArray("quickActions").objects().map {
            TicketQuickAction(it.optString("key"), it.optString("title"), it.optString("category"), it.optString("priority"), it.optString("icon"))
        }
        return TicketOptions(options("categories"), options("priorities"), reply.optLong("attachmentLimit"), reply.optBoolean("allowReopen"), ArrayList(quickActions))
    }

    /** Ticket list of one tab (all, mine, open, resolved) filtered by a search text, page from 1. */
    suspend fun getTickets(tab: String, search: String, page: Int): TicketListing {
        val reply = api.request("/api/v1/tickets" + query("tab" to tab, "q" to search, "page" to page.toString()))
        val items = reply.optJSONArray("items").objects().map { AppUtils.parseTicket(it) }
        val summary = reply.optJSONObject("summary")?.let { json ->
            val sla = LinkedHashMap<String, Int>()
            json.optJSONObject("sla")?.let { map -> map.keys().forEach { sla[it] = map.optInt(it) } }
            TicketSummary(json.optInt("attention"), json.optString("average"), sla)
        }
        return TicketListing(ArrayList(items), summary)
    }

    /** Returns the id of the new ticket. */
    suspend fun createTicket(title: String, description: String, category: String, priority: String): Int {
        val body = JSONObject().put("title", title).put("description", description).put("category", category).put("priority", priority)
        return api.request("/api/v1/tickets", body).getJSONObject("ticket").getInt("id")
    }

    suspend fun loadTicket(ticketId: Int): TicketThread = coroutineScope { loadTicketDetails(this@ApiRepository, ticketId) }

    suspend fun sendTicketMessage(ticketId: Int, body: String): JSONObject =
        api.request("/api/v1/tickets/$ticketId/messages", JSONObject().put("body", body))

    /**
     * Marks the unread entries of a ticket thread read: plain messages by message id, files by
     * attachment id. Without a list the server marks the whole ticket read.
     */
    suspend fun markTicketsRead(ticketId: Int, messages: List<Message>?) {
        val body = JSONObject()
        if (messages != null) {
            val messageIds = JSONArray()
            val attachmentIds = JSONArray()
            for (message in messages) {
                if (message.read) continue
                val attachment = message.attachment
                if (attachment != null) attachmentIds.put(attachment.id)
                else if (message.key.startsWith("message:")) messageIds.put(message.id)
            }
            if (messageIds.length() == 0 && attachmentIds.length() == 0) return
            body.put("message_ids", messageIds).put("attachment_ids", attachmentIds)
        }
        api.request("/api/v1/tickets/$ticketId/read", body)
    }

    suspend fun assignTicket(ticketId: Int, assignee: String): JSONObject =
        api.request("/api/v1/tickets/$ticketId/assign", JSONObject().put("assignee", assignee))

    suspend fun redirectTicket(ticketId: Int, roleKey: String): JSONObject =
        api.request("/api/v1/tickets/$ticketId/department", JSONObject().put("roleKey", roleKey))

    /** Uploads files to a ticket one by one; the caption goes with the first file. */
    suspend fun uploadTicketAttachments(ticketId: Int, uris: List<Uri>, sizeLimit: Long, caption: String?) =
        uploadEach("/api/v1/tickets/$ticketId/attachments", uris, sizeLimit, caption)

    // ---- chats --------------------------------------------------------------------------------

    suspend fun fetchChats(): ChatListing {
        val reply = api.request("/api/v1/chats")
        val chats = reply.optJSONArray("items").objects().map { ForumParsers.parseThread(it) }
        val folders = LinkedHashMap<String, List<Int>>()
        reply.optJSONObject("folders")?.let { map ->
            map.keys().forEach { name -> folders[name] = map.optJSONArray(name).ints() }
        }
        return ChatListing(ArrayList(chats), folders)
    }

    suspend fun fetchChatList(): List<Chat> = ArrayList(fetchChats().items.filterIsInstance<Chat>())

    /** The chat list with its folders (same reply as fetchChats). */
    suspend fun loadThread(): ChatListing = fetchChats()

    suspend fun loadChat(chatId: Int): ChatThread = coroutineScope { loadChatDetails(this@ApiRepository, chatId) }

    /**
     * Messages of a chat, oldest first. Unless preview is set (the chat preview must not mark
     * anything read), the chat is marked read after loading.
     */
    suspend fun getChatMessages(chatId: Int, preview: Boolean): List<Message> {
        val messages = api.request("/api/v1/chats/$chatId/messages").optJSONArray("items").objects().map { parseMessage(it) }
        if (!preview) markChatRead(chatId)
        return messages
    }

    suspend fun loadMessages(chatId: Int, preview: Boolean): List<Message> = getChatMessages(chatId, preview)

    suspend fun getChatGroup(chatId: Int): ChatGroup = ChatGroup.Companion.fromJson(api.request("/api/v1/chats/$chatId/group"))

    @Suppress("UNCHECKED_CAST")
    suspend fun getGroupMembers(chatId: Int): List<ChatPerson> = getChatGroup(chatId).members as List<ChatPerson>

    suspend fun getChatStatus(chatId: Int): ChatLiveStatus = ChatLiveStatus.Companion.fromJson(chatId, api.request("/api/v1/chats/$chatId/status"))

    suspend fun setTyping(chatId: Int): JSONObject = api.request("/api/v1/chats/$chatId/typing", JSONObject())

    suspend fun markChatRead(chatId: Int): JSONObject = api.request("/api/v1/chats/$chatId/read", JSONObject())

    /** action: pin, unpin, mute, unmute, archive, unarchive, unread, clear or leave. */
    suspend fun setChatAction(chatId: Int, action: String, force: Boolean): JSONObject =
        api.request("/api/v1/chats/$chatId/action", JSONObject().put("action", action).put("force", force))

    /** Sends a text message, optionally as a reply; returns the stored message when the server sends it back. */
    suspend fun send(chatId: Int, body: String, replyTo: Int): Message? {
        val request = JSONObject().put("body", body)
        if (replyTo > 0) request.put("replyTo", replyTo)
        return api.request("/api/v1/chats/$chatId/messages", request).optJSONObject("message")?.let { parseMessage(it) }
    }

    /** Deletes the message when delete is set, otherwise replaces its text with body. */
    suspend fun editOrDeleteMessage(chatId: Int, messageId: Int, body: String, delete: Boolean): JSONObject =
        if (delete) api.request("/api/v1/chats/$chatId/messages/$messageId", method = "DELETE")
        else api.request("/api/v1/chats/$chatId/messages/$messageId", JSONObject().put("body", body), "PUT")

    suspend fun pinMessage(chatId: Int, messageId: Int, remove: Boolean): JSONObject =
        api.request("/api/v1/chats/$chatId/pins", JSONObject().put("messageId", messageId).put("remove", remove))

    /** action: invite, remove, leave or delete. */
    suspend fun manageGroupMember(chatId: Int, action: String, username: String): JSONObject =
        api.request("/api/v1/chats/$chatId/members", JSONObject().put("action", action).put("username", username))

    /** Changes group fields (title, private, ...) without a new photo. */
    suspend fun updateGroupChat(chatId: Int, fields: Map<String, String>): JSONObject =
        api.uploadMultipart("/api/v1/chats/$chatId/group-update", fields, "avatar", "avatar.jpg", null, "image/jpeg")

    suspend fun updateGroupAvatar(chatId: Int, uri: Uri, fields: Map<String, String>): Any? = ChatAvatarUpload(this, uri, chatId, fields).upload()

    suspend fun createDirectChat(username: String): Chat =
        ForumParsers.parseThread(api.request("/api/v1/chats/direct", JSONObject().put("username", username)).getJSONObject("chat"))

    suspend fun createGroupChat(title: String, members: List<Any>?): Chat {
        val body = JSONObject().put("title", title).put("members", JSONArray(members ?: emptyList<Any>()))
        return ForumParsers.parseThread(api.request("/api/v1/chats/groups", body).getJSONObject("chat"))
    }

    /** Uploads files to a chat one by one; the caption goes with the first file. */
    suspend fun uploadAttachments(chatId: Int, uris: List<Uri>, sizeLimit: Long, caption: String?) =
        uploadEach("/api/v1/chats/$chatId/attachments", uris, sizeLimit, caption)

    suspend fun downloadAttachment(attachment: Attachment): File = ExportDownloader(this, attachment).download()

    // ---- mail ---------------------------------------------------------------------------------

    /** One page (from 1) of a mail folder, filtered by search text, department site and sender. */
    suspend fun loadMailPage(page: Int, folder: String?, search: String?, site: String?, from: String?): MailboxListing {
        val reply = api.request(
            "/api/v1/mail" + query("folder" to folder, "q" to search, "site" to site, "from" to from, "page" to page.coerceAtLeast(1).toString())
        )
        return MailboxListing(parseMailPage(reply.optJSONObject("page")), reply.optInt("unread"), reply.optJSONArray("sites").strings(), reply.optBoolean("canAddTask"))
    }

    /** Inbox page used by the admin home; with unreadOnly only unread letters. */
    suspend fun getMailbox(page: Int, unreadOnly: Boolean): PageData {
        val reply = api.request("/api/v1/mail" + query("folder" to "INBOX", "unread" to if (unreadOnly) "1" else null, "page" to page.coerceAtLeast(1).toString()))
        return parseMailPage(reply.optJSONObject("page"))
    }

    /** A letter with its thread. key is the letter key, or "notification:<id>" for a mail notification. */
    suspend fun getLetter(key: String, site: String?): MailConversation {
        val path = if (key.startsWith("notification:")) {
            "/api/v1/mail/notification" + query("notification" to key.removePrefix("notification:"), "site" to site)
        } else {
            "/api/v1/mail/" + encode(key) + query("site" to site)
        }
        val reply = api.request(path)
        val letters = reply.optJSONArray("letters").objects().map { parseMailItem(it) }
        return MailConversation(parseMailItem(reply.optJSONObject("selected") ?: JSONObject()), letters, reply.optString("site"))
    }

    /** action: archive, unarchive, read, unread, pin, ticket or task. */
    suspend fun sendLetterAction(key: String, action: String, site: String?): MailWorkResult {
        val body = JSONObject().put("action", action)
        if (site != null) body.put("site", site)
        val reply = api.request("/api/v1/mail/" + encode(key) + "/action", body)
        return MailWorkResult(reply.optInt("id"), reply.optBoolean("created"), reply.optBoolean("canOpen"))
    }

    /** Reply form for the letter with this id. */
    suspend fun getReplyDraft(letterId: Int): MailReplyContext =
        ForumParsers.parseMessage(api.request("/api/v1/mail/compose" + query("id" to letterId.toString())))

    /** Form for a new letter (no key), a reply or a forward of the letter key. */
    suspend fun getComposeDraft(key: String?, site: String?, forward: Boolean): MailReplyContext =
        ForumParsers.parseMessage(api.request("/api/v1/mail/compose" + query("key" to key, "site" to site, "forward" to if (forward) "1" else "0")))

    /** Sends the letter draft (with its files) to path, normally /api/v1/mail/send. */
    suspend fun saveDraft(draft: MailReplyDraft, key: String?, path: String): JSONObject = sendReply(this, draft, key, path)

    // ---- forum, knowledge, tasks ---------------------------------------------------------------

    suspend fun getForumTopics(filter: ForumFilter): ForumListing {
        val reply = api.request(
            "/api/v1/forum/topics" + query("q" to filter.query, "section" to if (filter.section > 0) filter.section.toString() else null, "from" to filter.from, "to" to filter.to)
        )
        val sections = reply.optJSONArray("sections").objects().map { ForumSection(it.optInt("id"), it.optString("name")) }
        val topics = reply.optJSONArray("items").objects().map { parseWorkspaceItem(it) }
        return ForumListing(ArrayList(sections), ArrayList(topics))
    }

    suspend fun getForumTopic(topicId: Int): ForumArticle {
        val topic = api.request("/api/v1/forum/topics/$topicId").getJSONObject("topic")
        val messages = topic.optJSONArray("messages").objects().map { parseMessage(it) }
        return ForumArticle(
            topic.optString("title"), ArrayList(messages), topic.optString("section"), topic.optInt("views"),
            topic.optInt("likes"), topic.optInt("loves"), topic.optInt("fires"), topic.optString("reaction"), topic.optBoolean("canDelete"),
        )
    }

    /** Week board of the team tasks for a site; week is the ISO date of its Monday. */
    suspend fun getTeamTasks(site: String?, week: String?): TeamTaskListing {
        val reply = api.request("/api/v1/team/tasks" + query("site" to site, "week" to week))
        val items = reply.optJSONArray("items").objects().map { parseWorkspaceItem(it) }
        val members = reply.optJSONArray("members").objects().map { TaskMember(it.optString("username"), it.optString("name"), it.optString("site")) }
        return TeamTaskListing(ArrayList(items), reply.optString("site"), ArrayList(reply.optJSONArray("sites").strings()), ArrayList(members), reply.optBoolean("canCreate"))
    }

    /** kind "task" lists team tasks, any other kind knowledge articles; search filters both. */
    suspend fun getKnowledgeOrTaskList(kind: String, search: String?): List<WorkspaceItem> {
        val path = if (kind == "task") "/api/v1/team/tasks" else "/api/v1/knowledge/articles"
        return api.request(path + query("q" to search)).optJSONArray("items").objects().map { parseWorkspaceItem(it) }
    }

    /** kind "task" reads a team task with its comments, any other kind a knowledge article. */
    suspend fun getArticleOrTask(kind: String, id: Int): WorkspaceArticle {
        val reply = api.request(if (kind == "task") "/api/v1/team/tasks/$id" else "/api/v1/knowledge/articles/$id")
        val item = reply.optJSONObject(if (kind == "task") "task" else "article") ?: JSONObject()
        val comments = reply.optJSONArray("comments").objects().map { WorkspaceComment(it.optString("author"), it.optString("body"), it.optString("date")) }
        return WorkspaceArticle(parseWorkspaceItem(item), ArrayList(comments))
    }

    // ---- duty ---------------------------------------------------------------------------------

    suspend fun getDutyCalendar(month: String): DutyMonth = DutyCalendarFetcher(this, month).fetchCalendar()

    suspend fun assignDuty(date: String, admin: String): JSONObject = DutyAssignRequest(this, date, admin).run()

    suspend fun dutyAssignmentDelete(assignmentId: Int): JSONObject = DutyAssignmentDelete(this, assignmentId).perform()

    // ---- helpers ------------------------------------------------------------------------------

    private suspend fun uploadEach(path: String, uris: List<Uri>, sizeLimit: Long, caption: String?) {
        require(uris.size <= 10) { "Не более 10 вложений" }
        val limit = if (sizeLimit > 0) sizeLimit else 24L * 1024 * 1024
        uris.forEachIndexed { index, uri ->
            val resolver = context.contentResolver
            val name = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                ?.use { cursor -> if (cursor.moveToFirst()) cursor.getString(0) else null } ?: "Файл"
            val bytes = (resolver.openInputStream(uri) ?: error("Не удалось открыть файл")).use { readLimited(it, limit, "Файл «$name» больше допустимого размера") }
            val fields = if (index == 0 && !caption.isNullOrBlank()) mapOf("caption" to caption) else emptyMap()
            api.uploadMultipart(path, fields, "file", name, bytes, resolver.getType(uri) ?: "application/octet-stream")
        }
    }

    private fun parseTicketPage(json: JSONObject?): PageData {
        val items = json?.optJSONArray("items").objects().map { AppUtils.parseTicket(it) }
        return PageData(ArrayList(items), json?.optInt("total") ?: 0)
    }

    private fun parseMailPage(json: JSONObject?): PageData {
        val items = json?.optJSONArray("items").objects().map { parseMailItem(it) }
        return PageData(ArrayList(items), json?.optInt("total") ?: 0)
    }

    companion object {
        /** Reads a photo picked by the user fully into memory, up to 10 MB. */
        @JvmStatic
        fun readPhotoBytes(repository: ApiRepository, input: InputStream): ByteArray =
            readLimited(input, 10L * 1024 * 1024, "Фото должно быть не больше 10 МБ")

        private fun readLimited(input: InputStream, limit: Long, message: String): ByteArray {
            val out = ByteArrayOutputStream()
            val buffer = ByteArray(8 * 1024)
            var total = 0L
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                total += read
                require(total <= limit) { message }
                out.write(buffer, 0, read)
            }
            return out.toByteArray()
        }

        private fun encode(value: String): String = URLEncoder.encode(value, "UTF-8").replace("+", "%20")

        /** "?a=1&b=2" from the pairs whose value is not null or blank; "" when none is left. */
        private fun query(vararg pairs: Pair<String, String?>): String {
            val parts = pairs.filter { !it.second.isNullOrBlank() }.map { "${it.first}=${encode(it.second!!)}" }
            return if (parts.isEmpty()) "" else parts.joinToString("&", prefix = "?")
        }

        @JvmStatic
        fun parseMessage(json: JSONObject): Message {
            val id = json.optInt("id")
            val attachment = json.optJSONObject("attachment")?.let { AttachmentParser.fromJson(it, false) }
            val album = json.optJSONArray("album").objects().map { AttachmentParser.fromJson(it, false) }
            val voice = json.optJSONObject("voice")?.let { v ->
                val waveform = v.optJSONArray("waveform")
                val levels = (0 until (waveform?.length() ?: 0)).map { waveform!!.optDouble(it).toFloat() }
                VoiceMessage(v.optString("url"), v.optLong("durationMs"), levels, v.optLong("size"))
            }
            val service = json.optJSONObject("service")?.let { s ->
                ServiceMessage(
                    s.optString("kind"), s.optString("title"), s.optString("details"), s.optString("preview"), s.optInt("targetId"),
                    s.optString("actionPath"), s.optString("imageUrl"), s.optString("highlight"), s.optString("caller"), s.optString("status"),
                    s.optBoolean("answered"), s.optLong("durationSeconds"), s.optBoolean("video"),
                    // Bit 8 lets a missing preview fall back to the title, bit 256 marks an inline notice.
                    (if (s.optString("preview").isEmpty()) 8 else 0) or (if (s.optBoolean("inline")) 256 else 0),
                )
            }
            val quote = json.optJSONObject("quote")?.let { q ->
                MessageQuote(q.optString("author"), q.optString("preview"), q.optInt("id"), q.optBoolean("forwarded"), q.optString("name"))
            }
            val reactions = json.optJSONArray("reactions").objects().map { ChatReaction(it.optString("emoji"), it.optInt("count"), it.optBoolean("mine")) }
            val body = json.optString("body")
            return Message(
                json.optString("key").ifBlank { "message:$id" }, id, json.optString("author"), body, json.optString("createdAt"),
                attachment, json.optBoolean("read"), album, voice, service, quote, body, reactions,
            )
        }

        @JvmStatic
        fun parseMailItem(json: JSONObject): MailItem = MailItem(
            json.optInt("id"), json.optString("subject"), json.optString("from"), json.optString("body"), json.optString("date"),
            json.optBoolean("read"), json.optString("key"), json.optString("to"), json.optBoolean("outgoing"), json.optBoolean("archived"),
            json.optInt("ticketId"), json.optString("author"), json.optInt("taskId"),
        )

        @JvmStatic
        fun parseWorkspaceItem(json: JSONObject): WorkspaceItem = WorkspaceItem(
            json.optInt("id"), json.optString("title"), json.optString("author"), json.optString("category"), json.optString("date"),
            json.optString("body"), json.optString("status"), json.optString("priority"), json.optString("assignee"), json.optString("dueAt"),
            json.optInt("replies"), json.optInt("views"), json.optString("assigneeUsername"),
        )

        private fun parseOnlinePerson(json: JSONObject) = OnlinePerson(
            json.optString("username"), json.optString("name"), json.optString("role"), json.optString("site"),
            json.optBoolean("online"), json.optString("lastSeen"), json.optString("createdAt"),
        )

        @JvmStatic
        fun parseDutyDay(json: JSONObject): DutyDay {
            val people = json.optJSONArray("people").objects().map {
                DutyPerson(it.optInt("id"), it.optString("name"), it.optString("username"), it.optString("site"))
            }
            return DutyDay(json.optString("date"), json.optBoolean("weekend"), json.optBoolean("holiday"), ArrayList(people))
        }
    }
}

/** The objects of a JSON array in order, skipping non-object entries; empty for a missing array. */
internal fun JSONArray?.objects(): List<JSONObject> =
    if (this == null) emptyList() else (0 until length()).mapNotNull { optJSONObject(it) }

/** The int values of a JSON array as a set; empty for a missing array. */
internal fun JSONArray?.toIntSet(): Set<Int> =
    if (this == null) emptySet() else (0 until length()).map { optInt(it) }.toSet()

internal fun JSONArray?.ints(): List<Int> =
    if (this == null) emptyList() else (0 until length()).map { optInt(it) }

internal fun JSONArray?.strings(): List<String> =
    if (this == null) emptyList() else (0 until length()).map { optString(it) }
