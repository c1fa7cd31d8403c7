/*
 * Decodes a QR code from an image off the main thread, treating any error except cancellation as
 * an empty result. It then unblocks the camera. If handleCode rejects the text, scanning restarts
 * when permission is held and the scanner is resumed. The status then reports whether no code or
 * an unrelated code was found.
 */
package app.ui2

import android.net.Uri
import androidx.lifecycle.Lifecycle
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.elmelia.nativeapp.ui.DeviceQrScanner

suspend fun qrScanCoroutine(scanner: DeviceQrScanner, uri: Uri) {
        val raw = try {
            withContext(Dispatchers.Default, DecodeQrCoroutine(scanner, uri, null) as suspend kotlinx.coroutines.CoroutineScope.() -> String)
        } catch (cancelled: CancellationException) {
            throw cancelled
        } catch (exception: Exception) {
            ""
        }
        scanner.cameraBlocked = false
        if (!scanner.handleCode(raw)) {
            if (scanner.hasCameraPermission() && scanner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                scanner.startScanning()
            }
            scanner.statusText.text = if (raw.isEmpty()) {
                "На фото не найден QR-код."
            } else {
                "Это не QR-код входа в Blyp."
            }
        }
    }

/** Launch block of qrScanCoroutine for the scanner screen. */
class QrScanCoroutine(private val scanner: DeviceQrScanner, private val uri: Uri) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = qrScanCoroutine(scanner, uri)
}
