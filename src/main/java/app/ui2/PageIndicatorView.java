/*
 * Vertical page indicator that draws count rounded segments stacked top to bottom in a faded theme
 * colour, plus one full-colour segment at position. position is a float, so the highlight can sit
 * between two slots while animator moves it toward targetPosition. Detaching cancels the animation
 * and snaps position to the target.
 */
package app.ui2;

import androidx.core.graphics.ColorUtils;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import ru.elmelia.nativeapp.MainActivity;

public final class PageIndicatorView extends View {
    public ValueAnimator animator;

    public final int color;

    /**
     * Starts at 1, which draws a single full-height segment with no gaps.
     */
    public int count;

    public float position;

    public final Paint paint = new Paint(1);

    public float targetPosition;

    public PageIndicatorView(MainActivity a) {
        super(a);
        Intrinsics.checkNotNullParameter(a, "a");
        List themes = ThemeManager.palettes;
        this.color = ThemeManager.getThemedColor(a, 2131034137);
        this.count = 1;
    }

    @Override // android.view.View
    public final void onDetachedFromWindow() {
        ValueAnimator valueAnimator = this.animator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        this.animator = null;
        // Snapping after the cancel means a reattached view shows the target page rather than a
        // frame from partway through the animation.
        this.position = this.targetPosition;
        super.onDetachedFromWindow();
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        // The gap between segments is 2dp, or none when there is only one segment; itemHeight
        // splits the rest of the height evenly. Example: height 100px, count 3 and density 2 give
        // a 4px gap and an itemHeight of (100 - 8) / 3 ≈ 30.67.
        float density = this.count == 1 ? 0.0f : getResources().getDisplayMetrics().density * 2.0f;
        float height = getHeight();
        int count = this.count;
        float itemHeight = (height - ((count - 1) * density)) / count;
        // Using half the width as the corner radius makes each segment's ends fully rounded.
        float width = getWidth() / 2.0f;
        Paint paint = this.paint;
        int color = this.color;
        // The background segments use the colour passed through J.a_2.g with 70; the highlight
        // below is drawn in the plain colour.
        paint.setColor(ColorUtils.setAlphaComponent(color, 70));
        int i = this.count;
        for (int index = 0; index < i; index++) {
            float f = (itemHeight + density) * index;
            canvas.drawRoundRect(0.0f, f, getWidth(), f + itemHeight, width, width, paint);
        }
        paint.setColor(color);
        float f2 = (density + itemHeight) * this.position;
        canvas.drawRoundRect(0.0f, f2, getWidth(), f2 + itemHeight, width, width, paint);
    }
}
