/*
 * Combines a base kotlinx.serialization decoder with a companion of static helpers. The decoder
 * sends every element-level call to the matching value-level call on itself and ignores
 * descriptors and indexes, so values are read in stream order. Subclasses supply the primitive
 * reads; the base versions fail through decodeValue. The helpers build chat menu rows, pick icons
 * and flag destructive labels by keyword, build component descriptors, create lazies, make
 * immutable copies, map audio devices and write header-prefixed fields into a Parcel. Every Parcel
 * writer calls beginHeader, writes its payload, then calls finishHeader, which seeks back to fill
 * in the payload size.
 */
package app.serial

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Bundle
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import android.util.Patterns
import android.widget.LinearLayout
import androidx.appcompat.widget.ResourceManagerInternal as DrawableManager
import androidx.core.graphics.ColorUtils
import app.helpdesk.Attachment
import app.helpdesk.AttachmentParser
import app.helpdesk.KnowledgeDocument
import app.ui.util.AppUtils
import app.ui2.BlypAction
import coil.size.Scale as ScaleType
import com.google.firebase.components.Component
import com.google.firebase.platforminfo.LibraryVersionComponent
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder as ElementDecoder
import kotlinx.serialization.descriptors.SerialDescriptor as ScreenController
import kotlinx.serialization.encoding.Decoder
import app.serial.ViewFactory as ViewBuilder
import kotlin.NoWhenBranchMatchedException as UnexpectedValue
import kotlin.LazyThreadSafetyMode as LazyMode
import org.json.JSONObject
import java.util.Collections
import java.util.Locale
import java.util.concurrent.CancellationException

abstract class AbstractParcelDecoder : Decoder, ElementDecoder {

