/*
 * Wraps two untyped slots, first and second, whose contents depend entirely on which constructor
 * built the instance. Each method casts those slots to the types its matching constructor stored,
 * so a method called on an instance built another way throws ClassCastException. The main roles
 * are a call API client over an ApiClient plus username, a reference counter with a release
 * callback, an event flow and a lazily built backend registry. Other roles are failing pending
 * tasks, a work-tag query, cancelling an animator, providing an audio-record prewarmer and
 * forwarding to scan and downstream callbacks.
 */
package app.call

import android.animation.Animator
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.database.Cursor
import android.os.BaseBundle
import android.os.IBinder
import android.os.Messenger
import android.os.RemoteException
import android.util.Log
import android.util.SparseIntArray
import android.widget.EditText

import androidx.core.os.CancellationSignal
import androidx.room.RoomSQLiteQuery
import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkDatabase_Impl

import com.google.android.datatransport.cct.CctBackendFactory
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.journeyapps.barcodescanner.ViewfinderView

import app.helpdesk.Chat
import app.pipeline.Observable
import app.pipeline.Observer
import ru.rustore.sdk.reactive.core.Disposable
import app.helpdesk.ApiClient
import app.call2.NativeCall as CallInfo

import org.json.JSONException
import org.json.JSONObject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

import io.livekit.android.audio.JavaAudioRecordPrewarmer
import io.livekit.android.audio.NoAudioRecordPrewarmer

import javax.inject.Provider

import livekit.org.webrtc.RefCounted
import livekit.org.webrtc.audio.JavaAudioDeviceModule

import java.io.Serializable
import java.lang.reflect.InvocationTargetException
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.atomic.AtomicInteger

class CallManager : Provider<Any>, Observer, CancellationSignal.OnCancelListener, RefCounted, BarcodeCallback {
    /**
     * Neither slot is typed. The constructor chosen sets the meaning of both, and every reader
     * casts before use.
     */
    val first: Any?
    var second: Any?

    constructor(first: Any?, second: Any?) {
        this.first = first
        this.second = second
    }

    /**
     * Mode 10 leaves second null, which getBackendFactory treats as the backend map not yet being
     * loaded. Every other mode stores the package name string instead.
     */
    constructor(context: Context, mode: Int) {
        when (mode) {
            10 -> {
                second = null
                first = context
            }
            else -> {
                first = context
                second = context.packageName
            }
        }
    }

/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
    /**
     * Only two descriptors are accepted, and any other throws RemoteException after logging. A
     * plain messenger goes in first and the compat wrapper in second, so exactly one slot is
     * non-null.
     */
    @Throws(RemoteException::class)
    constructor(binder: IBinder) {
        val interfaceDescriptor = binder.interfaceDescriptor
        if (interfaceDescriptor == "android.os.IMessenger") {
            first = Messenger(binder)
            second = null
        } else {
            if (interfaceDescriptor != "com.google.android.gms.iid.IMessengerCompat") {
                Log.w("MessengerIpcClient", "Invalid interface descriptor: " + interfaceDescriptor)
                throw RemoteException()
            }
            second = v1.g_2(binder)
            first = null
        }
    }

*/
    /**
     * The username is what parseCall compares against the callee field to decide which side of a
     * call this user is on.
     */
    constructor(http: ApiClient, username: String?) {
        first = http
        second = username
    }

    /** The call API role's client and the user id it compares against the callee field. */
    val client: ApiClient get() = first as ApiClient
    val userId: String? get() = second as String?

    /**
     * The count starts at 1 for the creator. onRelease runs when release brings the count to zero.
     */
    constructor(onRelease: Runnable?) {
        first = AtomicInteger(1)
        second = onRelease
    }

