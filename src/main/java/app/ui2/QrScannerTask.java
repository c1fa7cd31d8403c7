/*
 * Runs one of five scanner-screen actions on a DeviceQrScanner, chosen by the action code fixed at
 * construction. The actions are: 0 reads the framing rectangle, 1 closes the screen, 2 toggles the
 * torch, 3 starts scanning or asks for camera permission, and any other code opens an image
 * picker. Every branch except 0 returns Unit. Branch 0 returns a RectF or null.
 */
package app.ui2;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.CameraPreview;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import ru.elmelia.nativeapp.ui.DeviceQrScanner;

public final class QrScannerTask implements Function0 {
    public final DeviceQrScanner scanner;
    public final int action;

    public QrScannerTask(DeviceQrScanner deviceQrScanner, int i) {
        this.action = i;
        this.scanner = deviceQrScanner;
    }

    @Override
    public final Object invoke() {
        int i = this.action;
        DeviceQrScanner deviceQrScanner = this.scanner;
        Unit unit = Unit.INSTANCE;
        switch (i) {
            case 0:
                // cameraView must already be assigned. When it is unset the code throws an
                // uninitialized-property exception named "camera" instead of returning.
                CameraPreview scannerCamera = deviceQrScanner.cameraView;
                if (scannerCamera != null) {
                    Rect framingRect = scannerCamera.getFramingRect();
                    if (framingRect != null) {
                        // The integer Rect is copied into a float RectF. A preview that has no
                        // framing rect yet yields null instead.
                        return new RectF(framingRect);
                    }
                    return null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("camera");
                throw null;
            case 1:
                deviceQrScanner.finish();
                return unit;
            case 2:
                // The torch is toggled only with camera permission, before a code has been found
                // and while the camera is not blocked. In every other state the tap is ignored and
                // Unit is returned.
                if (deviceQrScanner.hasCameraPermission() && !deviceQrScanner.codeFound && !deviceQrScanner.cameraBlocked) {
                    boolean z = !deviceQrScanner.torchOn;
                    deviceQrScanner.torchOn = z;
                    CameraPreview scannerCamera2 = deviceQrScanner.cameraView;
                    if (scannerCamera2 != null) {
                        scannerCamera2.setTorch(z);
                        View view = deviceQrScanner.torchButton;
                        if (view != null) {
                            // The accessibility text always names the next action: "Turn off
                            // flashlight" while the torch is on, "Turn on flashlight" while it is
                            // off. The button alpha also drops from 1.0 to 0.8 when the torch is
                            // off.
                            view.setContentDescription(deviceQrScanner.torchOn ? "Выключить фонарик" : "Включить фонарик");
                            View view2 = deviceQrScanner.torchButton;
                            if (view2 != null) {
                                view2.setAlpha(deviceQrScanner.torchOn ? 1.0f : 0.8f);
                                break;
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("torchButton");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("torchButton");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("camera");
                        throw null;
                    }
                }
                break;
            case 3:
                if (!deviceQrScanner.codeFound && !deviceQrScanner.cameraBlocked) {
                    if (deviceQrScanner.hasCameraPermission()) {
                        BarcodeView barcodeView = deviceQrScanner.cameraView;
                        if (barcodeView != null) {
                            // With permission granted, barcodeView.h() is called before
                            // startScanning. Both are skipped once a code is found or the camera
                            // is blocked.
                            barcodeView.pause();
                            deviceQrScanner.startScanning();
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("camera");
                            throw null;
                        }
                    } else {
                        // Without permission, the scanner only launches the runtime request for
                        // the camera permission and does not start scanning here.
                        deviceQrScanner.permissionLauncher.launch("android.permission.CAMERA");
                    }
                    return unit;
                }
                break;
            default:
                if (!deviceQrScanner.codeFound && !deviceQrScanner.cameraBlocked) {
                    deviceQrScanner.galleryLauncher.launch("image/*");
                }
                return unit;
        }
        return unit;
    }
}