    companion object {
        @JvmField
        var appContext: Context? = null

        @JvmField
        var cachedFlag: Boolean? = null

        /**
         * Builds one tappable menu row: at least 48dp high, 12dp horizontal and 9dp vertical
         * padding, a ripple background, and the entry title as content description. The icon and
         * the label share one colour, and isDestructive picks which colour resource supplies it.
         * The icon is added only when iconRes is nonzero, so rows without an icon start directly
         * with the label. The click listener is built from the entry.
         */
        @JvmStatic
        fun createMenuRow(context: Context, entry: BlypAction): LinearLayout {
            val builder = ViewBuilder(context, 5)
            val color = builder.color(if (entry.danger) 2131034176 else 2131034225)
            val layout = builder.linearLayout()
            layout.minimumHeight = builder.dp(48)
            layout.setPadding(builder.dp(12), builder.dp(9), builder.dp(12), builder.dp(9))
            layout.background = builder.rippleBackground()
            layout.isClickable = true
            layout.isFocusable = true
            layout.contentDescription = entry.label
            val iconRes = entry.icon
            if (iconRes != 0) {
                val icon = AppUtils.iconView(builder, iconRes, 20, color)
                val params = LinearLayout.LayoutParams(builder.dp(22), builder.dp(22))
                params.marginEnd = builder.dp(12)
                layout.addView(icon, params)
            }
            val label = builder.textView(entry.label, 15)
            label.setTextColor(color)
            label.maxLines = 3
            // Width 0 with weight 1.0 makes the label fill whatever width the optional 22dp icon
            // and its 12dp margin leave; -2 is WRAP_CONTENT for the height.
            layout.addView(label, LinearLayout.LayoutParams(0, -2, 1.0f))
            layout.setOnClickListener { entry.run.invoke() }
            return layout
        }

        // Same as createMenuRow.
        @JvmStatic
        fun buildActionRow(context: Context, entry: BlypAction): LinearLayout = createMenuRow(context, entry)

        /**
         * The bounds check runs before the order check, so (2, 5, 4) throws
         * IndexOutOfBoundsException and (3, 1, 4) throws IllegalArgumentException. An empty range
         * such as (0, 0, 0) passes.
         */
        @JvmStatic
        fun checkRangeIndexes(fromIndex: Int, toIndex: Int, size: Int) {
            if (fromIndex < 0 || toIndex > size) {
                throw IndexOutOfBoundsException("fromIndex: $fromIndex, toIndex: $toIndex, size: $size")
            }
            if (fromIndex > toIndex) {
                throw IllegalArgumentException("fromIndex: $fromIndex > toIndex: $toIndex")
            }
        }

        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun compareValues(first: Comparable<*>?, second: Comparable<*>?): Int {
            if (first === second) {
                return 0
            }
            if (first == null) {
                return -1
            }
            if (second == null) {
                return 1
            }
            return (first as Comparable<Any>).compareTo(second)
        }

        @JvmStatic
        fun isValidEmail(value: String): Boolean {
            return value.length <= 254 &&
                value.substringAfter('@', "").contains('.') &&
                !value.substringAfter('@', value).endsWith('.') &&
                Patterns.EMAIL_ADDRESS.matcher(value).matches()
        }

        @JvmStatic
        fun computeSizeMultiplier(srcWidth: Int, srcHeight: Int, dstWidth: Int, dstHeight: Int, scale: ScaleType): Double {
            val widthPercent = dstWidth.toDouble() / srcWidth
            val heightPercent = dstHeight.toDouble() / srcHeight
            return when (scale.ordinal) {
                0 -> Math.max(widthPercent, heightPercent)
                1 -> Math.min(widthPercent, heightPercent)
                else -> throw UnexpectedValue()
            }
        }

        @JvmStatic
        fun libraryVersionComponent(name: String, version: String): Component<*> {
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
            val logger = Logger(name, version)
            val provided = HashSet<Qualified>()
            val dependencies = HashSet<Dependency>()
            val events = HashSet<Any>()
            provided.add(Qualified.of(Logger::class.java))
            val factory = LoggerComponentFactory(17, logger)
            return Component(null, HashSet(provided), HashSet(dependencies), 0, 1, factory, events)
*/
            return LibraryVersionComponent.create(name, version)
        }

        @JvmStatic
        fun logDebug(label: String, message: String, extra: Any?) {
            val tag = "TRuntime.$label"
            if (Log.isLoggable(tag, Log.DEBUG)) {
                val formatted = message.format(extra)
                Log.d(tag, formatted)
            }
        }

        @JvmStatic
        fun isDestructiveAction(text: String): Boolean {
            val stems = listOf(
                "\u0443\u0434\u0430\u043b", "\u043e\u0447\u0438\u0441\u0442",
                "\u0441\u0431\u0440\u043e\u0441", "\u0432\u044b\u0439\u0442\u0438", "\u043f\u043e\u043a\u0438\u043d"
            )
            return stems.any { text.lowercase(Locale.ROOT).contains(it) }
        }

        // Same as isDestructiveAction.
        @JvmStatic
        fun isDangerousAction(text: String): Boolean = isDestructiveAction(text)

        // Same as iconForAction.
        @JvmStatic
        fun getIconResForLabel(text: CharSequence): Int = iconForAction(text)

        // Maps a menu label to its icon resource by keyword; 0 when nothing matches.
        @JvmStatic
        fun iconForAction(text: CharSequence): Int {
            // The first matching branch wins, so a label that contains keywords from two branches
            // gets the icon of the earlier one. Reordering branches can change which icons are
            // shown.
            val lower = text.toString().lowercase(Locale.ROOT)
            return when {
                lower.contains("\u043a\u043e\u043f\u0438\u0440") -> 2131165377
                lower.contains("\u043f\u0435\u0440\u0435\u0441\u043b") -> 2131165418
                lower.contains("\u043e\u0442\u043a\u0440\u0435\u043f") ||
                    lower.contains("\u0437\u0430\u043a\u0440\u0435\u043f") -> 2131165409
                lower.contains("\u043f\u0430\u043f\u043a") -> 2131165381
                lower.contains("\u043f\u043e\u0438\u0441\u043a") -> 2131165415
                lower.contains("\u0438\u0437\u043c\u0435\u043d") -> 2131165406
                lower.contains("\u0443\u0434\u0430\u043b") ||
                    lower.contains("\u0441\u0431\u0440\u043e\u0441") ||
                    lower.contains("\u043e\u0447\u0438\u0441\u0442") -> 2131165425
                lower.contains("\u0432\u044b\u0439\u0442\u0438") ||
                    lower.contains("\u043f\u043e\u043a\u0438\u043d") -> 2131165392
                // The stem tested here ends with the stem of the next branch, so this branch must
                // stay above it. Otherwise labels matching this stem would get the next branch's
                // icon.
                lower.contains("\u043d\u0435\u043f\u0440\u043e\u0447\u0438\u0442") -> 2131165398
                lower.contains("\u043f\u0440\u043e\u0447\u0438\u0442") -> 2131165374
                lower.contains("\u0430\u0440\u0445\u0438\u0432") -> 2131165362
                lower.contains("\u0437\u0432\u0443\u043a") -> 2131165366
                lower.contains("\u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u044e") -> 2131165364
                lower.contains("\u0444\u043e\u0442\u043e") ||
                    lower.contains("\u043c\u0435\u0434\u0438\u0430") -> 2131165386
                lower.contains("\u0441\u043e\u0437\u0434\u0430") ||
                    lower.contains("\u0434\u043e\u0431\u0430\u0432") -> 2131165411
                lower.contains("\u0441\u043e\u0445\u0440\u0430\u043d") ||
                    lower.contains("\u043f\u0440\u0438\u043c\u0435\u043d") ||
                    lower.contains("\u043f\u043e\u0434\u0442\u0432\u0435\u0440\u0434") -> 2131165373
                lower.contains("\u043e\u0442\u043c\u0435\u043d\u0430") ||
                    lower.contains("\u0437\u0430\u043a\u0440\u044b\u0442\u044c") -> 2131165376
                lower.contains("\u0444\u0438\u043b\u044c\u0442\u0440") -> 2131165420
                lower.contains("\u0437\u0430\u044f\u0432\u043a") -> 2131165423
                lower.contains("\u0441\u043e\u0440\u0442\u0438\u0440\u043e\u0432") ||
                    lower.contains("\u043f\u043e \u0438\u043c\u0435\u043d\u0438") -> 2131165390
                lower.contains("\u043f\u043b\u043e\u0449\u0430\u0434\u043a") -> 2131165370
                lower.contains("\u0430\u0434\u043c\u0438\u043d\u0438\u0441\u0442\u0440\u0430\u0442\u043e\u0440") ||
                    lower.contains("\u0440\u043e\u043b\u0438") ||
                    lower == "\u0440\u043e\u043b\u044c" -> 2131165429
                lower.contains("\u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u0435\u043b") ||
                    lower.contains("\u0443\u0447\u0430\u0441\u0442\u043d\u0438\u043a") -> 2131165427
                lower.contains("\u043e\u043d\u043b\u0430\u0439\u043d") ||
                    lower.contains("\u043f\u043e \u0430\u043a\u0442\u0438\u0432\u043d\u043e\u0441\u0442\u0438") -> 2131165412
                lower.contains("\u0437\u0430\u0432\u0435\u0440\u0448") ||
                    lower.contains("\u0441\u0435\u0430\u043d\u0441") -> 2131165392
                lower.contains("telegram") ||
                    lower.contains("\u043e\u0442\u0432\u044f\u0437\u0430\u0442\u044c") -> 2131165416
                lower.contains("\u0434\u0435\u0436\u0443\u0440") ||
                    lower.contains("\u043d\u0430\u0437\u043d\u0430\u0447") -> 2131165371
                lower.contains("\u0443\u0432\u0435\u0434\u043e\u043c\u043b\u0435\u043d") -> 2131165366
                lower.contains("\u043f\u0430\u0440\u043e\u043b") ||
                    lower.contains("\u0431\u0435\u0437\u043e\u043f\u0430\u0441\u043d\u043e\u0441\u0442") -> 2131165419
                lower.contains("\u0447\u0430\u0442") ||
                    lower.contains("\u0441\u043e\u043e\u0431\u0449\u0435\u043d") -> 2131165396
                else -> 0
            }
        }

        @JvmStatic
        fun logError(failure: String, message: String, throwable: Exception?) {
            val tag = "TRuntime.$failure"
            if (Log.isLoggable(tag, Log.ERROR)) {
                Log.e(tag, message, throwable)
            }
        }

        @JvmStatic
        fun contextVersionComponent(name: String, extractor: LibraryVersionComponent.VersionExtractor<Context>): Component<*> {
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
            val interfaces = arrayOf<Class<*>>()
            val provided = HashSet<Qualified>()
            val dependencies = HashSet<Dependency>()
            val events = HashSet<Any>()
            provided.add(Qualified.of(Logger::class.java))
            for (type in interfaces) {
                Checks.requireNonNull(type, "Null interface")
                provided.add(Qualified.of(type))
            }
            val contextDependency = Dependency.required(Context::class.java)
            if (provided.contains(contextDependency.target)) {
                throw IllegalArgumentException("Components are not allowed to depend on interfaces they themselves provide.")
            }
            dependencies.add(contextDependency)
            val factory = ContextComponentFactory(4, name, extractor)
            return Component(null, HashSet(provided), HashSet(dependencies), 0, 1, factory, events)
*/
            return LibraryVersionComponent.fromContext(name, extractor)
        }

        @JvmStatic
        @JvmName("loadDrawable")
        fun getDrawable(context: Context, resId: Int): Drawable? {
            return DrawableManager.get().getDrawable(context, resId)
        }

/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
        @JvmStatic
        fun checkTyped(value: Typed?) {
            if (value !is Typed) {
                throw UnexpectedValue()
            }
        }

        @JvmStatic
        fun launchTraced(tracer: TraceTask, label: String, executor: Executor, block: () -> Any?): TraceTask {
            val state = B_2(0)
            FutureAdapter.submit(TracedRunnable(executor, tracer, label, block, state))
            return TraceTask(0)
        }
*/

        @JvmStatic
        fun createLazy(mode: LazyMode, initializer: () -> Any?): Lazy<Any?> {
            return when (mode.ordinal) {
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
                0 -> SynchronizedLazyImpl(initializer)
                1 -> SafePublicationLazy().also {
                    it.initializer = initializer
                    it.value = UninitializedValue.INSTANCE
                }
                2 -> UnsafeLazy().also {
                    it.initializer = initializer
                    it.value = UninitializedValue.INSTANCE
                }
*/
                0 -> lazy(LazyMode.SYNCHRONIZED, initializer)
                1 -> lazy(LazyMode.PUBLICATION, initializer)
                2 -> lazy(LazyMode.NONE, initializer)
                else -> throw UnexpectedValue()
            }
        }

        // Same as createLazy(mode, initializer).
        @JvmStatic
        fun createStrategy(mode: LazyMode, initializer: () -> Any?): Lazy<Any?> = createLazy(mode, initializer)

/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
        fun createLazy(initializer: () -> Any?): SynchronizedLazyImpl {
            return SynchronizedLazyImpl(initializer)
*/
        @JvmStatic
        fun createLazy(initializer: () -> Any?): Lazy<Any?> {
            return lazy(initializer)
        }

        // Returns the lower-cased part after "/" of a MIME type, or null if there is none.
        @JvmStatic
        fun mimeSubtype(mime: String): String? {
            // Only the second segment is returned, so "a/b/c" gives "b", and parameters stay
            // attached: "text/Plain;charset=x" gives "plain;charset=x".
            val parts = mime.split("/").takeIf { it.size > 1 }
            return parts?.get(1)?.lowercase(Locale.ROOT)
        }

        @JvmStatic
        fun parseKnowledgeDocument(json: JSONObject): KnowledgeDocument {
            val title = json.optString("title")
            val categoryName = json.optString("categoryName")
            val a = AttachmentParser.fromJson(json, false)
            val author = json.optString("author")
            return KnowledgeDocument(title, categoryName, Attachment(a.id, a.name, a.mime, a.url, author, a.createdAt, a.legacy, a.previewUrl, a.width, a.height, a.durationMs, a.size, a.isPublic))
        }

        // Same as parseKnowledgeDocument.
        @JvmStatic
        fun parseAttachment(json: JSONObject): KnowledgeDocument = parseKnowledgeDocument(json)

        @JvmStatic
        fun rethrowIfCancellation(e: Exception) {
            if (e is CancellationException) {
                throw e
            }
        }

        @JvmStatic
        fun toImmutableList(list: List<Any?>): List<Any?> {
            return when (list.size) {
                0 -> emptyList()
                1 -> Collections.singletonList(list.first())
                else -> Collections.unmodifiableList(ArrayList(list))
            }
        }

        @JvmStatic
        fun toImmutableMap(map: Map<Any?, Any?>): Map<Any?, Any?> {
            return when (map.size) {
                0 -> emptyMap()
                1 -> {
                    val entry = map.entries.first()
                    Collections.singletonMap(entry.key, entry.value)
                }
                else -> Collections.unmodifiableMap(LinkedHashMap(map))
            }
        }

/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
        @JvmStatic
        fun toAudioDevice(info: AudioDeviceInfo): AudioDevice? {
            return when {
                info.type == 7 || info.type == 8 -> NamedBluetoothDevice(info.productName.toString())
                Build.VERSION.SDK_INT >= 31 && (info.type == 26 || info.type == 27) ->
                    NamedBluetoothDevice(info.productName.toString())
                info.type == 3 || info.type == 4 || info.type == 22 -> WiredHeadsetDevice()
                info.type == 1 -> EarpieceDevice()
                info.type == 2 -> SpeakerDevice()
                else -> null
            }
        }
*/

        @JvmStatic
        @JvmName("createRippleBackground")
        fun ViewBuilder.rippleBackground(): RippleDrawable {
            return RippleDrawable(
                ColorStateList.valueOf(ColorUtils.setAlphaComponent(color(2131034137), 35)),
                null,
                GradientDrawable().apply { setColor(-1); cornerRadius = dp(12).toFloat() }
            )
        }

        @JvmStatic
        fun checkMainThread() {
            if (Looper.getMainLooper() != Looper.myLooper()) {
                throw IllegalStateException("Must be called from the main thread.")
            }
        }

/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
        @JvmStatic
        suspend fun <T> runWithTimeout(timeout: Duration, block: suspend () -> T): T {
            try {
                return withTimeout(timeout) { block() }
            } catch (e: TimeoutCancellationException) {
                throw WrappedTimeoutException(e)
            }
        }

*/
        @JvmStatic
        fun writeBundle(parcel: Parcel, id: Int, bundle: Bundle?) {
            if (bundle == null) {
                return
            }
            val start = beginHeader(parcel, id)
            parcel.writeBundle(bundle)
            finishHeader(parcel, start)
        }

        @JvmStatic
        fun writeParcelable(parcel: Parcel, id: Int, parcelable: Parcelable?, flags: Int) {
            if (parcelable == null) {
                return
            }
            val start = beginHeader(parcel, id)
            parcelable.writeToParcel(parcel, flags)
            finishHeader(parcel, start)
        }

        @JvmStatic
        fun writeString(parcel: Parcel, id: Int, value: String?) {
            if (value == null) {
                return
            }
            val start = beginHeader(parcel, id)
            parcel.writeString(value)
            finishHeader(parcel, start)
        }

        @JvmStatic
        fun writeTypedArray(parcel: Parcel, id: Int, parcelables: Array<Parcelable?>?, flags: Int) {
            if (parcelables == null) {
                return
            }
            val start = beginHeader(parcel, id)
            val length = parcelables.size
            parcel.writeInt(length)
            for (index in 0 until length) {
                val parcelable = parcelables[index]
                if (parcelable == null) {
                    parcel.writeInt(0)
                } else {
                    // Each element is preceded by its byte size, patched in after writing.
                    val sizePosition = parcel.dataPosition()
                    // Placeholder only; it is overwritten below with the element's byte size.
                    parcel.writeInt(1)
                    val dataStart = parcel.dataPosition()
                    parcelable.writeToParcel(parcel, flags)
                    val dataEnd = parcel.dataPosition()
                    // Seeks back to the size word, fills it in, then returns to dataEnd; without
                    // that return the next element would overwrite this one. A 24-byte payload
                    // stores 24.
                    parcel.setDataPosition(sizePosition)
                    parcel.writeInt(dataEnd - dataStart)
                    parcel.setDataPosition(dataEnd)
                }
            }
            finishHeader(parcel, start)
        }

        // Writes a field header with a placeholder size and returns the start of the payload.
        @JvmStatic
        fun beginHeader(parcel: Parcel, id: Int): Int {
            // The id sits in the low 16 bits and the high 16 bits are all ones, which marks that
            // the size is in the next int. For example, id 3 gives 0xFFFF0003. Ids wider than 16
            // bits collide with the marker bits.
            parcel.writeInt(id or 0xffff0000.toInt())
            parcel.writeInt(0)
            return parcel.dataPosition()
        }

        // Patches the payload size into the header written by beginHeader.
        @JvmStatic
        fun finishHeader(parcel: Parcel, start: Int) {
            val end = parcel.dataPosition()
            // writeInt advances 4 bytes, so start - 4 is the placeholder. For example, with the
            // header at 100 the placeholder is at 104 and the payload starts at 108; if the
            // payload ends at 140, 32 is written at 104 and the position returns to 140.
            parcel.setDataPosition(start - 4)
            parcel.writeInt(end - start)
            parcel.setDataPosition(end)
        }

        @JvmStatic
        fun writeHeader(parcel: Parcel, id: Int, size: Int) {
            parcel.writeInt(id or (size shl 16))
        }
    }

    /**
     * Fails unless decodeValue is overridden. A subclass whose decodeValue returns normally still
     * reaches the NullPointerException, so it must override this method as well; the same holds
     * for decodeBoolean, decodeChar, decodeString and decodeFloat.
     */
    override fun decodeDouble(): Double {
        decodeValue()
        throw NullPointerException()
    }

    /**
     * Like every element method here, this ignores descriptor and index and reads the next value,
     * so the stream order must match the order in which the deserializer asks for fields.
     */
    override fun decodeBooleanElement(descriptor: ScreenController, index: Int): Boolean {
        return decodeBoolean()
    }

    abstract fun longValue(): Long

/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
    abstract fun mediaType(): MediaType
*/

    /**
     * The base version always throws a SerializationException that names the concrete class;
     * subclasses override it to supply untyped values.
     */
    open fun decodeValue() {
        throw SerializationException("${this::class} can't retrieve untyped values")
    }

/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
    abstract fun protocolValue(): ProtocolValue
*/

    abstract fun stringValue(): String

    abstract fun nullableLongValue(): Long?

    override fun beginStructure(descriptor: SerialDescriptor): ElementDecoder = this

    /**
     * beginStructure returns this decoder, so nested structures read from the same stream and no
     * per-structure state exists to close.
     */
    override fun endStructure(descriptor: SerialDescriptor) {}

    override fun <T : Any> decodeNullableSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        deserializer: DeserializationStrategy<T?>,
        previousValue: T?
    ): T? {
        // Yields null only when the deserializer's type is not nullable and decodeNotNullMark
        // reports false. The base decodeNotNullMark always returns true, so here the value is
        // always decoded unless a subclass overrides that mark. Nullable deserializers handle
        // their own null marker, and previousValue is ignored.
        return if (!deserializer.descriptor.isNullable && !decodeNotNullMark()) null else decodeSerializableValue(deserializer)
    }

