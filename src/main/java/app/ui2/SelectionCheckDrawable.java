/*
 * Draws an animated selection marker. It is a circle centred 15 dp from the left edge at centerY.
 * When checked, the circle is filled and a stroked tick is drawn over it; otherwise it is drawn as
 * an outline in the unchecked color. Callers set checked, progress and centerY through the public
 * fields, and progress scales both the size and the opacity of the marker.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import java.util.List;

import ru.elmelia.nativeapp.MainActivity;

public final class SelectionCheckDrawable extends Drawable {

    /**
     * One anti-aliased paint serves both the circle and the tick, so draw sets stroke width, cap,
     * join, color, alpha and style again on every pass.
     */
    public final Paint paint = new Paint(1);

    /**
     * The path is reused across draws and rebuilt each time the tick is shown; reset() stops
     * earlier segments from piling up.
     */
    public final Path checkPath = new Path();
    public final float density;
    public final int checkedColor;
    public final int uncheckedColor;
    public boolean checked;
    public float progress;
    public int alpha;
    public float centerY;

    public SelectionCheckDrawable(MainActivity context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.density = context.getResources().getDisplayMetrics().density;
        List list = ThemeManager.palettes;
        this.checkedColor = ThemeManager.getThemedColor(context, 2131034137);
        this.uncheckedColor = ThemeManager.getThemedColor(context, 2131034225);
        this.alpha = 255;
    }

    @Override
    public final void draw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        // When progress is zero or negative the marker is hidden entirely, so neither the circle
        // nor the tick is drawn.
        if (this.progress <= 0.0f) {
            return;
        }
        float dp = this.density;
        float cx = 15 * dp;
        float cy = this.centerY;
        float grow = 0.2f * this.progress;
        float baseRadius = dp * 10;
        // The radius grows from 80% to 100% of 10 dp as progress goes from 0 to 1; at density 2
        // and progress 0.5 it is (0.8 + 0.1) * 20 = 18 px.
        float radius = (0.8f + grow) * baseRadius;
        Paint p = this.paint;
        p.setStrokeWidth((dp * 1.5f));
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setColor(this.checked ? this.checkedColor : this.uncheckedColor);
        // The alpha multiplies the drawable alpha, the progress and a 0.8 factor when unchecked;
        // for example 255 * 0.5 * 0.8 = 102.
        p.setAlpha((int) (((float) this.alpha) * this.progress * (this.checked ? 1.0f : 0.8f)));
        p.setStyle(this.checked ? Paint.Style.FILL : Paint.Style.STROKE);
        canvas.drawCircle(cx, cy, radius, p);
        if (this.checked) {
            // White check mark on top of the filled circle
            p.setStyle(Paint.Style.STROKE);
            p.setColor(-1);
            p.setAlpha((int) (((float) this.alpha) * this.progress));
            p.setStrokeWidth(2 * dp);
            Path path = this.checkPath;
            path.reset();
            path.moveTo(cx - (4.5f * dp), cy);
            path.lineTo(cx - (dp * 1.0f), cy + (3.5f * dp));
            path.lineTo(cx + (5 * dp), cy - (dp * 3.5f));
            canvas.drawPath(path, p);
        }
    }

    @Override
    public final int getOpacity() {
        // Returns the value of PixelFormat.TRANSLUCENT, because the circle uses partial alpha and
        // leaves the corners of the bounds transparent.
        return -3;
    }

    @Override
    public final void setAlpha(int alpha) {
        // The stored alpha only takes effect at the next draw, which invalidateSelf schedules.
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
        invalidateSelf();
    }
}
