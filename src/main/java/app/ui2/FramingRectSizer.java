/*
 * Keeps the scanner's framing rectangle square and sized to the frame on every layout change. The
 * side is the smaller of 76% of the frame width and 42% of the frame height.
 */
package app.ui2;

import android.view.View;
import android.widget.FrameLayout;

import com.journeyapps.barcodescanner.CameraPreview;
import com.journeyapps.barcodescanner.Size;

import kotlin.jvm.internal.Intrinsics;
import ru.elmelia.nativeapp.ui.DeviceQrScanner;

public final class FramingRectSizer implements View.OnLayoutChangeListener {
    public final FrameLayout frame;
    public final DeviceQrScanner scanner;

    public FramingRectSizer(FrameLayout frameLayout, DeviceQrScanner deviceQrScanner) {
        this.frame = frameLayout;
        this.scanner = deviceQrScanner;
    }

    @Override
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        DeviceQrScanner deviceQrScanner = this.scanner;
        int width = this.frame.getWidth();
        int height = this.frame.getHeight();
        // Square framing rect sized to fit both 76% of the width and 42% of the height
        int size = Math.min(((int) (0.76f * ((float) width))), ((int) (height * 0.42f)));
        // A zero-sized frame before the first real layout skips the update entirely.
        if (size > 0) {
            CameraPreview camera = deviceQrScanner.cameraView;
            if (camera == null) {
                Intrinsics.throwUninitializedPropertyAccessException("camera");
                throw null;
            }
            Size framingRectSize = camera.getFramingRectSize();
            // The size is set only when it is missing or its width differs, so repeated layout
            // passes with unchanged dimensions leave the preview untouched.
            if (framingRectSize == null || framingRectSize.width != size) {
                camera.setFramingRectSize(new Size(size, size));
            }
        }
    }
}
