/*
 * Acts as a single-argument callback whose mode picks the job: 0 navigates to a page, 1 launches
 * the picker, 2 copies a file's content URI to the clipboard, and any other value hands a URI to
 * the view model. The argument is cast to the type its mode expects, so a mismatch throws
 * ClassCastException.
 */
package app.mail

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import app.call.CallNotifier
import app.toast.ErrorToast
import ru.elmelia.nativeapp.MainActivity
import java.io.File

class ClientActionHandler(
    private val activity: MainActivity,
    private val mode: Int
) : (Any?) -> Unit {
    /**
     * This constructor always selects mode 1.
     */
    constructor(activity: MainActivity, callNotifier: CallNotifier) : this(activity, 1)

    override fun invoke(p1: Any?) {
        when (mode) {
            0 -> {
                val page = p1 as Screen
                activity.viewModel.navigate(Route(page))
            }
            1 -> activity.extraPermissionsLauncher.launch(CallNotifier.from(p1 as Boolean))
            2 -> {
                val local = p1 as File
                if (!activity.isFinishing && !activity.isDestroyed) {
                    // The authority is the package name plus .files, so it must match the
                    // FileProvider declared for the app or getUriForFile throws.
                    val uri = FileProvider.getUriForFile(activity, "${activity.packageName}.files", local)
                    (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                        .setPrimaryClip(ClipData.newUri(activity.contentResolver, "Фотография", uri))
                    ErrorToast(0,activity, "Фотография скопирована").show()
                }
            }
            else -> activity.viewModel.uploadAvatar(p1 as Uri)
        }
    }
}
