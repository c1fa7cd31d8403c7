/*
 * Helpers the chat, ticket, mail and knowledge screens share: round icon buttons and filter
 * buttons built on a ViewFactory, server timestamps shown as local "dd.MM.yyyy HH:mm" (or the date
 * alone), durations as "m:ss", ticket statuses in Russian, a one-line preview of a message body,
 * a message as the text of a forwarded body, and the objects of a JSON array as a list.
 */
package chat.util

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import app.helpdesk.Attachment
import app.helpdesk.Message
import app.serial.ViewFactory
import com.google.android.material.button.MaterialButton
import org.json.JSONArray
import org.json.JSONObject
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

object MessageUtils {
    private val DATE_TIME: DateTimeFormatter = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm")
    private val DATE: DateTimeFormatter = DateTimeFormatter.ofPattern("dd.MM.yyyy")

    /**
     * A 40dp icon button on a rounded panel-coloured background, tinted in the body colour. The
     * description is its content description; [onClick] runs on a tap.
     */
    @JvmStatic
    fun createIconButton(factory: ViewFactory, description: String?, iconRes: Int, onClick: (() -> Any?)?): ImageButton {
        val button = ImageButton(factory.context)
        button.setImageResource(iconRes)
        button.contentDescription = description
        button.scaleType = ImageView.ScaleType.CENTER_INSIDE
        button.imageTintList = ColorStateList.valueOf(factory.color(2131034225))
        val background = GradientDrawable()
        background.cornerRadius = factory.dp(12).toFloat()
        background.setColor(factory.color(2131034901))
        button.background = background
        val padding = factory.dp(9)
        button.setPadding(padding, padding, padding, padding)
        button.layoutParams = LinearLayout.LayoutParams(factory.dp(40), factory.dp(40))
        if (onClick != null) button.setOnClickListener { onClick() }
        return button
    }

    @JvmStatic
    fun iconButton(factory: ViewFactory, description: String?, iconRes: Int, onClick: (() -> Any?)?): ImageButton =
        createIconButton(factory, description, iconRes, onClick)

    /** [createIconButton] under the parameter names the chat screen's actions use. */
    @JvmStatic
    fun createImageButton(factory: ViewFactory, contentDescription: String?, imageRes: Int, onClick: (() -> Any?)?): ImageButton =
        createIconButton(factory, contentDescription, imageRes, onClick)

    /** A plain full-width dialog holding [content] (the app's sheet dialog). */
    @JvmStatic
    fun createDialog(context: android.content.Context, content: android.view.View): android.app.Dialog =
        app.ui.util.AppUtils.createDialog(context, content)

    /**
     * A tonal filter button whose text shows the filter and its current value, with the filter's
     * icon in front of it.
     */
    @JvmStatic
    fun createFilterButton(factory: ViewFactory, text: String?, iconRes: Int, onClick: (() -> Any?)?): MaterialButton {
        val button = factory.button(text, false, onClick)
        button.setIconResource(iconRes)
        button.iconSize = factory.dp(16)
        button.iconPadding = factory.dp(6)
        button.iconTint = ColorStateList.valueOf(factory.color(2131034137))
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        button.maxLines = 1
        button.ellipsize = TextUtils.TruncateAt.END
        val padding = factory.dp(10)
        button.setPadding(padding, 0, padding, 0)
        return button
    }

    /** Reads an ISO date-time (with offset, UTC "Z", or local) or a plain date; null when unreadable. */
    private fun parse(value: String): LocalDateTime? {
        val text = value.trim()
        runCatching { return OffsetDateTime.parse(text).atZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime() }
        runCatching { return LocalDateTime.ofInstant(Instant.parse(text), ZoneId.systemDefault()) }
        runCatching { return LocalDateTime.parse(text.replace(' ', 'T')) }
        runCatching { return LocalDate.parse(text.take(10)).atStartOfDay() }
        return null
    }

    /** The local calendar day of a server timestamp or date; null when blank or unreadable. */
    @JvmStatic
    fun parseDate(value: String?): LocalDate? {
        if (value.isNullOrBlank()) return null
        return parse(value)?.toLocalDate()
    }

    /** The moment of an ISO date-time (or the start of a plain date) in epoch milliseconds; null when unreadable. */
    @JvmStatic
    fun epochMillis(value: String?): Long? {
        if (value.isNullOrBlank()) return null
        return parse(value)?.atZone(ZoneId.systemDefault())?.toInstant()?.toEpochMilli()
    }

    /** "dd.MM.yyyy HH:mm" in local time; blank gives "", an unreadable value comes back as it is. */
    @JvmStatic
    fun formatTimestamp(value: String?): String {
        if (value.isNullOrBlank()) return ""
        return parse(value)?.format(DATE_TIME) ?: value
    }

