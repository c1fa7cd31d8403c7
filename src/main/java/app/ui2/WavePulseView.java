/*
 * Draws the recording indicator from the VoiceRecordOverlay's shared state. While expanded it
 * draws three translucent wavy rings around the center, then always a solid circle with the
 * lockHandle drawable on top. Ring size and wave amplitude grow with currentSize, and baseSize
 * shifts the wave phase. swipeX shrinks everything by up to 30% and fades the rings. Touches count
 * only while isSending and only if they start inside the baseRadius circle.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import ru.elmelia.nativeapp.MainActivity;

/** Кастомное View для отрисовки "звуковой волны" во время записи. */
public final class WavePulseView extends View {
    public final VoiceRecordOverlay controller;

    public WavePulseView(VoiceRecordOverlay voiceRecordOverlay, MainActivity mainActivity) {
        super(mainActivity);
        this.controller = voiceRecordOverlay;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "c");
        float width = getWidth() / 2.0f;
        float height = getHeight() / 2.0f;
        VoiceRecordOverlay voiceRecordOverlay = this.controller;
        float innerRadius = voiceRecordOverlay.dimens.dp(36);
        voiceRecordOverlay.paint.setColor(voiceRecordOverlay.dimens.color(2131034137));
        if (voiceRecordOverlay.expanded) {
            // Rings go from i = 2 down to 0, so the largest and most opaque ring is painted first
            // and the smaller ones are drawn over it.
            for (int i = 2; -1 < i; i--) {
                Path path = new Path();
                // There are 65 points over 64 steps, so point 64 has angle 2π and lands on point
                // 0, closing the outline without a gap.
                for (int i2 = 0; i2 < 65; i2++) {
                    double angle = i2 * 2 * 3.141592653589793d / 64;
                    // The ring base lies 6 dp beyond innerRadius at i = 0 and 12 dp beyond it at i
                    // = 2.
                    float ringRadius = voiceRecordOverlay.dimens.dp((i * 3) + 6) + innerRadius;
                    double offset = voiceRecordOverlay.dimens.dp(8) * voiceRecordOverlay.currentSize + ringRadius;
                    double wave = Math.sin(3 * angle + voiceRecordOverlay.baseSize + i);
                    // The two sines have 3 and 5 lobes around the ring and shift in opposite
                    // directions as baseSize changes; their sum stays between -2 and 2.
                    double waveSum = Math.sin(5 * angle - voiceRecordOverlay.baseSize) + wave;
                    float minAmplitude = voiceRecordOverlay.dimens.dp(1);
                    // At currentSize 0 and swipeX 0, radius = ringRadius + waveSum * dp(1), so the
                    // edge wobbles by at most 2 dp. At swipeX 1 the whole radius is scaled by 0.7.
                    double radius = (waveSum * (voiceRecordOverlay.dimens.dp(3) * voiceRecordOverlay.currentSize + minAmplitude) + offset) * (1 - voiceRecordOverlay.swipeX * 0.3f);
                    float cos = (float) Math.cos(angle);
                    float pointRadius = (float) radius;
                    float x = cos * pointRadius + width;
                    float y = (float) Math.sin(angle) * pointRadius + height;
                    if (i2 == 0) {
                        path.moveTo(x, y);
                    } else {
                        path.lineTo(x, y);
                    }
                }
                path.close();
                // Alpha is 12i + 25 scaled by 1 - swipeX: 49, 37 and 25 for i = 2, 1, 0 at swipeX
                // 0, reaching 0 at swipeX 1.
                voiceRecordOverlay.paint.setAlpha((int) ((1 - voiceRecordOverlay.swipeX) * ((i * 12) + 25)));
                canvas.drawPath(path, voiceRecordOverlay.paint);
            }
        }
        voiceRecordOverlay.paint.setColor(voiceRecordOverlay.dimens.color(2131034174));
        voiceRecordOverlay.paint.setAlpha(255);
        // The circle gains dp(2) * currentSize only while expanded, and it shrinks with swipeX by
        // the same factor as the rings.
        float circleRadius = voiceRecordOverlay.baseRadius + (voiceRecordOverlay.expanded ? voiceRecordOverlay.dimens.dp(2) * voiceRecordOverlay.currentSize : 0.0f);
        canvas.drawCircle(width, height, (1 - (voiceRecordOverlay.swipeX * 0.3f)) * circleRadius, voiceRecordOverlay.paint);
        int handleSize = voiceRecordOverlay.dimens.dp(12);
        Drawable lockHandle = voiceRecordOverlay.lockHandle;
        // halfSize is the full dp(12), so the handle's bounds form a 24 dp square around the
        // center.
        float halfSize = handleSize;
        lockHandle.setBounds((int) (width - halfSize), (int) (height - halfSize), (int) (width + halfSize), (int) (halfSize + height));
        voiceRecordOverlay.lockHandle.draw(canvas);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "e");
        VoiceRecordOverlay voiceRecordOverlay = this.controller;
        // Returning false while not sending leaves the touch to other views.
        if (!voiceRecordOverlay.isSending) {
            return false;
        }
        float x = motionEvent.getX() - (getWidth() / 2.0f);
        float y = motionEvent.getY() - (getHeight() / 2.0f);
        if (motionEvent.getActionMasked() == 0) {
            float f = voiceRecordOverlay.baseRadius;
            // Only ACTION_DOWN is hit-tested, so later events of an accepted gesture pass
            // unchecked. With baseRadius 40, a press at (30, 30) is refused because 1800 > 1600.
            if ((y * y) + (x * x) > f * f) {
                return false;
            }
        }
        return super.onTouchEvent(motionEvent);
    }
}
