/*
 * Draws a round loading indicator: a filled disc, a faint ring, an arc driven by progress, and a
 * cross when a cancel callback is set. updateAnimation owns the single ValueAnimator. The attach
 * and visibility hooks refresh the attached flag and then call it, so the animator runs only while
 * the view can be seen. setOnCancel changes clickability, focus, the spoken description and the
 * cross together.
 */
package app.ui2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.LinearInterpolator;

public final class PhotoLoadingView extends View {
    public final Paint paint = new Paint(1);
    public ValueAnimator animator;
    /**
     * Drives the arc: progress × 360 − 90 is its start angle, so a progress of 0 starts the arc at
     * the top.
     */
    public float progress;
    public Function0 onCancel;
    /**
     * Despite its name, this tracks whether the window visibility is VISIBLE (0). It is set from
     * window visibility, not from attach state.
     */
    public boolean attached;

    public PhotoLoadingView(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        setContentDescription("Загрузка фотографии");
        setOnClickListener(new ViewClickListener(12, this));
    }

    // Runs the spinner only while attached, shown and with a visible window; otherwise stops it.
    public final void updateAnimation() {
        if (isAttachedToWindow() && isShown() && this.attached) {
            // An animator already exists, so repeated calls from the several visibility hooks
            // never start a second one.
            if (this.animator != null) {
                return;
            }
            ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, 1.0f);
            ofFloat.setDuration(1400L);
            // -1 is ValueAnimator.INFINITE, so the 1.4 s cycle repeats until it is cancelled.
            ofFloat.setRepeatCount(-1);
            ofFloat.setInterpolator(new LinearInterpolator());
            ofFloat.addUpdateListener(new UpdateListener(5, this));
            ofFloat.start();
            this.animator = ofFloat;
            return;
        }
        // Any failed condition lands here. Clearing the field lets the next qualifying call build
        // a fresh animator.
        ValueAnimator valueAnimator = this.animator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        this.animator = null;
    }

    public final boolean getAnimating$native_release() {
        ValueAnimator valueAnimator = this.animator;
        return valueAnimator != null && valueAnimator.isStarted();
    }

    public final Function0 getOnCancel() {
        return this.onCancel;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view can be attached to a window that is not yet visible, so the flag is taken from
        // window visibility here.
        this.attached = getWindowVisibility() == 0;
        updateAnimation();
    }

    @Override
    public final void onDetachedFromWindow() {
        // Cleared before cancelling, so updateAnimation cannot restart the spinner until a window
        // visibility change or a new attach sets it again.
        this.attached = false;
        ValueAnimator valueAnimator = this.animator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        this.animator = null;
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        // All sizes scale with min, half the shorter side. For a 48×48 view, min is 24, the ring
        // radius is 17.52 and the cross half-length is 4.56.
        float min = Math.min(getWidth(), getHeight()) / 2.0f;
        float width = getWidth() / 2.0f;
        float height = getHeight() / 2.0f;
        Paint paint = this.paint;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(1885364320);
        canvas.drawCircle(width, height, min, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 2.0f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        float innerRadius = min * 0.73f;
        paint.setColor(1441722094);
        canvas.drawCircle(width, height, innerRadius, paint);
        paint.setColor(-723724);
        // Sweep oscillates between 70 and 290 degrees.
        float cos = (1.0f - (float) Math.cos(this.progress * 2.0f * 3.141592653589793d)) * 0.5f;
        float sweep = 70.0f + (cos * 220.0f);
        canvas.drawArc(width - innerRadius, height - innerRadius, width + innerRadius, height + innerRadius, (this.progress * 360.0f) - 90.0f, sweep, false, paint);
        if (this.onCancel != null) {
            float crossHalf = min * 0.19f;
            paint.setColor(-1);
            canvas.drawLine(width - crossHalf, height - crossHalf, width + crossHalf, height + crossHalf, paint);
            canvas.drawLine(width + crossHalf, height - crossHalf, width - crossHalf, height + crossHalf, paint);
        }
    }

    @Override
    public final void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        if (isVisible) {
            updateAnimation();
            return;
        }
        ValueAnimator valueAnimator = this.animator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        this.animator = null;
    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        Intrinsics.checkNotNullParameter(changedView, "changedView");
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation();
    }

    @Override
    public final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        this.attached = visibility == 0;
        updateAnimation();
    }

    public final void setOnCancel(Function0 lambda) {
        this.onCancel = lambda;
        // Clickable and focusable follow the callback, so clearing it with null also stops the
        // view taking taps and focus.
        setClickable(lambda != null);
        setFocusable(lambda != null);
        setContentDescription(lambda == null ? "Загрузка фотографии" : "Отменить загрузку фотографии");
        invalidate();
    }
}
