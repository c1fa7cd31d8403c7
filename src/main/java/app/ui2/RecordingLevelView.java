/*
 * Custom view that draws one of two small animated icons, chosen by which constructor ran, with
 * progress treated as the animation position from 0 to 1. Kind 0 draws on a 24-unit grid scaled to
 * the view. Depending on the style string, it draws a copy icon whose back sheet tilts while the
 * front sheet fades in, an error circle with a mark, or a check mark stroked out along its length.
 * Kind 1 draws a bin outline in dp units around the view centre: its lid swings while a dot falls
 * and fades, and the whole shape shrinks near the end. Nothing in the class changes progress, so
 * whatever drives it must also trigger redraws.
 */
package app.ui2;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.View;

import common.Keys;
import app.serial.ViewFactory;
import app.ui.util.AppViewUtils;
import kotlin.jvm.internal.Intrinsics;
import ru.elmelia.nativeapp.MainActivity;

public final class RecordingLevelView extends View {
    /**
     * Only cancelled here, when a kind 0 view is detached; no code in this class assigns it.
     */
    public ValueAnimator animator;
    // 0: icon for the style string ("copy", "error" or a check mark); 1: voice discard animation
    public final int kind;
    // the style string for kind 0, the view factory for kind 1
    public final Object config;
    /**
     * A single Paint is reused and mutated during onDraw, so each fading branch resets alpha to
     * 255 afterwards.
     */
    public final Paint paint;
    /**
     * Starts at 1 for kind 0, so every icon first shows fully drawn; kind 1 leaves it at the
     * default 0.
     */
    public float progress;

