/*
 * Loads the attachment list for one tab off the main thread, then sets the host's status text and
 * fills either its media grid or its audio list. The media query runs on the IO dispatcher. The
 * status message is chosen from the category, the platform level and the granted permissions. Any
 * failure other than cancellation shows an error message instead.
 */
package app.ui2

import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import app.helpdesk.LocalAttachment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

/**
 * category is compared with the host's currentTab and with the literal tab names "files",
 * "gallery" and "music".
 */
internal class AttachmentListLoader(
    private val category: String,
    private val fragment: AttachSheet,
) {
    suspend fun load() {
        try {
            val items =
                withContext(
                    Dispatchers.IO,
                    MediaQueryCoroutine(category, fragment, null) as suspend CoroutineScope.() -> List<LocalAttachment>,
                )
            // Results for a tab that is no longer selected are dropped.
            if (category != fragment.currentTab) return
            fragment.statusView.text =
                when {
                    // The "files" tab skips the access check; "music" passes true to
                    // hasMediaAccess, every other tab passes false.
                    category == "files" || fragment.permissions.isGranted(category == "music") ->
                        if (category == "gallery") {
                            when {
                                // Below API 34 the gallery status depends only on whether any
                                // items were found.
                                Build.VERSION.SDK_INT < 34 ->
                                    if (items.isEmpty()) {
                                        "Недавние вложения пока не найдены"
                                    } else {
                                        ""
                                    }
                                !fragment.permissions.isGranted(false) ->
                                    if (items.isEmpty()) {
                                        "Недавние вложения пока не найдены"
                                    } else {
                                        ""
                                    }
                                // Access granted, but neither full image nor full video permission is held.
                                ContextCompat.checkSelfPermission(
                                    fragment.permissions.context,
                                    "android.permission.READ_MEDIA_IMAGES",
                                ) != PackageManager.PERMISSION_GRANTED &&
                                    ContextCompat.checkSelfPermission(
                                        fragment.permissions.context,
                                        "android.permission.READ_MEDIA_VIDEO",
                                    ) != PackageManager.PERMISSION_GRANTED ->
                                    "Показаны фото и видео, к которым разрешён доступ"
                                // Reached only when full image or video permission is held; an
                                // empty list then gets the not-found text.
                                items.isEmpty() -> "Недавние вложения пока не найдены"
                                else -> ""
                            }
                        } else {
                            if (items.isEmpty()) {
                                "Недавние вложения пока не найдены"
                            } else {
                                ""
                            }
                        }
                    else -> "Разрешите доступ или выберите вложения кнопкой выше"
                }
            // This runs whatever the status text is, so the list always shows the loaded items.
            if (category == "gallery") {
                AttachSheet.showMediaGrid(fragment, items)
            } else {
                AttachSheet.showAudioList(fragment, items)
            }
        } catch (error: Exception) {
            // Cancellation is rethrown so the coroutine still stops; on the JVM, kotlinx's
            // CancellationException is this same class.
            if (error is CancellationException) throw error
            fragment.statusView.text = "Не удалось открыть список. Можно выбрать вложение кнопкой выше."
            // Only the gallery is cleared on failure; other tabs keep whatever their list already
            // shows.
            if (category == "gallery") {
                AttachSheet.showMediaGrid(fragment, emptyList<LocalAttachment>())
            }
        }
    }
}
