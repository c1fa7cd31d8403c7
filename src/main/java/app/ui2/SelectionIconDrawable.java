/*
 * Draws an animated switch between two white icons, driven by progress from 0 to 1. At 0 only the
 * left icon shows; at 1 the right icon shows full size. In between, draw moves, scales, rotates
 * and fades both icons around the bounds centre. setChecked changes the target and either jumps
 * there or starts a ValueAnimator. Every visual change goes through invalidateAndNotify, which
 * redraws and runs the optional onChange callback.
 */
package app.ui2;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.view.animation.PathInterpolator;

import app.ui.util.AppViewUtils;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import ru.elmelia.nativeapp.MainActivity;

public final class SelectionIconDrawable extends Drawable {
    public int alpha;
    public ValueAnimator animator;
    public final Drawable leftIcon;
    public final Function0 onChange;
    /**
     * Current position of the transition that draw uses, from 0 (left icon) to 1 (right icon).
     */
    public float progress;
    public final Drawable rightIcon;
    public final int iconSize;
    /**
     * End value of the current or last transition, used by setChecked to ignore repeated requests.
     */
    public float targetProgress;

    public SelectionIconDrawable(MainActivity context, Function0 action) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        this.onChange = action;
        Drawable drawableMutate = context.getDrawable(2131165400);
        Intrinsics.checkNotNull(drawableMutate);
        // mutate keeps the white tint from changing the shared state of other drawables loaded
        // from the same resource.
        Drawable drawableMutate2 = drawableMutate.mutate();
        drawableMutate2.setTint(-1);
        this.leftIcon = drawableMutate2;
        Drawable drawableMutate3 = context.getDrawable(2131165416);
        Intrinsics.checkNotNull(drawableMutate3);
        Drawable drawableMutate4 = drawableMutate3.mutate();
        drawableMutate4.setTint(-1);
        this.rightIcon = drawableMutate4;
        // 24 dp in pixels; for example, a density of 2.0 gives 48 for both intrinsic sizes.
        this.iconSize = (int) (24 * context.getResources().getDisplayMetrics().density);
        this.alpha = 255;
    }

    /**
     * Draws one icon over the whole bounds with visibility f (0..1) times the drawable's alpha.
     * Rotation and scale pivot on the bounds centre after the translation. The canvas state is
     * restored afterwards, so the two calls in draw do not affect each other.
     */
    public static final void drawIcon(Canvas canvas, SelectionIconDrawable selectionIconDrawable, Drawable drawable, float f, float scale, float rotation, float dx, float dy) {
        // A fully faded icon is skipped, saving the canvas work.
        if (f <= 0.0f) {
            return;
        }
        int iSave = canvas.save();
        canvas.translate(dx, dy);
        canvas.rotate(rotation, selectionIconDrawable.getBounds().exactCenterX(), selectionIconDrawable.getBounds().exactCenterY());
        canvas.scale(scale, scale, selectionIconDrawable.getBounds().exactCenterX(), selectionIconDrawable.getBounds().exactCenterY());
        drawable.setBounds(selectionIconDrawable.getBounds());
        // For example, f = 0.25 with alpha 255 gives an icon alpha of 63.
        drawable.setAlpha((int) (f * selectionIconDrawable.alpha));
        drawable.draw(canvas);
        canvas.restoreToCount(iSave);
    }

    public final void invalidateAndNotify() {
        invalidateSelf();
        Function0 action = this.onChange;
        if (action != null) {
            action.invoke();
        }
    }

    public final void setChecked(boolean z, boolean z4) {
        float f = z ? 1.0f : 0.0f;
        // The same target is ignored while an animation toward it runs, or once progress already
        // equals it. Otherwise a finished jump would be repeated.
        if (f == this.targetProgress) {
            ValueAnimator valueAnimator = this.animator;
            if (valueAnimator != null && valueAnimator.isRunning()) {
                return;
            } else {
                if (this.progress == f) {
                    return;
                }
            }
        }
        this.targetProgress = f;
        ValueAnimator valueAnimator2 = this.animator;
        if (valueAnimator2 != null) {
            valueAnimator2.cancel();
        }
        if (!z4) {
            this.progress = f;
            invalidateAndNotify();
            return;
        }
        ValueAnimator valueAnimatorOfFloat = ValueAnimator.ofFloat(this.progress, f);
        // Duration scales with the distance left, 190 ms for a full 0-to-1 run, but never under 70
        // ms. For example, 0.2 to 1 gives 152 ms, while a distance of 0.1 gives 70 ms.
        valueAnimatorOfFloat.setDuration(AppViewUtils.maxLong((long) (Math.abs(f - this.progress) * 190), 70L));
        valueAnimatorOfFloat.setInterpolator(new PathInterpolator(0.2f, 0.0f, 0.0f, 1.0f));
        valueAnimatorOfFloat.addUpdateListener(new UpdateListener(2, this));
        valueAnimatorOfFloat.start();
        this.animator = valueAnimatorOfFloat;
    }

    @Override // android.graphics.drawable.Drawable
    public final void draw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        // The left icon fades as (1-p)², shrinks to 45% of its size, turns up to -10 degrees and
        // drifts right and up by 40% of the bounds. At p = 0.5 it has visibility 0.25 and scale
        // 0.725.
        float f = 1.0f - this.progress;
        float fWidth = getBounds().width() * 0.4f * this.progress;
        float fHeight = (-getBounds().height()) * 0.4f * this.progress;
        drawIcon(canvas, this, this.leftIcon, f * f, 1.0f - (0.55f * this.progress), -10 * this.progress, fWidth, fHeight);
        // The right icon reaches full visibility by p = 0.5, since its visibility is min(2p, 1).
        float fMinOf = 2 * this.progress;
        if (fMinOf > 1.0f) {
            fMinOf = 1.0f;
        }
        float fWidth2 = (-getBounds().width()) * 0.7f;
        // The right icon grows from 35% to full size and rotates from -15 degrees to 0. It slides
        // in from 70% of the bounds to the left and below; at p = 0.5 it sits 35% left and 35%
        // down at scale 0.675.
        drawIcon(canvas, this, this.rightIcon, fMinOf, 0.35f + (0.65f * this.progress), (-15) * (1.0f - this.progress), (1.0f - this.progress) * fWidth2, (1.0f - this.progress) * (getBounds().height() * 0.7f));
    }

    @Override // android.graphics.drawable.Drawable
    public final int getIntrinsicHeight() {
        return this.iconSize;
    }

    @Override // android.graphics.drawable.Drawable
    public final int getIntrinsicWidth() {
        return this.iconSize;
    }

    @Override // android.graphics.drawable.Drawable
    public final int getOpacity() {
        // Reports TRANSLUCENT, since faded and moving icons leave parts of the bounds transparent.
        return -3;
    }

    @Override // android.graphics.drawable.Drawable
    public final void setAlpha(int i) {
        this.alpha = i;
        invalidateAndNotify();
    }

    @Override // android.graphics.drawable.Drawable
    public final void setColorFilter(ColorFilter colorFilter) {
        this.leftIcon.setColorFilter(colorFilter);
        this.rightIcon.setColorFilter(colorFilter);
        invalidateAndNotify();
    }
}
