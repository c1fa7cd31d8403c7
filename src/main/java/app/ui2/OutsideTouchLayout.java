/*
 * FrameLayout that dismisses the host's dialog when a tap ends outside the host's content and
 * passes all other events on normally. dispatchTouchEvent records the down position and marks the
 * gesture as moved once the pointer passes the touch slop on either axis. On release it asks
 * host.containsPoint whether the point lies inside.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import app.call.ReactionsHost;

import ru.elmelia.nativeapp.MainActivity;

/** FrameLayout для обнаружения и обработки тапов вне контента. */
public final class OutsideTouchLayout extends FrameLayout {
    public float downX;
    public float downY;
    public boolean moved;
    public final ReactionsHost host;

    public OutsideTouchLayout(ReactionsHost reactionsHost, MainActivity mainActivity) {
        super(mainActivity);
        this.host = reactionsHost;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "event");
        int actionMasked = motionEvent.getActionMasked();
        if (actionMasked != 0) {
            ReactionsHost reactionsHost = this.host;
            if (actionMasked != 1) {
                // Slop is tested per axis on raw screen positions: with a slop of 8 px, moving 9
                // px to the right marks the gesture moved even with no vertical change. The inside
                // test on release uses view-local x and y.
                if (actionMasked == 2 && (Math.abs(motionEvent.getRawX() - this.downX) > ViewConfiguration.get((MainActivity) reactionsHost.activity).getScaledTouchSlop() || Math.abs(motionEvent.getRawY() - this.downY) > ViewConfiguration.get((MainActivity) reactionsHost.activity).getScaledTouchSlop())) {
                    this.moved = true;
                }
            } else if (!this.moved && !reactionsHost.containsPoint(this, (int) motionEvent.getX(), (int) motionEvent.getY())) {
                ((Dialog) reactionsHost.dialog).dismiss();
                // Returning true consumes the up event, so children never receive it after the
                // dismiss.
                return true;
            }
        } else {
            // Action 0 is ACTION_DOWN. Raw positions are stored so later moves compare in screen
            // space, and moved is cleared for the new gesture.
            this.downX = motionEvent.getRawX();
            this.downY = motionEvent.getRawY();
            this.moved = false;
        }
        return super.dispatchTouchEvent(motionEvent);
    }
}
