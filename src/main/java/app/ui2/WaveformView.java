/*
 * Draws a voice message's amplitude list as a row of vertical rounded bars and lets the user scrub
 * through it. The played fraction lives in progress, which setProgress stores and then repaints,
 * and onDraw reads it to decide which bars are opaque. Only a horizontal drag writes progress
 * directly. A tap release or a left/right key press instead reports a target position to
 * seekListener, so the owner must call setProgress for the bars to follow. The touch handler
 * claims the gesture from the parent on down and gives it back on up, on cancel, or on a mostly
 * vertical move.
 */
package app.ui2;

import androidx.core.graphics.ColorUtils;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.RangesKt;
import kotlin.collections.CollectionsKt;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import java.util.List;

import app.serial.ViewFactory;
import ru.elmelia.nativeapp.MainActivity;

public final class WaveformView extends View {
    /**
     * Each element is read as a Number through floatValue; an empty list draws every bar at the
     * flat default level.
     */
    public final List amplitudes;
    /**
     * Chooses both the bar color and how strongly unplayed bars are dimmed.
     */
    public final boolean outgoing;
    public final ViewFactory resolver;
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG. One paint is shared by every bar, and onDraw resets its
     * width, cap and color on each pass.
     */
    public final Paint strokePaint = new Paint(1);
    /**
     * Every touch event is fed to this detector before onTouchEvent does its own handling.
     */
    public final GestureDetector gestureDetector = new GestureDetector(getContext(), new ViewGestureListener(this, 1));
    /**
     * Receives seek targets from tap releases and d-pad keys; while null those inputs are still
     * consumed but do nothing.
     */
    public Function1 seekListener = null;
    /**
     * Bar i is drawn opaque when (i + 1) / barCount <= progress, so 0 dims every bar and 1 shows
     * every bar opaque.
     */
    public float progress = 0.0f;
    public float touchDownX = 0.0f;
    public float touchDownY = 0.0f;
    /**
     * Cleared on every ACTION_DOWN; while true, drags and tap releases do not seek.
     */
    public boolean locked = false;

    public WaveformView(MainActivity mainActivity, List list, boolean outgoing) {
        super(mainActivity);
        this.amplitudes = list;
        this.outgoing = outgoing;
        this.resolver = new ViewFactory(mainActivity, 5);
        setContentDescription("Перемотка голосового сообщения");
        setClickable(true);
        setFocusable(true);
        setTag("voice_waveform");
    }

    public final float getProgress() {
        return this.progress;
    }

