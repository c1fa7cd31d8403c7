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
            default:
                return;
        }
    }
}