    public RecordingLevelView(Activity activity, String str) {
        super(activity);
        this.kind = 0;
        this.config = str;
        // Anti-aliased white stroke 1.8 grid units wide with round caps and joins, drawn in the
        // 24-unit space that onDraw scales to.
        Paint paint = new Paint(1);
        paint.setColor(-1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.8f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint = paint;
        this.progress = 1.0f;
    }

    public RecordingLevelView(MainActivity mainActivity) {
        super(mainActivity);
        this.kind = 1;
        Intrinsics.checkNotNullParameter(mainActivity, "a");
        // Supplies the dp conversion and colour lookup used by every kind 1 draw.
        this.config = new ViewFactory(mainActivity, 5);
        this.paint = new Paint(1);
        setTag("voice_discard_animation");
        // Starts GONE, so the view takes no layout space until it is shown.
        setVisibility(8);
        setContentDescription("Запись удаляется");
    }

    @Override
    public void onDetachedFromWindow() {
        switch (this.kind) {
            case 0:
                // Cancelling on detach stops a running animator from driving a view that is no
                // longer attached.
                ValueAnimator valueAnimator2 = this.animator;
                if (valueAnimator2 != null) {
                    valueAnimator2.cancel();
                }
                super.onDetachedFromWindow();
                return;
            default:
                super.onDetachedFromWindow();
                return;
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(canvas, "c");
                super.onDraw(canvas);
                int save = canvas.save();
                // Maps grid coordinates 0 to 24 onto the view, so a 48-pixel square view gets a
                // factor of 2.
                canvas.scale(getWidth() / 24.0f, getHeight() / 24.0f);
                Object obj = this.config;
                boolean areEqual = Intrinsics.areEqual(obj, "copy");
                Paint paint = this.paint;
                if (areEqual) {
                    canvas.save();
                    // The back sheet tilts by (1 - progress) * -12 degrees about the centre: -12
                    // at progress 0, none at 1.
                    canvas.rotate((1.0f - this.progress) * (-12.0f), 12.0f, 12.0f);
                    canvas.drawRoundRect(4.0f, 3.0f, 15.0f, 17.0f, 2.0f, 2.0f, paint);
                    canvas.restore();
                    // Front sheet alpha follows progress, so 0.5 gives (int) 127.5 = 127.
                    paint.setAlpha((int) (this.progress * 255));
                    float f = 1;
                    canvas.drawRoundRect(8.0f, Keys.interpolate(f, this.progress, 3, 7.0f), 20.0f, 21.0f, 2.0f, 2.0f, paint);
                    paint.setAlpha(255);
                } else if (Intrinsics.areEqual(obj, "error")) {
                    // The error icon ignores progress: a radius 9 circle with a vertical stroke
                    // and a dot beneath it.
                    canvas.drawCircle(12.0f, 12.0f, 9.0f, paint);
                    canvas.drawLine(12.0f, 6.0f, 12.0f, 13.0f, paint);
                    canvas.drawPoint(12.0f, 17.0f, paint);
                } else {
                    Path path = new Path();
                    path.moveTo(4.0f, 12.0f);
                    path.lineTo(10.0f, 18.0f);
                    path.lineTo(21.0f, 6.0f);
                    PathMeasure pathMeasure = new PathMeasure(path, false);
                    Path path2 = new Path();
                    // Copies only the first progress fraction of the path, so the check grows from
                    // its left end. The total length is about 8.5 + 16.3 = 24.8 units, so at
                    // progress 0.5 the stroke passes the corner at (10,18) by about 3.9 units.
                    pathMeasure.getSegment(0.0f, pathMeasure.getLength() * this.progress, path2, true);
                    canvas.drawPath(path2, paint);
                }
                canvas.restoreToCount(save);
                return;
            default:
                Intrinsics.checkNotNullParameter(canvas, "c");
                int save2 = canvas.save();
                float f2 = this.progress;
                // Full size until progress 0.7, then shrinks linearly to 0 at 1; for example, 0.85
                // gives 1 - 0.15 / 0.3 = 0.5.
                float f3 = f2 > 0.7f ? 1.0f - ((f2 - 0.7f) / 0.3f) : 1.0f;
                // Moving the origin to the view centre makes the dp offsets below relative to it,
                // and the scale shrinks toward the middle.
                canvas.translate(getWidth() / 2.0f, getHeight() / 2.0f);
                canvas.scale(f3, f3);
                Paint paint2 = this.paint;
                Object obj2 = this.config;
                paint2.setColor(((ViewFactory) obj2).color(2131034176));
                paint2.setStyle(Paint.Style.STROKE);
                paint2.setStrokeWidth(((ViewFactory) obj2).dp(2));
                paint2.setStrokeCap(Paint.Cap.ROUND);
                float dp = ((ViewFactory) obj2).dp(7);
                float f4 = -dp;
                canvas.drawRoundRect(f4, -((ViewFactory) obj2).dp(4), dp, ((ViewFactory) obj2).dp(10), ((ViewFactory) obj2).dp(2), ((ViewFactory) obj2).dp(2), paint2);
                canvas.drawLine(-((ViewFactory) obj2).dp(2), 0.0f, -((ViewFactory) obj2).dp(2), ((ViewFactory) obj2).dp(6), paint2);
                canvas.drawLine(((ViewFactory) obj2).dp(2), 0.0f, ((ViewFactory) obj2).dp(2), ((ViewFactory) obj2).dp(6), paint2);
                int save3 = canvas.save();
                float f5 = this.progress;
                // The lid and handle rotate by -sin(pi * progress) * 40 degrees about (-7dp,
                // -7dp): 0 at the start, -40 at 0.5 and back to 0 at 1.
                canvas.rotate((float) (-Math.sin(3.141592653589793d * f5) * 40), f4, -((ViewFactory) obj2).dp(7));
                canvas.drawLine(f4 - ((ViewFactory) obj2).dp(2), -((ViewFactory) obj2).dp(7), dp + ((ViewFactory) obj2).dp(2), -((ViewFactory) obj2).dp(7), paint2);
                canvas.drawLine(-((ViewFactory) obj2).dp(3), -((ViewFactory) obj2).dp(10), ((ViewFactory) obj2).dp(3), -((ViewFactory) obj2).dp(10), paint2);
                canvas.restoreToCount(save3);
                paint2.setStyle(Paint.Style.FILL);
                // Dot alpha is 1 - 1.5 * progress clamped to [0, 1], so it is gone from progress
                // 2/3 onwards; at 0.4 it is 0.4 * 255 = 102.
                paint2.setAlpha((int) (AppViewUtils.coerceInFloat(1 - (f5 * 1.5f), 0.0f, 1.0f) * 255));
                float f6 = -((ViewFactory) obj2).dp(19);
                // The dot falls from -19dp at progress 0 to +3dp at 1, following y = 22dp *
                // progress - 19dp.
                canvas.drawCircle(0.0f, ((ViewFactory) obj2).dp(22) * f5 + f6, ((ViewFactory) obj2).dp(3), paint2);
                paint2.setAlpha(255);
                canvas.restoreToCount(save2);
                return;
        }
    }
}
