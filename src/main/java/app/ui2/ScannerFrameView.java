/*
 * Overlay for a QR scanner. It darkens everything outside a scan frame and strokes rounded
 * brackets at the frame's four corners. While the view is not highlighted, it also draws a thin
 * line sweeping inside the frame. frameSource supplies the frame on every draw, with a centred
 * square as fallback. A repeating animator starts on attach, only if system animations are enabled
 * and the view is not highlighted, and is cancelled on detach.
 */
package app.ui2;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.List;
import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;
import ru.elmelia.nativeapp.ui.DeviceQrScanner;

public final class ScannerFrameView extends View {
    public final Path cornerPath;
    public final float density;
    public final QrScannerTask frameSource;
    /**
     * When true, the corners take the highlight colour and no sweep line is drawn; the animator is
     * also not started on attach.
     */
    public boolean highlighted;
    public final Paint paint;
    public final ValueAnimator pulseAnimator;
    /**
     * Sweep line position as a fraction of its travel; 0 puts it at the top inset.
     */
    public float scanProgress;

    public ScannerFrameView(DeviceQrScanner deviceQrScanner, QrScannerTask qrScannerTask) {
        super(deviceQrScanner);
        this.frameSource = qrScannerTask;
        Paint paint = new Paint(1);
        this.paint = paint;
        this.cornerPath = new Path();
        this.density = getResources().getDisplayMetrics().density;
        ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, 1.0f);
        ofFloat.setDuration(1800L);
        ofFloat.setInterpolator(new LinearInterpolator());
        // Repeats forever and reverses each cycle, so the value runs from 0 to 1 over 1.8 s and
        // then back.
        ofFloat.setRepeatCount(-1);
        ofFloat.setRepeatMode(2);
        ofFloat.addUpdateListener(new UpdateListener(8, this));
        this.pulseAnimator = ofFloat;
    }

    @Override // android.view.View
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ValueAnimator.areAnimatorsEnabled() && !this.highlighted) {
            this.pulseAnimator.start();
        }
    }

    @Override // android.view.View
    public final void onDetachedFromWindow() {
        // Cancelling here keeps the endless animator from running after the view leaves the
        // window.
        this.pulseAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        // The fallback side is the smaller of 76% of the width and 42% of the height; for 1000 by
        // 2000 px that is min(760, 840) = 760.
        float min = Math.min(getWidth() * 0.76f, getHeight() * 0.42f);
        RectF rectF = (RectF) this.frameSource.invoke();
        if (rectF == null) {
            // Centered square frame when no frame is supplied
            rectF = new RectF((getWidth() - min) / 2, (getHeight() - min) / 2, (getWidth() + min) / 2, (getHeight() + min) / 2);
        }
        Paint paint = this.paint;
        // Dim everything outside the frame
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(-1056964608);
        canvas.drawRect(0.0f, 0.0f, getWidth(), rectF.top, paint);
        canvas.drawRect(0.0f, rectF.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0.0f, rectF.top, rectF.left, rectF.bottom, paint);
        canvas.drawRect(rectF.right, rectF.top, getWidth(), rectF.bottom, paint);
        paint.setColor(this.highlighted ? -11280485 : -1);
        paint.setStyle(Paint.Style.STROKE);
        float density = this.density;
        // Sizes scale with density: a 4dp stroke and 26dp bracket arms that curve at 14dp from the
        // corner.
        paint.setStrokeWidth(4 * density);
        float f = 26 * density;
        float f2 = 14 * density;
        Path path = this.cornerPath;
        // One bracket is built at the origin: a vertical arm, a quadratic curve, then a horizontal
        // arm. Rewinding first keeps earlier draws from adding to it.
        path.rewind();
        path.moveTo(0.0f, f);
        path.lineTo(0.0f, f2);
        path.quadTo(0.0f, 0.0f, f2, 0.0f);
        path.lineTo(f, 0.0f);
        // Draw the same corner shape at each corner, mirrored as needed
        for (Number number : (List<? extends Number>) CollectionsKt.listOf(new Float[]{rectF.left, rectF.right})) {
            float floatValue = number.floatValue();
            for (Number number2 : (List<? extends Number>) CollectionsKt.listOf(new Float[]{rectF.top, rectF.bottom})) {
                float floatValue2 = number2.floatValue();
                canvas.save();
                canvas.translate(floatValue, floatValue2);
                // A scale of -1 mirrors the bracket so that it still points inward at the right
                // and bottom edges.
                canvas.scale(floatValue == rectF.left ? 1 : -1, floatValue2 == rectF.top ? 1 : -1);
                canvas.drawPath(path, paint);
                canvas.restore();
            }
        }
        // The line is drawn only while the animator runs, so with animations disabled no line
        // appears.
        if (!this.highlighted && this.pulseAnimator.isRunning()) {
            float f3 = 16 * density;
            float lineTop = rectF.top + f3;
            // The line travels from 16dp below the frame top to 16dp above its bottom: for a 300px
            // frame at top 100 with density 1, progress 0.5 gives (300 - 32) * 0.5 + 116 = 250.
            float lineY = (rectF.height() - 2 * f3) * this.scanProgress + lineTop;
            paint.setColor(1983889140);
            paint.setStrokeWidth(density);
            canvas.drawLine(rectF.left + f3, lineY, rectF.right - f3, lineY, paint);
        }
    }
}
