/*
 * Per-account store of chat backgrounds. It keeps the chosen background in the "appearance"
 * preferences ("wallpaper" = plain, a pattern name or "photo"; "wallpaper_id" = server photo id),
 * the chosen photo itself in one local file, and the ids of the photos the signed-in user has on
 * the server in photos (read by the picker as savedIds). MainActivity switches owner and client
 * when the account changes (backing up and restoring the file per owner through backupFile) and
 * bumps generation, so a download that started for the previous owner is not stored. While the app
 * is in the foreground the list is polled every 5 s. Server side: GET/POST
 * /api/v1/me/appearance/wallpapers, GET /api/v1/me/appearance/wallpapers/{id} (image bytes) and
 * PUT /api/v1/me/appearance with the current appearance settings.
 */
package app.ui2

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import app.helpdesk.ApiClient
import java.io.File
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONObject

class WallpaperRepository(private val application: Application) {
    /** "server|userId" of the account whose backgrounds are shown; "" when signed out. */
    var owner: String = ""

    /** Client of that account; null when signed out. */
    var client: ApiClient? = null

    /** The running 5-second poll, if any. */
    var syncJob: Job? = null

    /** The chosen photo background of the current owner. */
    @JvmField
    val wallpaperFile: File = fileFor(application)

    val currentFile: File
        get() = wallpaperFile

    val wallpaperPrefs: SharedPreferences = application.getSharedPreferences("appearance", Context.MODE_PRIVATE)

    /** Holds "background_owner" and the per-owner "background_cache:<owner>" entries. */
    val ownerPrefs: SharedPreferences = wallpaperPrefs

    /** Bumped on every owner switch; work started under an older value is dropped. */
    @Volatile
    var generation: Int = 0

    /** Ids of the owner's photos on the server. */
    val photos = MutableStateFlow<List<Int>>(emptyList())

    @JvmField
    val savedIds: StateFlow<List<Int>> = photos

    /** Emits whenever the shown background changed, so open screens redraw it. */
    val changes = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    @JvmField
    var foreground: Boolean = false

    private val mutex = Mutex()

    /** Polling runs only for a signed-in owner while the app is in the foreground. */
    val syncEnabled: Boolean
        get() = foreground && client != null

    /** Where the background file of owner is kept while another account is signed in. */
    fun backupFile(owner: String): File =
        File(File(application.filesDir, "wallpaper_backups"), URLEncoder.encode(owner, "UTF-8") + ".jpg")

    /** Starts (or stops) the 5-second poll of the photo list. */
    fun setForeground(foreground: Boolean) {
        this.foreground = foreground
        syncJob?.cancel()
        syncJob = if (syncEnabled) scope.launch { pollingCoroutine(this, this@WallpaperRepository) } else null
    }

    /** Reloads the ids of the owner's photos; a reply that arrives after an owner switch is dropped. */
    suspend fun refreshWallpapers() {
        val api = client ?: return
        val startedAt = generation
        val reply = mutex.withLock { api.request("/api/v1/me/appearance/wallpapers") }
        val items = reply.optJSONArray("items")
        val ids = ArrayList<Int>()
        for (index in 0 until (items?.length() ?: 0)) {
            val id = items!!.optJSONObject(index)?.optInt("id") ?: 0
            if (id > 0 && id !in ids) ids.add(id)
        }
        if (startedAt == generation && api === client) photos.value = ids
    }

    /** Sends one photo to the server and returns its id. */
    suspend fun uploadPhoto(session: ApiClient, data: ByteArray): Int {
        val reply = session.uploadFile("/api/v1/me/appearance/wallpapers", "wallpaper.jpg", data, "image/jpeg")
        val id = reply.optInt("id")
        require(id > 0) { "Не удалось добавить фото" }
        return id
    }

    /** Uploads a picked photo and adds it to the owner's list. */
    suspend fun uploadWallpaper(session: ApiClient, data: ByteArray): Int = mutex.withLock {
        val id = uploadPhoto(session, data)
        if (session === client && id !in photos.value) photos.value = photos.value + id
        id
    }

