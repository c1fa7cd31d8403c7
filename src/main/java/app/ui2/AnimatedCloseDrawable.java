/*
 * Draws a stroked two-line glyph in a 24-unit box that changes shape as the progress field moves
 * between 0 and 1. The glyph's color can come from a fixed tint or from a ColorStateList that
 * updates the paint on each state change.
 */
package app.ui2;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public final class AnimatedCloseDrawable extends Drawable {
    public ColorStateList tintList;
    public float progress;
    public final Paint paint;

    public AnimatedCloseDrawable(int color) {
        // Flag 1 turns on anti-aliasing. The 1.8 stroke width is in the 24-unit space, so it
        // scales with the bounds.
        Paint paint = new Paint(1);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.8F);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint = paint;
    }

    @Override
    public final void draw(Canvas canvas) {
        // Empty bounds would give zero scale factors, so nothing is drawn.
        if (getBounds().isEmpty()) {
            return;
        }
        // The save and restoreToCount pair keeps this drawable's translate, scale and rotate from
        // leaking into the caller's canvas.
        int save = canvas.save();
        // Drawn in a 24x24 box; the chevron turns and reshapes as progress goes from 0 to 1.
        canvas.translate(getBounds().left, getBounds().top);
        canvas.scale(getBounds().width() / 24.0F, getBounds().height() / 24.0F);
        float progress = this.progress;
        canvas.rotate(180.0F * progress, 12.0F, 12.0F);
        // At progress 0 the lines run (15,5)-(8,12) and (8,12)-(15,19), a chevron meeting at x 8.
        // At 1 they run (6,6)-(18,18) and (18,6)-(6,18), two crossing diagonals.
        float outerX = 15.0F - 9.0F * progress;
        float innerX = 10.0F * progress + 8.0F;
        float offsetY = progress * 6.0F;
        Paint paint = this.paint;
        canvas.drawLine(outerX, progress + 5.0F, innerX, offsetY + 12.0F, paint);
        canvas.drawLine(innerX, 12.0F - offsetY, outerX, 19.0F - progress, paint);
        canvas.restoreToCount(save);
    }

    @Override
    public final int getAlpha() {
        return paint.getAlpha();
    }

    @Override
    public final int getIntrinsicHeight() {
        return 24;
    }

    @Override
    public final int getIntrinsicWidth() {
        return 24;
    }

    @Override
    public final int getOpacity() {
        return -3;
    }

    @Override
    public final boolean isStateful() {
        ColorStateList tintList = this.tintList;
        // Reports stateful only for a stateful tint list, so the view calls onStateChange only
        // when there is a list to follow.
        return tintList != null && tintList.isStateful();
    }

    @Override
    public final boolean onStateChange(int[] stateSet) {
        ColorStateList tintList = this.tintList;
        if (tintList == null) {
            return false;
        }
        // Returns true, and redraws, only when the state maps to a new color.
        int colorForState = tintList.getColorForState(stateSet, tintList.getDefaultColor());
        Paint paint = this.paint;
        if (colorForState == paint.getColor()) {
            return false;
        }
        paint.setColor(colorForState);
        invalidateSelf();
        return true;
    }

    @Override
    public final void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public final void setColorFilter(ColorFilter filter) {
        paint.setColorFilter(filter);
        invalidateSelf();
    }

    @Override
    public final void setTint(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public final void setTintList(ColorStateList tintList) {
        this.tintList = tintList;
        if (tintList != null) {
            paint.setColor(tintList.getColorForState(getState(), tintList.getDefaultColor()));
        }
        invalidateSelf();
    }
}
