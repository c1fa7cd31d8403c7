/*
 * Placeholder view for loading content: a gradient base in card colors with a faint light band
 * drawn over it. While moving is true, each draw shifts the band by the current time and schedules
 * the next frame, so the band sweeps across in a repeating 1.9-second cycle. Both gradients are
 * built in onSizeChanged, so before the first non-zero size only the solid base color is drawn.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.SystemClock;
import android.view.View;

import java.util.List;

import ru.elmelia.nativeapp.R;
import kotlin.jvm.internal.Intrinsics;

public final class LoadingShimmerView extends View {
    public final Paint basePaint;
    public final int[] gradientColors;
    public final Matrix matrix;
    public boolean moving;
    public final Paint shimmerPaint;

    public LoadingShimmerView(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        List palettes = ThemeManager.palettes;
        // Card, elevated card, card: a base gradient that is lighter in the middle, using the
        // current theme's colors.
        this.gradientColors = new int[]{ThemeManager.getThemedColor(context, R.color.card), ThemeManager.getThemedColor(context, R.color.card_elevated), ThemeManager.getThemedColor(context, R.color.card)};
        Paint paint = new Paint(1);
        // Solid fallback used until onSizeChanged installs the gradient shader.
        paint.setColor(this.gradientColors[0]);
        this.basePaint = paint;
        this.shimmerPaint = new Paint(1);
        this.matrix = new Matrix();
        this.moving = true;
    }

    public final boolean getMoving() {
        return this.moving;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        float width = getWidth();
        float height = getHeight();
        canvas.drawRect(0.0f, 0.0f, width, height, this.basePaint);
        // Animation phase from 0 to 1 over each 1900ms, or a fixed 0.35 when stopped.
        float fUptimeMillis = this.moving ? (SystemClock.uptimeMillis() % 1900) / 1900.0f : 0.35f;
        // Moves the band from −(w + h) to +(w + h) across one cycle, e.g. w 300, h 100 at phase
        // 0.35 gives (0.7 − 1) × 400 = −120px.
        this.matrix.setTranslate(((2 * fUptimeMillis) - 1) * (width + height), 0.0f);
        Shader shader = this.shimmerPaint.getShader();
        // The shimmer paint has no shader until the view has a size, so the translation is skipped
        // then.
        if (shader != null) {
            shader.setLocalMatrix(this.matrix);
        }
        canvas.drawRect(0.0f, 0.0f, width, height, this.shimmerPaint);
        // A new frame is requested only while the view is attached, shown and its window visible,
        // so hidden placeholders stop redrawing.
        if (this.moving && isAttachedToWindow() && isShown() && getWindowVisibility() == 0) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero-sized views keep their previous shaders, since gradients need a real extent.
        if (w <= 0 || h <= 0) {
            return;
        }
        this.basePaint.setShader(new LinearGradient(0.0f, 0.0f, w, h, this.gradientColors, (float[]) null, Shader.TileMode.CLAMP));
        // A band from −h to h along a diagonal, clear at both ends, which the matrix in onDraw
        // moves across the view.
        this.shimmerPaint.setShader(new LinearGradient(-h, 0.0f, h, h, new int[]{0, 419430399, 0}, (float[]) null, Shader.TileMode.CLAMP));
    }

    public final void setMoving(boolean z) {
        this.moving = z;
        // Redrawing is needed in both directions: stopping draws the fixed phase, and restarting
        // makes onDraw schedule frames again.
        invalidate();
    }
}
