/*
 * Draws a drawable scaled to cover a rectangle and clipped to rounded corners. Callers set the
 * rectangle by changing the RectF returned by getArea and set the corner size with setRadius.
 * Neither calls invalidate, so a redraw must be requested separately.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

public final class RoundedImageView extends View {
    public final Drawable drawable;
    public float radius;
    public final RectF area = new RectF();
    public final Path clipPath = new Path();

    public RoundedImageView(Context context, Drawable drawable) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        this.drawable = drawable;
    }

    public final RectF getArea() {
        return this.area;
    }

    public final float getRadius() {
        return this.radius;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        RectF rectF = this.area;
        // Nothing is drawn until an area has been set, or for drawables without an intrinsic size.
        // This also keeps the scale calculation from dividing by zero.
        if (rectF.isEmpty()) {
            return;
        }
        Drawable drawable = this.drawable;
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        int save = canvas.save();
        Path path = this.clipPath;
        path.reset();
        float cornerRadius = this.radius;
        path.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(path);
        // Center-crop the drawable into the rounded area.
        float max = Math.max(rectF.width() / drawable.getIntrinsicWidth(), rectF.height() / drawable.getIntrinsicHeight());
        canvas.translate(rectF.centerX() - ((drawable.getIntrinsicWidth() * max) / 2.0f), rectF.centerY() - ((drawable.getIntrinsicHeight() * max) / 2.0f));
        canvas.scale(max, max);
        // The drawable's bounds are saved and restored, so drawing here does not change them for
        // other users of the same drawable.
        Rect rect = new Rect(drawable.getBounds());
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        drawable.setBounds(rect);
        canvas.restoreToCount(save);
    }

    public final void setRadius(float radius) {
        this.radius = radius;
    }
}