    /**
     * Downloads photo photoId into the background file. Returns false (and stores nothing) when
     * the owner changed since generation expectedGeneration or there is no client.
     */
    suspend fun downloadFile(api: ApiClient?, photoId: Int, expectedGeneration: Int): Boolean {
        val session = api ?: client ?: return false
        val bytes = loadPhotoBytes(session, session.makeImageUrl("/api/v1/me/appearance/wallpapers/$photoId"))
        return withContext(Dispatchers.IO) {
            if (expectedGeneration != generation) return@withContext false
            val file = wallpaperFile
            file.parentFile?.mkdirs()
            val part = File(file.path + ".part")
            part.writeBytes(bytes)
            if (!part.renameTo(file)) {
                part.copyTo(file, overwrite = true)
                part.delete()
            }
            true
        }
    }

    /** Makes server photo photoId the chat background of this account. */
    suspend fun selectWallpaper(photoId: Int): Boolean {
        val api = client ?: return false
        val startedAt = generation
        if (!downloadFile(api, photoId, startedAt)) return false
        if (startedAt != generation) return false
        wallpaperPrefs.edit().putString("wallpaper", "photo").putInt("wallpaper_id", photoId).apply()
        // The refresh recreates the activity and cancels this job, so it waits for the PUT.
        api.request("/api/v1/me/appearance", JSONObject().put("wallpaper", "photo").put("photoId", photoId), "PUT")
        changes.tryEmit(Unit)
        return true
    }

    /**
     * Applies a saved appearance (palette, dark, accent_color, text_scale, wallpaper, photoId),
     * downloading its photo when needed, and stores it on the server. Returns whether anything
     * changed locally.
     */
    suspend fun applySettings(settings: JSONObject): Boolean {
        val wallpaper = settings.optString("wallpaper", "plain").ifEmpty { "plain" }
        val photoId = settings.optInt("photoId", 0)
        val prefs = wallpaperPrefs
        val photoChanged = wallpaper == "photo" && photoId > 0 &&
            (photoId != prefs.getInt("wallpaper_id", 0) || !wallpaperFile.exists())
        if (photoChanged && !downloadFile(client, photoId, generation)) return false
        var changed = photoChanged
        val editor = prefs.edit()
        if (prefs.getString("wallpaper", "plain") != wallpaper) {
            editor.putString("wallpaper", wallpaper)
            changed = true
        }
        if (wallpaper == "photo" && prefs.getInt("wallpaper_id", 0) != photoId) {
            editor.putInt("wallpaper_id", photoId)
            changed = true
        }
        if (settings.has("palette") && prefs.getString("palette", "classic") != settings.optString("palette")) {
            editor.putString("palette", settings.optString("palette"))
            changed = true
        }
        if (settings.has("dark") && prefs.getBoolean("dark", true) != settings.optBoolean("dark", true)) {
            editor.putBoolean("dark", settings.optBoolean("dark", true))
            changed = true
        }
        if (settings.has("accent_color")) {
            val accent = settings.optInt("accent_color")
            if (!prefs.contains("accent_color") || prefs.getInt("accent_color", 0) != accent) {
                editor.putInt("accent_color", accent)
                changed = true
            }
        } else if (prefs.contains("accent_color")) {
            editor.remove("accent_color")
            changed = true
        }
        if (settings.has("text_scale")) {
            val scale = settings.optDouble("text_scale", 1.0).toFloat().coerceIn(0.85f, 1.25f)
            if (prefs.getFloat("text_scale", 1f) != scale) {
                editor.putFloat("text_scale", scale)
                changed = true
            }
        }
        editor.apply()
        client?.let { api ->
            val body = JSONObject()
                .put("wallpaper", wallpaper)
                .put("photoId", prefs.getInt("wallpaper_id", 0))
                .put("palette", prefs.getString("palette", "classic"))
                .put("dark", prefs.getBoolean("dark", true))
                .put("text_scale", prefs.getFloat("text_scale", 1f).toDouble())
            if (prefs.contains("accent_color")) body.put("accent_color", prefs.getInt("accent_color", 0))
            api.request("/api/v1/me/appearance", body, "PUT")
        }
        if (changed) changes.tryEmit(Unit)
        return changed
    }

    companion object {
        /** The background photo file of the app (shared by the store and the drawables). */
        @JvmStatic
        fun fileFor(context: Context): File = File(context.filesDir, "chat_wallpaper.jpg")
    }
}