    public final Function1 getSeek() {
        return this.seekListener;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        int alpha;
        int width = getWidth();
        ViewFactory viewFactory = this.resolver;
        // Bar slots are 4 dp apart. On a density-3 screen that is 12 px, so a 600 px wide view
        // gives a raw count of 50, which is passed to Y4.d_2.o with 24 and 64.
        int barSpacing = viewFactory.dp(4);
        // Keeps the divisor at least 1 so that width / barSpacing cannot divide by zero.
        if (barSpacing < 1) {
            barSpacing = 1;
        }
        int barCount = RangesKt.coerceIn(width / barSpacing, 24, 64);
        float barWidth = ((float) getWidth()) / ((float) barCount);
        // The stroke takes about 48% of each slot, leaving the rest as the gap between bars.
        float strokeWidth = RangesKt.coerceIn(barWidth * 0.48f, 1.0f, (float) viewFactory.dp(2));
        Paint paint = this.strokePaint;
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (int bar = 0; bar < barCount; bar++) {
            // Every bar uses this fallback level when there are no amplitudes.
            float level = 0.12f;
            if (!((List) this.amplitudes).isEmpty()) {
                // Maps bars onto samples in proportion. With 100 samples and 50 bars, bar 10 reads
                // 100 * 10 / 50 = 20. With fewer samples than bars, integer division makes
                // neighbouring bars repeat a sample.
                int index = (((List) this.amplitudes).size() * bar) / barCount;
                int lastIndex = CollectionsKt.getLastIndex((List) this.amplitudes);
                if (index > lastIndex) {
                    index = lastIndex;
                }
                level = RangesKt.coerceIn(((Number) ((List) this.amplitudes).get(index)).floatValue(), 0.1f, 1.0f);
            }
            // The stroke width is subtracted from the height so the round caps, which reach half a
            // stroke past each end, stay inside the view.
            float height = level * (((float) getHeight()) - paint.getStrokeWidth());
            // Bars already played are drawn opaque, the rest dimmed.
            if (((((float) bar) + 1.0f) / ((float) barCount)) <= this.progress) {
                alpha = 255;
            } else {
                alpha = this.outgoing ? 155 : 105;
            }
            // An outgoing message draws in -1, which is opaque white as an ARGB int; other
            // messages use a resolved resource color.
            paint.setColor(ColorUtils.setAlphaComponent(this.outgoing ? -1 : viewFactory.color(2131034137), alpha));
            // Each line sits in the middle of its slot (bar 0 at x = 0.5 * barWidth) and is
            // centred vertically.
            float center = ((float) bar) + 0.5f;
            canvas.drawLine(center * barWidth, (((float) getHeight()) - height) / 2.0f, center * barWidth, (((float) getHeight()) + height) / 2.0f, paint);
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        float step;
        // Codes 21 and 22 are KEYCODE_DPAD_LEFT and KEYCODE_DPAD_RIGHT. Each press asks for a 5%
        // step, so from 0.5 a right press requests 0.55. Progress is not changed here, and the key
        // is consumed even without a listener.
        if (keyCode == 21 || keyCode == 22) {
            float current = this.progress;
            if (keyCode == 22) {
                step = 0.05f;
            } else {
                step = -0.05f;
            }
            float target = RangesKt.coerceIn(current + step, 0.0f, 1.0f);
            Function1 seek = this.seekListener;
            if (seek != null) {
                seek.invoke(target);
            }
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        this.gestureDetector.onTouchEvent(motionEvent);
        int actionMasked = motionEvent.getActionMasked();
        // Masked actions are 0 DOWN, 1 UP, 2 MOVE and 3 CANCEL; any other action just returns
        // true.
        if (actionMasked != 0) {
            if (actionMasked != 1) {
                if (actionMasked == 2) {
                    // A move counts as a scrub when vertical travel is no more than horizontal
                    // travel, or is within touch slop. For example, dx 30 with dy 10 scrubs. A
                    // larger vertical move hands the gesture back so a scrolling parent can take
                    // it.
                    if (Math.abs(motionEvent.getY() - this.touchDownY) <= Math.abs(motionEvent.getX() - this.touchDownX) || Math.abs(motionEvent.getY() - this.touchDownY) <= ((float) ViewConfiguration.get(getContext()).getScaledTouchSlop())) {
                        if (!this.locked && getWidth() > 0) {
                            // During a drag only the drawing follows the finger; the listener is
                            // not told until the finger lifts.
                            setProgress(motionEvent.getX() / ((float) getWidth()));
                        }
                    } else {
                        ViewParent parent = getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(false);
                        }
                    }
                } else if (actionMasked == 3) {
                    ViewParent parent2 = getParent();
                    if (parent2 != null) {
                        parent2.requestDisallowInterceptTouchEvent(false);
                    }
                }
                return true;
            }
            // On UP the parent may intercept again; then, unless the view is locked or has no
            // width, a click is performed and the release x, as a fraction of the width, is sent
            // to the listener.
            ViewParent parent3 = getParent();
            if (parent3 != null) {
                parent3.requestDisallowInterceptTouchEvent(false);
            }
            if (!this.locked && getWidth() > 0) {
                super.performClick();
                Function1 seek = this.seekListener;
                if (seek != null) {
                    seek.invoke(RangesKt.coerceIn(motionEvent.getX() / ((float) getWidth()), 0.0f, 1.0f));
                }
            }
            return true;
        }
        // DOWN records the origin for direction tests and stops ancestors from intercepting, so a
        // scrolling parent cannot steal a horizontal drag before its direction is known.
        this.locked = false;
        this.touchDownX = motionEvent.getX();
        this.touchDownY = motionEvent.getY();
        ViewParent parent4 = getParent();
        if (parent4 != null) {
            parent4.requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    public final boolean performClick() {
        super.performClick();
        return true;
    }

    public final void setProgress(float value) {
        // All progress writes pass through here, so stored values go through Y4.d_2.n with bounds
        // 0 and 1 before the redraw is scheduled.
        this.progress = RangesKt.coerceIn(value, 0.0f, 1.0f);
        invalidate();
    }

    public final void setSeek(Function1 seekListener) {
        this.seekListener = seekListener;
    }
}
