/*
 * Draws a white, stroked padlock scaled into the drawable's bounds. unlockFraction moves the end
 * of the shackle's right leg, and alpha and color filter are passed to the single shared Paint.
 */
package app.ui2;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import ru.elmelia.nativeapp.MainActivity;
import kotlin.jvm.internal.Intrinsics;

public final class LockIconDrawable extends Drawable {
    /**
     * At 0 the right leg stops at y = -4, leaving a gap above the body. At 1 it reaches y = 0 like
     * the left leg, and at 0.5 it ends at -2. Callers must call invalidateSelf after changing it.
     */
    public float unlockFraction;

    public LockIconDrawable(MainActivity a) {
        Intrinsics.checkNotNullParameter(a, "a");
        Paint paint = new Paint(1);
        paint.setColor(-1);
        paint.setStyle(Paint.Style.STROKE);
        // This density-based width is replaced with 2 in draw, because draw measures in scaled
        // units.
        paint.setStrokeWidth((int) (2 * a.getResources().getDisplayMetrics().density));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint = paint;
    }

    public final Paint paint;

    @Override // android.graphics.drawable.Drawable
    public final void draw(Canvas c) {
        Intrinsics.checkNotNullParameter(c, "c");
        int saveCount = c.save();
        c.translate(getBounds().exactCenterX(), getBounds().exactCenterY());
        // The shape is drawn in a 24-unit box centred on the bounds, scaled by the smaller side;
        // bounds of 48x36 give a scale of 1.5.
        float scale = Math.min(getBounds().width(), getBounds().height()) / 24.0f;
        c.scale(scale, scale);
        Paint paint = this.paint;
        paint.setStrokeWidth(2.0f);
        c.drawRoundRect(-6.0f, 0.0f, 6.0f, 10.0f, 2.0f, 2.0f, paint);
        float f = 1 - this.unlockFraction;
        Path path = new Path();
        path.moveTo(-4.0f, 0.0f);
        path.lineTo(-4.0f, -4.0f);
        path.cubicTo(-4.0f, -9.5f, 4.0f, -9.5f, 4.0f, -4.0f);
        // f is 1 - unlockFraction, so the leg's end runs from -4 down to 0 as the fraction grows.
        path.lineTo(4.0f, f * (-4.0f));
        c.drawPath(path, paint);
        c.drawLine(0.0f, 4.0f, 0.0f, 6.0f, paint);
        c.restoreToCount(saveCount);
    }

    @Override // android.graphics.drawable.Drawable
    public final void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override // android.graphics.drawable.Drawable
    public final void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override // android.graphics.drawable.Drawable
    public final int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT, because the icon is strokes on a transparent background.
        return -3;
    }
}
