/*
 * Gesture listener that turns detected gestures back into the view's own click events, chosen by
 * kind: 0 for the text of a chat bubble, whose touch listener consumes every event (a single tap
 * performs the click, a long press the long click, so links, taps and the message menu all keep
 * working), and 1 for a WaveformView, where a long press stops the scrub in progress and performs
 * the long click.
 */
package app.ui2;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class ViewGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final Object target;
    public final int kind;

    public ViewGestureListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        return true;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent event) {
        if (this.kind == 0) {
            return ((View) this.target).performClick();
        }
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent event) {
        if (this.kind == 1) {
            ((WaveformView) this.target).locked = true;
        }
        ((View) this.target).performLongClick();
    }
}
