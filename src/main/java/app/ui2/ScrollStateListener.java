/*
 * RecyclerView scroll callback for two kinds of target, chosen by kind. Kind 0 refreshes a
 * SwipeGalleryView indicator once scrolling stops. Kind 1 tracks user drags in a ChatScreen,
 * schedules a scroll to the bottom when scrolling goes idle, and updates the scroll button and
 * read state on every scroll.
 */
package app.ui2;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class ScrollStateListener extends RecyclerView.OnScrollListener {
    public final int kind;
    /**
     * Cast to the type its kind expects; a mismatched pair fails with ClassCastException.
     */
    public final Object target;

    public ScrollStateListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(recyclerView, "r");
                // State 0 is idle, so the indicator updates once per settled swipe rather than on
                // every scroll step.
                if (newState == 0) {
                    ((SwipeGalleryView) this.target).updateIndicator();
                    return;
                }
                return;
            case 1:
                Intrinsics.checkNotNullParameter(recyclerView, "v");
                ChatScreen chatScreen = (ChatScreen) this.target;
                if (newState != 0) {
                    // State 1 is a user drag: it marks the user as scrolling and disarms
                    // auto-scroll; other non-idle states change nothing.
                    if (newState == 1) {
                        chatScreen.userScrolling = true;
                        chatScreen.autoScrollArmed = false;
                        return;
                    }
                    return;
                }
                // Back at idle, the flag clears and a scroll to the bottom is scheduled.
                chatScreen.userScrolling = false;
                chatScreen.scheduleScrollToBottom();
                return;
            default:
                return;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        switch (this.kind) {
            case 1: {
                Intrinsics.checkNotNullParameter(recyclerView, "v");
                ChatScreen chatScreen = (ChatScreen) this.target;
                chatScreen.updateScrollButton(dy);
                chatScreen.markVisibleAsRead();
                return;
            }
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
            case 2: {
                int horizontalOffset = recyclerView.computeHorizontalScrollOffset();
                int verticalOffset = recyclerView.computeVerticalScrollOffset();
                o0.s_2 fastScroller = (o0.s_2) this.target;
                int verticalRange = fastScroller.s.computeVerticalScrollRange();
                int viewportHeight = fastScroller.r;
                int minThumbSize = fastScroller.a;
                // t is true only when the content is taller than the viewport and the viewport is
                // at least minThumbSize; u follows the same rule on the horizontal axis.
                fastScroller.t = verticalRange - viewportHeight > 0 && viewportHeight >= minThumbSize;
                int horizontalRange = fastScroller.s.computeHorizontalScrollRange();
                int viewportWidth = fastScroller.q;
                boolean horizontalScrollable;
                if (horizontalRange - viewportWidth > 0 && viewportWidth >= minThumbSize) {
                    horizontalScrollable = true;
                } else {
                    horizontalScrollable = false;
                }
                fastScroller.u = horizontalScrollable;
                boolean verticalScrollable = fastScroller.t;
                // With neither axis scrollable, h(0) is called only when v is not already 0.
                if (!verticalScrollable && !horizontalScrollable) {
                    if (fastScroller.v != 0) {
                        fastScroller.h(0);
                    }
                } else {
                    // Recompute thumb position and size for each scrollable axis
                    if (verticalScrollable) {
                        float height = viewportHeight;
                        // Thumb values map the middle of the viewport into content and scale it to
                        // the viewport: with height 1000, offset 500 and range 4000, l = (500 +
                        // 500) * 1000 / 4000 = 250 and k = 1000 * 1000 / 4000 = 250, capped at the
                        // viewport height.
                        fastScroller.l = (int) ((height / 2.0f + verticalOffset) * height / verticalRange);
                        fastScroller.k = Math.min(viewportHeight, viewportHeight * viewportHeight / verticalRange);
                    }
                    if (fastScroller.u) {
                        float width = viewportWidth;
                        fastScroller.o = (int) ((width / 2.0f + horizontalOffset) * width / horizontalRange);
                        fastScroller.n = Math.min(viewportWidth, viewportWidth * viewportWidth / horizontalRange);
                    }
                    int state = fastScroller.v;
                    // h(1) is called only when v is 0 or 1.
                    if (state == 0 || state == 1) {
                        fastScroller.h(1);
                    }
                }
                return;
            }
*/
            default:
                return;
        }
    }
}
