/*
 * Performs one of two actions picked by kind, casting the untyped owner, payload and extra to the
 * types that branch needs, so a wrong combination fails with a cast exception.
 */
package app.mail

import app.helpdesk.Attachment
import app.helpdesk.ChatOption
import app.helpdesk.DutyDay
import app.helpdesk.ExportDownloader
import app.ui2.DutyCalendarView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class FileTransferSuspend(
    private val kind: Int,
    private val owner: Any,
    private val payload: Any,
    private val extra: Any,
) {
    suspend operator fun invoke() {
        when (kind) {
            // downloads the attachment on IO, then hands the file to the callback on the main thread
            0 -> {
                val c = (owner as MainViewModel).repository
                // The IO block's result is cast to File, so a null or other result throws here
                // instead of reaching the callback.
                val file = withContext(Dispatchers.IO) {
                    ExportDownloader(c, payload as Attachment).invoke()
                } as File
                withContext(Dispatchers.Main) {
                    FileUploadCoroutine(extra as (File) -> Any?, file, null).invoke(this, null)
                }
                return
            }
            else -> {
                val daysPresenter = (owner as DutyCalendarView).assignRequest
                val date = (payload as DutyDay).date
                val option = extra as ChatOption
                // Passes the day's date and the option's key straight to the presenter function,
                // on whatever thread the caller runs.
                daysPresenter(date, option.key)
            }
        }
    }
}