    /**
     * Kind selects the slot pair: 16 for weak tracking maps, 17 for a SparseIntArray with
     * defaults, and anything else for an event flow.
     */
    constructor(kind: Int) {
        when (kind) {
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
            13 -> {
                first = v.i_2<l0_2, t0_2>(0)
                second = v.g_2<l0_2>()
            }
*/
            16 -> {
                // Weak keys let tracked entries be collected once nothing else holds them. The
                // maps are synchronized because failPending copies them under their own locks.
                first = Collections.synchronizedMap(WeakHashMap<Any?, Boolean>())
                second = Collections.synchronizedMap(WeakHashMap<Any?, Boolean>())
            }
            17 -> {
                val defaults = GoogleApiAvailability.getInstance()
                first = SparseIntArray()
                second = defaults
            }
            else -> {
                // The unbounded extra buffer means emit never suspends waiting on slow collectors.
                // Because replay is zero, events emitted while no collector is subscribed are
                // dropped.
                val events = MutableSharedFlow<Any?>(extraBufferCapacity = Int.MAX_VALUE)
                first = events
                // Readers get a read-only view, so only this class can emit.
                second = events.asSharedFlow()
            }
        }
    }

    constructor(barcodeView: DecoratedBarcodeView, callback: BarcodeCallback) {
        second = barcodeView
        first = callback
    }

/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
    /**
     * Attaches the watcher to the field, then installs a single shared editable factory created at
     * most once per process.
     */
    constructor(editText: EditText) {
        first = editText
        val watcher = d0.i_2(editText)
        second = watcher
        editText.addTextChangedListener(watcher)
        // Double-checked locking: the outer check skips the lock once the factory exists. The
        // inner check stops two threads that both saw null from each creating one.
        if (d0.a_2.b == null) {
            synchronized(d0.a_2.a) {
                if (d0.a_2.b == null) {
                    val factory = d0.a_2()
                    try {
                        // Loading with initialize set to false resolves the class without running
                        // its static initializers.
                        d0.a_2.c = Class.forName(
                            "android.text.DynamicLayout\$ChangeWatcher", false,
                            d0.a_2::class.java.classLoader
                        )
                    } catch (e: Throwable) {
                        // the watcher class is optional; the factory works without it
                    }
                    d0.a_2.b = factory
                }
            }
        }
        editText.setEditableFactory(d0.a_2.b)
    }

    constructor(manager: K3.m, streamId: String) {
        second = manager
        first = streamId
    }

    companion object {
        /** Binds the store's review service, or reports why it can't be reached. */
        @JvmStatic
        fun bindReviewService(context: Context, onError: n4.l, connection: ServiceConnection) {
            val error: u5.a_2
            // Reports error code 2 when neither package is installed and code 3 when one is
            // installed but no service resolves. onError is reached only in those two cases.
            if (!Y4.l.n(context, "ru.vk.store.qa") && !Y4.l.n(context, "ru.vk.store")) {
                error = u5.a_2(2)
            } else {
                val intent = Intent("ru.vk.store.provider.review.RemoteReviewFlowProvider")
                val services = context.packageManager.queryIntentServices(intent, 0)
                val component = Y4.d_2.z(services)
                if (component != null) {
                    intent.component = component
                    context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
                    return
                }
                error = u5.a_2(3)
            }
            onError.j(error)
        }
    }

*/
    @Suppress("UNCHECKED_CAST")
    fun failPending(force: Boolean, status: Status) {
        val pendingResults = first as MutableMap<Any?, Boolean>
        // Snapshots each map while holding its lock, so the loops below iterate copies that other
        // threads cannot change underneath.
        val results = synchronized(pendingResults) { HashMap(pendingResults) }
        val taskSources = second as MutableMap<Any?, Boolean>
        val tasks = synchronized(taskSources) { HashMap(taskSources) }
        for ((_, pending) in results) {
            if (force || pending) {
                // no pending-result type is left in the build, so any entry fails the cast
                throw ClassCastException()
            }
        }
        // Entries whose flag is false are skipped unless force is set. Each remaining task is
        // completed with the given status.
        for ((task, pending) in tasks) {
            if (!force && !pending) {
                continue
            }
            (task as TaskCompletionSource<*>).setException(ApiException(status))
        }
    }