    override fun decodeByteElement(descriptor: ScreenController, index: Int): Byte {
        return decodeByte()
    }

    /**
     * An inline value is read as its underlying value from this same decoder.
     */
    override fun decodeInline(descriptor: SerialDescriptor): Decoder = this

    abstract override fun decodeLong(): Long

    override fun decodeShortElement(descriptor: ScreenController, index: Int): Short {
        return decodeShort()
    }

    /**
     * Control passes to the deserializer, which calls back into the decode methods of this object
     * for each field.
     */
    override fun <T> decodeSerializableValue(deserializer: DeserializationStrategy<T>): T {
        return deserializer.deserialize(this)
    }

    override fun <T> decodeSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        deserializer: DeserializationStrategy<T>,
        previousValue: T?
    ): T {
        // previousValue is ignored, so each element is decoded fresh instead of being merged into
        // an earlier value.
        return decodeSerializableValue(deserializer)
    }

    override fun decodeBoolean(): Boolean {
        decodeValue()
        throw NullPointerException()
    }

/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
    abstract fun setReader(reader: ParcelReader)
*/

    abstract override fun decodeInt(): Int

    override fun decodeStringElement(descriptor: SerialDescriptor, index: Int): String {
        return decodeString()
    }

    /**
     * With this default, no value is ever reported as null.
     */
    override fun decodeNotNullMark(): Boolean = true

    override fun decodeCharElement(descriptor: ScreenController, index: Int): Char {
        return decodeChar()
    }

    override fun decodeIntElement(descriptor: SerialDescriptor, index: Int): Int {
        return decodeInt()
    }

    override fun decodeChar(): Char {
        decodeValue()
        throw NullPointerException()
    }

    override fun decodeDoubleElement(descriptor: ScreenController, index: Int): Double {
        return decodeDouble()
    }

    abstract override fun decodeByte(): Byte

    override fun decodeInlineElement(descriptor: ScreenController, index: Int): Decoder {
        // Looks up the element's own descriptor before calling decodeInline, which in this class
        // returns the same decoder either way.
        return decodeInline(descriptor.getElementDescriptor(index))
    }

    abstract override fun decodeShort(): Short

    override fun decodeString(): String {
        decodeValue()
        throw NullPointerException()
    }

    override fun decodeFloat(): Float {
        decodeValue()
        throw NullPointerException()
    }

    override fun decodeFloatElement(descriptor: ScreenController, index: Int): Float {
        return decodeFloat()
    }

    override fun decodeLongElement(descriptor: SerialDescriptor, index: Int): Long {
        return decodeLong()
    }
}
