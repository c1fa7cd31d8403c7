/*
 * Draws a startup splash: a spinner drawable centred in the view and, while an animation is
 * running, six gradient dots that light up as a rotating sweep angle passes them. updateAnimation
 * is the single place that stops and restarts both the drawable's own animation and a repeating
 * 2.4 s ValueAnimator. It runs on attach and on every window visibility change, and detach tears
 * down the same state. progress is reset on each restart and read by onDraw, which only paints the
 * dots while animator is non-null.
 */
package app.ui2;

import kotlin.collections.CollectionsKt;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.List;

import app.serial.AbstractParcelDecoder;
import kotlin.jvm.internal.Intrinsics;
import ru.elmelia.nativeapp.MainActivity;

public final class SplashView extends View {
    public final Drawable spinner;
    /**
     * Gradient of radius 5 centred on the origin, the same radius the dots are drawn with after
     * translating to each point, so every dot shows the whole gradient.
     */
    public final Paint dotPaint;

    /**
     * Fraction of the current sweep cycle; onDraw maps it to degrees, and updateAnimation resets
     * it to 0 on every restart.
     */
    public float progress;
    /**
     * Non-null only while a sweep is running; onDraw relies on this to decide whether the dots are
     * drawn at all.
     */
    public ValueAnimator animator;

    /**
     * Points in a design space centred on (26, 26); onDraw subtracts 26 from each coordinate to
     * get its offset from the view centre.
     */
    public final List dots = CollectionsKt.listOf(new PointF[]{
            new PointF(14.9f, 15.1f),
            new PointF(44.9f, 26.1f),
            new PointF(11.1f, 34.1f),
            new PointF(38.1f, 37.1f),
            new PointF(40.2f, 15.3f),
            new PointF(27.0f, 43.1f)
    });

    public SplashView(MainActivity activity) {
        super(activity);

        this.spinner = AbstractParcelDecoder.loadDrawable(activity, 2131165524);
        Intrinsics.checkNotNull(spinner);
        this.dotPaint = new Paint(1);
        dotPaint.setShader(new RadialGradient(0.0f, 0.0f, 5.0f, -14561281, 2215935, Shader.TileMode.CLAMP));

        setTag("startup_splash");
        setBackgroundColor(activity.getColor(2131034899));
        // Setting the callback, together with verifyDrawable accepting spinner, lets the
        // drawable's own frame updates invalidate and redraw this view.
        spinner.setCallback(this);
        setContentDescription("Veltra. Подключение");
        setImportantForAccessibility(1);
    }

    /**
     * Always stops any running animator and the drawable first, so repeated calls never stack
     * animators. It only starts again when the view is attached, its window is visible, it is
     * shown and system animators are enabled.
     */
    public final void updateAnimation() {
        ValueAnimator existingAnimator = animator;
        if (existingAnimator != null) {
            existingAnimator.cancel();
        }
        animator = null;

        Drawable drawable = spinner;

        Animatable animatable = null;

        if (drawable instanceof Animatable) {
            animatable = (Animatable) drawable;
        }

        if (animatable != null) {
            animatable.stop();
        }

        // On this early return animator stays null, so the spinner is still drawn but the dots are
        // skipped.
        if (!isAttachedToWindow() || getWindowVisibility() != VISIBLE || !isShown() || !ValueAnimator.areAnimatorsEnabled()) {
            return;
        }

        Animatable animatorAnimatable = null;

        if (drawable instanceof Animatable) {
            animatorAnimatable = (Animatable) drawable;
        }

        if (animatorAnimatable != null) {
            animatorAnimatable.start();
        }

        // Each restart begins the sweep at -57 degrees rather than resuming where the last one
        // stopped.
        progress = 0.0f;

        ValueAnimator nextAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);

        nextAnimator.setDuration(2400L);
        nextAnimator.setRepeatCount(ValueAnimator.INFINITE);
        nextAnimator.setInterpolator(new LinearInterpolator());

        nextAnimator.addUpdateListener(new UpdateListener(9, this));

        nextAnimator.start();
        // animator is assigned only after start, keeping it null on every path that returns
        // earlier.
        animator = nextAnimator;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    public final void onDetachedFromWindow() {
        ValueAnimator existingAnimator = animator;
        if (existingAnimator != null) {
            existingAnimator.cancel();
        }
        animator = null;

        Animatable animatable = null;

        Drawable drawable = spinner;
        if (drawable instanceof Animatable) {
            animatable = (Animatable) drawable;
        }
        if (animatable != null) {
            animatable.stop();
        }

        super.onDetachedFromWindow();
    }

    @Override
    public final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        updateAnimation();
    }

    @Override
    public final boolean verifyDrawable(Drawable who) {
        Intrinsics.checkNotNullParameter(who, "who");
        if (who == spinner) {
            return true;
        }
        return super.verifyDrawable(who);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);

        float cx = getWidth() / 2.0f;
        float cy = getHeight() / 2.0f;

        // Half-size of the spinner box: 144 dp, so at density 3 this is 432 px and the spinner
        // occupies an 864 px square around the centre.
        float displayRadius = 144.0f * getResources().getDisplayMetrics().density;

        spinner.setBounds(
                (int) (cx - displayRadius),
                (int) (cy - displayRadius),
                (int) (cx + displayRadius),
                (int) (cy + displayRadius)
        );

        spinner.draw(canvas);

        if (animator == null) {
            return;
        }

        // Maps design units to pixels; at density 3, 432 / 67 is about 6.45 px per unit.
        float scale = displayRadius / 67.0f;

        // progress 0 gives -57 degrees, and progress 0.5 gives 123 degrees.
        float sweepAngle = 360.0f * progress - 57.0f;
        int check = canvas.save();

        canvas.translate(cx, cy);
        canvas.scale(scale, scale);

        // Dots within 64 degrees behind the rotating sweep are drawn, fading with distance
        for (PointF pointFData : (List<PointF>) dots) {
            float dx = pointFData.x - 26.0f;
            float dy = pointFData.y - 26.0f;

            double atan2 = Math.atan2((double) dy, (double) dx);
            float degrees = (float) Math.toDegrees((double) (float) atan2);
            float pointAngle = degrees;

            // Degrees by which the sweep is ahead of the dot. The smallest sweepAngle is -57 and
            // atan2 stays within ±180, so adding 360 keeps the left side of % positive. For
            // example, dot (44.9, 26.1) sits at about 0.3 degrees; with the sweep at 30 the
            // remainder is about 29.7.
            float remainder = (((sweepAngle - pointAngle) + 360.0f) % 360.0f);
            if (remainder < 64.0f) {
                // Alpha falls linearly from 155 at the sweep line toward 0 at 64 degrees behind
                // it; a remainder of 29.7 gives about 83.
                dotPaint.setAlpha((int) ((1.0f - remainder / 64.0f) * 155.0f));
                // Saving and restoring around each dot keeps one dot's translation from adding
                // onto the next.
                canvas.save();
                canvas.translate(dx, dy);
                canvas.drawCircle(0.0f, 0.0f, 5.0f, dotPaint);
                canvas.restore();
            }
        }

        // Undoes the centre translation and the scale in one step, leaving the canvas as it was
        // handed in.
        canvas.restoreToCount(check);
    }
}