    override fun onNext(value: Any?) {
        val mapper = second as Observable?
        val result = runCatching {
            mapper!!
            checkNotNull(value)
            -1
        }
        // runCatching yields either a value or an error, so exactly one of downstream.onNext or
        // downstream.onError is called.
        val downstream = first as Observer
        if (result.isSuccess) {
            downstream.onNext(result.getOrNull())
        }
        val error = result.exceptionOrNull()
        if (error != null) {
            downstream.onError(error)
        }
    }

    override fun onSubscribe(disposable: Disposable) {
        (first as Observer).onSubscribe(disposable)
    }

    /**
     * Each point is handed to the viewfinder, which keeps it only while it holds fewer than 20.
     * Points beyond that are dropped.
     */
    override fun possibleResultPoints(list: List<ResultPoint>) {
        for (point in list) {
            val viewfinder: ViewfinderView = (second as DecoratedBarcodeView).viewFinder
            viewfinder.addPossibleResultPoint(point)
        }
    }

    override fun barcodeResult(result: BarcodeResult) {
        (first as BarcodeCallback).barcodeResult(result)
    }

    /**
     * Returns null when the response carries no call object.
     */
    suspend fun fetchActiveCall(): CallInfo? {
        val response = (first as ApiClient).request("/api/v1/calls/active")
        return parseCall(response as JSONObject)
    }

/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
    @Suppress("UNCHECKED_CAST")
    fun addToPostLayout(holder: l0_2, info: R.n_2) {
        val layoutHolderMap = first as v.i_2<l0_2, t0_2>
        var record = layoutHolderMap.get(holder)
        if (record == null) {
            record = t0_2.a()
            layoutHolderMap.put(holder, record)
        }
        record.c = info
        // Bit 8 marks that post-layout info is stored. popFromLayoutStep clears this same bit when
        // handing the info out.
        record.a = record.a or 8
    }

*/
    override fun get(): Any {
        val enabled = (first as Provider<*>).get() as Boolean
        val module = (second as Provider<*>).get() as JavaAudioDeviceModule
        return if (enabled) NoAudioRecordPrewarmer() else JavaAudioRecordPrewarmer(module)
    }

    override fun onError(e: Throwable) {
        (first as Observer).onError(e)
    }

    /**
     * For example, with username "ann", callee "ann", caller "bob" and no otherUser field,
     * isCallee is true and peer becomes "bob". peerName then falls back from otherName to
     * callerName to "bob".
     */
    fun parseCall(response: JSONObject): CallInfo? {
        val call = response.optJSONObject("call")
        val info: CallInfo?
        if (call != null) {
            val username = second as String?
            val isCallee = call.optString("callee") == username
            val peer = call.optString("otherUser").ifBlank {
                call.optString(if (isCallee) "caller" else "callee")
            }
            // Missing numeric fields come back as 0 rather than failing.
            val id = call.optInt("id")
            val chatId = call.optInt("chatId")
            val status = call.optString("status")
            val peerName = call.optString("otherName").ifBlank {
                call.optString(if (isCallee) "callerName" else "calleeName").ifBlank { peer }
            }
            val avatar = call.optString("otherAvatar").ifBlank {
                call.optString(if (isCallee) "callerAvatar" else "calleeAvatar")
            }
            // A true liveKitEnabled forces "livekit" whatever transport says. Otherwise a missing
            // transport defaults to "webrtc".
            val transport = if (call.optBoolean("liveKitEnabled")) "livekit" else call.optString("transport", "webrtc")
            // Only the exact string "video" counts. A missing kind means audio.
            val video = call.optString("kind") == "video"
            val answeredAt = call.optString("answeredAt")
            info = CallInfo(id, chatId, status, isCallee, peer, peerName, avatar, transport, video, answeredAt)
        } else {
            info = null
        }
        return info
    }

    /**
     * Posts an empty JSON body and ignores the response.
     */
    suspend fun endCall(callId: Int) {
        (first as ApiClient).request("/api/v1/calls/$callId/end", JSONObject())
    }

