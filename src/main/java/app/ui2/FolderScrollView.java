/*
 * Horizontal scroller for the folder labels that adds a stretch effect at its edges. Dragging past
 * either end scales the pill's label row horizontally by up to 3.5%, and lifting or cancelling the
 * touch animates it back. Every event is still passed to HorizontalScrollView, so normal scrolling
 * is unaffected.
 */
package app.ui2;

import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.HorizontalScrollView;

import app.ui.util.AppViewUtils;
import kotlin.jvm.internal.Intrinsics;
import ru.elmelia.nativeapp.MainActivity;

public final class FolderScrollView extends HorizontalScrollView {
    public final FolderPillView pillView;
    public float lastX;
    /**
     * Accumulated drag distance past an edge, in pixels, held between minus and plus 70dp. It is
     * reset on down, up and cancel.
     */
    public float overscroll;

    public FolderScrollView(MainActivity mainActivity, FolderPillView folderPillView) {
        super(mainActivity);
        this.pillView = folderPillView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "event");
        int actionMasked = motionEvent.getActionMasked();
        FolderPillView folderPillView = this.pillView;
        if (actionMasked != 0) {
            if (actionMasked != 1) {
                if (actionMasked == 2) {
                    float dx = motionEvent.getX() - this.lastX;
                    this.lastX = motionEvent.getX();
                    // At the start edge, the view cannot scroll further left while the finger
                    // moves right; the end edge is the mirror case.
                    boolean atStart = !canScrollHorizontally(-1) && dx > 0.0f;
                    boolean atEnd = !canScrollHorizontally(1) && dx < 0.0f;
                    // stretch the labels while dragging past either edge
                    if (atStart || atEnd) {
                        this.overscroll = AppViewUtils.coerceInFloat(this.overscroll + dx, -folderPillView.ui.dp(70), folderPillView.ui.dp(70));
                        // The pivot sits at the edge being pulled, so the labels stretch away from
                        // it.
                        folderPillView.getLabels().setPivotX(atStart ? 0.0f : folderPillView.getLabels().getWidth());
                        // The scale grows linearly with overscroll: half of 70dp gives 1.0175, and
                        // the full 70dp gives 1.035.
                        folderPillView.getLabels().setScaleX((Math.abs(this.overscroll) / folderPillView.ui.dp(70)) * 0.035f + 1.0f);
                        return super.dispatchTouchEvent(motionEvent);
                    }
                    return super.dispatchTouchEvent(motionEvent);
                } else if (actionMasked != 3) {
                    return super.dispatchTouchEvent(motionEvent);
                }
            }
            this.overscroll = 0.0f;
            folderPillView.getLabels().animate().scaleX(1.0f).setDuration(180L).setInterpolator(new DecelerateInterpolator()).start();
        } else {
            // Down records the start point, zeroes overscroll and cancels a running return
            // animation so it does not fight the new drag.
            this.lastX = motionEvent.getX();
            this.overscroll = 0.0f;
            folderPillView.getLabels().animate().cancel();
        }
        return super.dispatchTouchEvent(motionEvent);
    }
}
