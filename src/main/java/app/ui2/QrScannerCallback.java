/*
 * Routes scanner callbacks into DeviceQrScanner. Camera decode results arrive through e. a
 * receives either a camera-permission answer (kind 0) or the Uri of a chosen photo (any other
 * kind). The two paths are linked by cameraBlocked: a photo scan sets it, and while it is set e
 * drops camera results.
 */
package app.ui2;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import android.net.Uri;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import androidx.activity.result.ActivityResultCallback;
import kotlin.text.Regex;

import ru.elmelia.nativeapp.ui.DeviceQrScanner;

public final class QrScannerCallback implements ActivityResultCallback, BarcodeCallback {
    public final int kind;
    public final DeviceQrScanner scanner;

    public QrScannerCallback(DeviceQrScanner deviceQrScanner, int origin) {
        this.kind = origin;
        this.scanner = deviceQrScanner;
    }

    @Override
    public final void barcodeResult(BarcodeResult result) {
        DeviceQrScanner deviceQrScanner = this.scanner;
        // Null decoded text is passed on as an empty string instead of being dropped.
        if (!deviceQrScanner.cameraBlocked) {
            String str = result.getResult().getText();
            deviceQrScanner.handleCode(str != null ? str : "");
        }
    }

    @Override
    public final void onActivityResult(Object obj) {
        switch (this.kind) {
            case 0:
                // If permission is granted, the camera scan starts; if it is refused, only the
                // status text changes, asking for camera access or a photo.
                if (((Boolean) obj).booleanValue()) {
                    Regex qrPattern = DeviceQrScanner.LOGIN_QR_PATTERN;
                    this.scanner.startScanning();
                } else {
                    TextView statusText = this.scanner.statusText;
                    if (statusText != null) {
                        statusText.setText("Разрешите доступ к камере или откройте фото с QR-кодом.");
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("status");
                        throw null;
                    }
                }
                break;
            default:
                DeviceQrScanner deviceQrScanner = this.scanner;
                // A null Uri changes nothing.
                if (((Uri) obj) != null) {
                    // A photo is scanned only when no code has been found yet and no photo scan is
                    // running. cameraBlocked is set first so that late camera results cannot reach
                    // handleCode while QrScanCoroutine works on the photo.
                    if (!deviceQrScanner.codeFound && !deviceQrScanner.cameraBlocked) {
                        deviceQrScanner.cameraBlocked = true;
                        BarcodeView barcodeView = deviceQrScanner.cameraView;
                        if (barcodeView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("camera");
                            throw null;
                        }
                        barcodeView.pause();
                        TextView statusText2 = deviceQrScanner.statusText;
                        if (statusText2 != null) {
                            statusText2.setText("Ищем QR-код на фото…");
                            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(deviceQrScanner), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new QrScanCoroutine(deviceQrScanner, (Uri) obj));
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("status");
                            throw null;
                        }
                    }
                } else {
                    Regex qrPattern = DeviceQrScanner.LOGIN_QR_PATTERN;
                }
                break;
        }
    }
}