    fun getBackendFactory(name: String): CctBackendFactory? {
        // The map is built once and cached in second. On failure it is cached as an empty map, so
        // metadata lookup is never retried for this instance.
        if (second == null) {
            val context = first as Context
            val metadata: BaseBundle? = try {
                val packageManager = context.packageManager
                if (packageManager == null) {
                    Log.w("BackendRegistry", "Context has no PackageManager.")
                    null
                } else {
                    val serviceInfo = packageManager.getServiceInfo(
                        ComponentName(context, TransportBackendDiscovery::class.java),
                        PackageManager.GET_META_DATA
                    )
                    if (serviceInfo != null) {
                        serviceInfo.metaData
                    } else {
                        Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.")
                        null
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                Log.w("BackendRegistry", "Application info not found.")
                null
            }
            val backends: Map<String, String>
            if (metadata == null) {
                Log.w("BackendRegistry", "Could not retrieve metadata, returning empty list of transport backends.")
                backends = Collections.emptyMap()
            } else {
                val found = HashMap<String, String>()
                for (key in metadata.keySet()) {
                    val value = metadata.get(key)
                    // A key such as "backend:a.b.C" with value "cct, x" maps both "cct" and "x" to
                    // "a.b.C". substring(8) removes the eight-character prefix, and blank parts
                    // after trimming are skipped.
                    if (value is String && key.startsWith("backend:")) {
                        for (part in value.split(",")) {
                            val backend = part.trim()
                            if (backend.isNotEmpty()) {
                                // If two keys list the same backend name, whichever key keySet
                                // yields last wins.
                                found[backend] = key.substring(8)
                            }
                        }
                    }
                }
                backends = found
            }
            second = backends
        }
        // An unknown name returns null without attempting any reflection.
        val className = (second as Map<*, *>)[name] as String? ?: return null
        try {
            // The class must extend CctBackendFactory and have a no-argument constructor. Every
            // listed reflection failure is logged and ends in null.
            return Class.forName(className).asSubclass(CctBackendFactory::class.java)
                .getDeclaredConstructor().newInstance()
        } catch (e: ClassNotFoundException) {
            Log.w("BackendRegistry", "Class $className is not found.", e)
        } catch (e: IllegalAccessException) {
            Log.w("BackendRegistry", "Could not instantiate $className.", e)
        } catch (e: InstantiationException) {
            Log.w("BackendRegistry", "Could not instantiate $className.", e)
        } catch (e: NoSuchMethodException) {
            Log.w("BackendRegistry", "Could not instantiate $className", e)
        } catch (e: InvocationTargetException) {
            Log.w("BackendRegistry", "Could not instantiate $className", e)
        }
        return null
    }

    suspend fun fetchCall(callId: Int): CallInfo? {
        val response = (first as ApiClient).request("/api/v1/calls/$callId")
        return parseCall(response as JSONObject)
    }

    fun getTagsForWorkSpecId(id: String): ArrayList<String> {
        // DISTINCT means each tag appears once, even if stored several times for the same work
        // spec.
        val query = RoomSQLiteQuery.acquire("SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?", 1)
        query.bindString(1, id)
        val database: WorkDatabase = first as WorkDatabase_Impl
        database.assertNotSuspendingTransaction()
        val cursor: Cursor = database.query(query, null)
        try {
            // The list is pre-sized to the cursor's row count.
            val tags = ArrayList<String>(cursor.count)
            while (cursor.moveToNext()) {
                tags.add(cursor.getString(0))
            }
            return tags
        } finally {
            cursor.close()
            query.release()
        }
    }

    override fun onCancel() {
        (first as Animator).end()
        // Level 2 is Log.VERBOSE, so the message appears only when verbose logging is enabled for
        // that tag.
        if (Log.isLoggable("FragmentManager", 2)) {
            Log.v("FragmentManager", "Animator from operation " + second + " has been canceled.")
        }
    }

    suspend fun fetchIceServers(): List<JSONObject> {
        val response = (first as ApiClient).request("/api/v1/calls/ice") as JSONObject
        val servers = response.optJSONArray("iceServers")
        return List(servers?.length() ?: 0) { servers!!.getJSONObject(it) }
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun postEvent(event: Any?) {
        (first as MutableSharedFlow<Any?>).emit(event)
    }

    override fun release() {
        // For example, create sets 1, retain makes 2, and two releases reach 0, which runs
        // onRelease once. A further release goes to -1 and throws, with the count already
        // decremented.
        val count = (first as AtomicInteger).decrementAndGet()
        if (count < 0) {
            throw IllegalStateException("release() called on an object with refcount < 1")
        }
        if (count == 0) {
            val onRelease = second as Runnable?
            onRelease?.run()
        }
    }

    override fun retain() {
        // Once the count has reached 0, retain yields 1 and throws, so a released object cannot be
        // revived.
        if ((first as AtomicInteger).incrementAndGet() < 2) {
            throw IllegalStateException("retain() called on an object with refcount < 1")
        }
    }

    fun postEvent(event: Any?, scope: CoroutineScope): Job {
        // Emission runs in a new coroutine. The returned Job lets the caller wait for it or cancel
        // it.
        return scope.launch { postEvent(event) }
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun postEvents(events: ArrayList<*>) {
        // Events are emitted in list order, one after another.
        for (event in events) {
            (first as MutableSharedFlow<Any?>).emit(event)
        }
    }

/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
    @Suppress("UNCHECKED_CAST")
    fun removeFromDisappearedInLayout(holder: l0_2) {
        val record = (first as v.i_2<l0_2, t0_2>).get(holder) ?: return
        // Clears only bit 1. The record and its other bits stay in the map.
        record.a = record.a and 1.inv()
    }

    @Suppress("UNCHECKED_CAST")
    fun removeViewHolder(holder: l0_2) {
        val oldChangedHolders = second as v.g_2<l0_2>
        var i = oldChangedHolders.e() - 1
        while (i >= 0) {
            if (holder !== oldChangedHolders.f(i)) {
                i--
                continue
            }
            val values = oldChangedHolders.i
            val deleted = v.h_2.a
            if (values[i] !== deleted) {
                values[i] = deleted
                oldChangedHolders.g = true
            }
            break
        }
        // The record, if any, is cleared and returned to the pool the same way popFromLayoutStep
        // recycles one.
        val record = (first as v.i_2<l0_2, t0_2>).remove(holder)
        if (record != null) {
            record.a = 0
            record.b = null
            record.c = null
            t0_2.d.c(record)
        }
    }

*/
    /**
     * requireNotNull throws IllegalArgumentException when the response holds no call object.
     */
    suspend fun respondToCall(callId: Int, accept: Boolean): CallInfo {
        val body = JSONObject().put("action", if (accept) "accept" else "decline")
        val response = (first as ApiClient).request("/api/v1/calls/$callId/respond", body)
        return requireNotNull(parseCall(response as JSONObject))
    }

    @Throws(JSONException::class)
    suspend fun sendSignal(callId: Int, type: String, signal: JSONObject) {
        val body = JSONObject().put("type", type).put("signal", signal)
        (first as ApiClient).request("/api/v1/calls/$callId/signal", body)
    }

    suspend fun startAudioCall(chat: Chat): CallInfo {
        // New calls are always requested as audio, whatever the chat supports.
        val body = JSONObject().put("chatId", chat.id).put("to", chat.peer).put("kind", "audio")
        val response = (first as ApiClient).request("/api/v1/calls", body)
        return requireNotNull(parseCall(response as JSONObject))
    }

/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
    /** Sends [data] in chunks; stops at the first chunk that fails. */
    suspend fun write(data: Any?, chunker: K3.e_2): Result<Unit> {
        // Openness is checked only once, before the first chunk. Later chunks rely on each send's
        // own result.
        if (!isOpen()) {
            return Result.failure(I3.c_2("Stream is closed!"))
        }
        // The chunker receives 15360 as its second argument and must return a list of byte arrays.
        val chunks = (chunker.h(data, 15360) as List<*>).iterator()
        while (chunks.hasNext()) {
            val chunk = chunks.next() as ByteArray
            val result = K3.m.c(second as K3.m, first as String, chunk)
            // The first failing send is returned as-is. Chunks already sent before it are not
            // undone.
            if (result.isFailure) {
                return result
            }
        }
        return Result.success(Unit)
    }
*/
}
