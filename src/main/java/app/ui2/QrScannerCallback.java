/*
 * Routes scanner callbacks into DeviceQrScanner. Camera decode results arrive through e. a
 * receives either a camera-permission answer (kind 0) or the Uri of a chosen photo (any other
 * kind). The two paths are linked by cameraBlocked: a photo scan sets it, and while it is set e
 * drops camera results.
 */
package app.ui2;

import android.net.Uri;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import com.journeyapps.barcodescanner.BarcodeView;

import ru.elmelia.nativeapp.ui.DeviceQrScanner;

public final class QrScannerCallback implements h.b_2, r3.a_2 {
    public final int kind;
    public final DeviceQrScanner scanner;

    public QrScannerCallback(DeviceQrScanner deviceQrScanner, int origin) {
        this.kind = origin;
        this.scanner = deviceQrScanner;
    }

    @Override
    public final void e(r3.b_2 result) {
        DeviceQrScanner deviceQrScanner = this.scanner;
        // Null decoded text is passed on as an empty string instead of being dropped.
        if (!deviceQrScanner.cameraBlocked) {
            String str = result.a.a;
            deviceQrScanner.handleCode(str != null ? str : "");
        }
    }

    @Override
    public final void a(Object obj) {
        switch (this.kind) {
            case 0:
                // If permission is granted, the camera scan starts; if it is refused, only the
                // status text changes, asking for camera access or a photo.
                if (((Boolean) obj).booleanValue()) {
                    a4.d_2 qrPattern = DeviceQrScanner.LOGIN_QR_PATTERN;
                    this.scanner.startScanning();
                } else {
                    TextView statusText = this.scanner.statusText;
                    if (statusText != null) {
                        statusText.setText("Разрешите доступ к камере или откройте фото с QR-кодом.");
                    } else {
                        o4.h_2.i("status");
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
                            o4.h_2.i("camera");
                            throw null;
                        }
                        barcodeView.h();
                        TextView statusText2 = deviceQrScanner.statusText;
                        if (statusText2 != null) {
                            statusText2.setText("Ищем QR-код на фото…");
                            y4.y_2.y(LifecycleOwnerKt.getLifecycleScope(deviceQrScanner), null, null, new QrScanCoroutine(deviceQrScanner, (Uri) obj, null), 3);
                        } else {
                            o4.h_2.i("status");
                            throw null;
                        }
                    }
                } else {
                    a4.d_2 qrPattern = DeviceQrScanner.LOGIN_QR_PATTERN;
                }
                break;
        }
    }
}