    /** "dd.MM.yyyy" in local time; blank gives "", an unreadable value comes back as it is. */
    @JvmStatic
    fun formatDate(value: String?): String {
        if (value.isNullOrBlank()) return ""
        return parse(value)?.format(DATE) ?: value
    }

    /** Milliseconds as "m:ss", or "h:mm:ss" from one hour on; negative counts as zero. */
    @JvmStatic
    fun formatDuration(millis: Long): String {
        val totalSeconds = maxOf(0L, millis) / 1000
        val hours = totalSeconds / 3600
        val minutes = totalSeconds % 3600 / 60
        val seconds = totalSeconds % 60
        return if (hours > 0) String.format("%d:%02d:%02d", hours, minutes, seconds)
        else String.format("%d:%02d", minutes, seconds)
    }

    /** Ticket status codes in Russian; any other code is returned unchanged. */
    @JvmStatic
    fun translateStatus(status: String): String = when (status) {
        "open" -> "Открыта"
        "in_progress" -> "В работе"
        "resolved" -> "Закрыта"
        else -> status
    }

    /**
     * One line for lists and quotes: a forwarded message reads "Пересланное сообщение", a file
     * marker "[file]{json}" becomes "Файл: name", and any other text has its line breaks and runs
     * of spaces folded into single spaces.
     */
    @JvmStatic
    fun buildPreviewText(body: String?): String {
        val text = body?.trim() ?: return ""
        if (text.startsWith("[forward]")) return "Пересланное сообщение"
        val marker = text.indexOf("[file]")
        if (marker >= 0) {
            val name = runCatching { JSONObject(text.substring(marker + 6).trim()).optString("name").trim() }.getOrDefault("")
            val label = if (name.isEmpty()) "Файл" else "Файл: " + name.take(140)
            return (text.substring(0, marker) + label).replace(Regex("\\s+"), " ").trim()
        }
        return text.replace(Regex("\\s+"), " ")
    }

    /**
     * The message as it travels inside a forwarded body (CommonUtils.buildForwardText): its text
     * (rawBody, else body) without an earlier "[forward] {header}" line, then one "[file]{json}"
     * line per attachment, album item and voice clip, with the keys the server sends for them.
     */
    @JvmStatic
    fun serialize(message: Message): String {
        var text = message.rawBody.ifBlank { message.body }
        if (text.startsWith("[forward]")) text = text.substringAfter('\n', "")
        val lines = ArrayList<String>()
        if (text.isNotBlank()) lines.add(text)
        for (file in listOfNotNull(message.attachment) + message.album.filterIsInstance<Attachment>()) {
            lines.add("[file]" + JSONObject().put("id", file.id).put("name", file.name).put("mimeType", file.mime)
                .put("url", file.url).put("createdBy", file.author).put("createdAt", file.createdAt).put("previewUrl", file.previewUrl)
                .put("width", file.width).put("height", file.height).put("durationMs", file.durationMs).put("size", file.size))
        }
        message.voice?.let { voice ->
            lines.add("[file]" + JSONObject().put("url", voice.url).put("durationMs", voice.durationMs)
                .put("waveform", JSONArray((voice.waveform as? List<*>).orEmpty())).put("size", voice.size))
        }
        return lines.joinToString("\n")
    }

    /** The JSONObject entries of [array] in order; null gives an empty list, other entries are skipped. */
    @JvmStatic
    fun jsonObjectsFromArray(array: JSONArray?): List<JSONObject> {
        if (array == null) return emptyList()
        val result = ArrayList<JSONObject>(array.length())
        for (i in 0 until array.length()) {
            val item = array.optJSONObject(i)
            if (item != null) result.add(item)
        }
        return result
    }

    /**
     * Stops what an image view is showing or about to show: cancels its pending Coil request,
     * which also ends a running crossfade, so a detached or paused view does not keep loading.
     */
    @JvmStatic
    fun cancelViewAnimation(view: ImageView) {
        coil.util.CoilUtils.dispose(view)
    }
}

/** The same as [MessageUtils.jsonObjectsFromArray], for Kotlin callers that import it directly. */
fun jsonObjectsFromArray(array: JSONArray?): List<JSONObject> = MessageUtils.jsonObjectsFromArray(array)

/** The same, as an extension of the array. */
@JvmName("jsonObjectsOf")
fun JSONArray?.jsonObjectsFromArray(): List<JSONObject> = MessageUtils.jsonObjectsFromArray(this)

/** The same as [MessageUtils.iconButton], on the factory. */
fun ViewFactory.iconButton(description: String?, iconRes: Int, onClick: (() -> Any?)?): ImageButton =
    MessageUtils.createIconButton(this, description, iconRes, onClick)

/** The same as [MessageUtils.cancelViewAnimation], for Kotlin callers that import it directly. */
fun cancelViewAnimation(view: ImageView) = MessageUtils.cancelViewAnimation(view)
